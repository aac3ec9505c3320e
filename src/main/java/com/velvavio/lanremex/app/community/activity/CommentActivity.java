/*
 * Lists the comments of one document, named by the "document_id" intent extra, and lets a
 * logged-in user post a new one. initData fetches page 1 from /cus/comment/v1/listapp and rebuilds
 * commentList from its hot and new groups, while moreData fetches later pages and appends only new
 * comments. commentList is shared with the CommentAdapter, so each response handler edits it in
 * place and then calls notifyDataSetChanged. A successful post reloads from page 1, and destroying
 * the activity cancels every pending request of the shared MyHttpClient.
 */
package com.velvavio.lanremex.app.community.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.ShareUser;
import com.velvavio.lanremex.app.community.adapter.CommentAdapter;
import com.velvavio.lanremex.app.community.entity.CommentVo;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends FragmentActivity {

	private Button mComment_Add;
	private EditText mEditText_Comment_Add;
	private DocumentListView listview;
	private CommentAdapter adapter;
	/**
	 * Page number sent as currentPage; initData resets it to 1 and each load-more raises it by
	 * one.
	 */
	private int currentPage;
	private String document_id;
	/**
	 * Only this list object is ever given to the adapter; its contents are cleared and refilled,
	 * never the reference replaced, so the adapter keeps seeing updates.
	 */
	private ArrayList<CommentVo> commentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_community_comment);
		Intent intent = this.getIntent();
		this.document_id = intent.getStringExtra("document_id");
		listview = (DocumentListView) this.findViewById(R.id.listview);
		currentPage = 1;
		commentList = new ArrayList<CommentVo>();
		adapter = new CommentAdapter(this, commentList);
		listview.setAdapter(adapter);
		initData();
		// Load-more stays off until a response brings a full page of 10 new comments.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new DocumentListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Each pull-to-refresh waits 1000 ms, then reloads from page 1.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page is advanced before moreData reads it, so the request asks for
						// the next page.
						currentPage = currentPage + 1;
						moreData();
					}
				}, 1000);
			}

		});
		mComment_Add = (Button) this.findViewById(R.id.btn_send);
		mEditText_Comment_Add = (EditText) this
				.findViewById(R.id.et_sendmessage);
		mComment_Add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Login is judged by a non-empty "_id" in the "login" preferences, while
					// addCommentContent sends the id from Application.app.getUserVo().
					SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
					String userId = sp.getString("_id", "");
					if (userId != null && userId.length() > 0) {
						String mCommentContent = mEditText_Comment_Add.getText()
								.toString();
						// Text shorter than 8 characters is refused with a toast: 7 characters
						// fails, 8 passes.
						if(mCommentContent==null ||mCommentContent.length()<8){
							Toast.makeText(CommentActivity.this, "评论必须超过8个字！", Toast.LENGTH_SHORT).show();
						}else{
							addCommentContent(mCommentContent);
						}
					} else {
						Toast.makeText(CommentActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
						// The login screen opens 500 ms after the toast is shown.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent in = new Intent(CommentActivity.this, LoginActivity.class);
								startActivity(in);
							}
						}, 500L);
					}
				}
			}

		});
		this.findViewById(R.id.head_black).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							// Image loading is stopped and its memory cache cleared before
							// leaving, as onDestroy also does.
							ImageLoader.getInstance().stop();
							ImageLoader.getInstance().clearMemoryCache();
							CommentActivity.this.finish();
						}
					}
				});
	}

	/**
	 * Loads currentPage and appends its newcomment array to the end of commentList, leaving the
	 * earlier entries in place.
	 */
	private void moreData() {
		RequestParams params = new RequestParams();
		params.put("documentId", document_id);
		params.put("currentPage", currentPage);
		params.put("userId", ShareUser.userId(this));
		params.put("imei", ShareUser.imei(this));
		MyHttpClient.getDefault().post(
				"/cus/comment/v1/listapp",
				params,
				new MyJsonHttpResponseHandler() {
					protected void onResponse(ExecutionResult result) {
						if (result.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
							JSONObject jsonObject;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								jsonObject = new JSONObject(data);
								String commentList_new = jsonObject
										.getString("newcomment");
								jsonObject.getString("hotcomment");
								
								Gson gson = new Gson();
								List<CommentVo> mCommentList_new = gson
										.fromJson(commentList_new,
												new TypeToken<List<CommentVo>>() {
												}.getType());
								if (mCommentList_new != null
										&& mCommentList_new.size() > 0) {
									commentList.addAll(mCommentList_new);
									// A page of fewer than 10 is taken as the last one: 7 comments
									// turns load-more off, 10 leaves it on. A null or empty page
									// leaves the flag unchanged but still stops the indicators
									// below.
									if (mCommentList_new.size() < 10) {
										listview.setPullLoadEnable(false);
									} else {
										listview.setPullLoadEnable(true);
									}
								}

								adapter.notifyDataSetChanged();
								listview.stopRefresh();
								listview.stopLoadMore();
								listview.setRefreshTime("刚刚");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(CommentActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Posts the text as a new comment on this document; on success it clears the input, toggles
	 * the soft keyboard and reloads page 1 so the new comment appears.
	 */
	public void addCommentContent(String commentContent) {
		RequestParams params = new RequestParams();
		params.put("comment", commentContent);
		params.put("userId", Application.app.getUserVo().get_id());
		params.put("documentId", document_id);
		MyHttpClient.getDefault().post("/cus/comment/v1/save", params,
				new MyJsonHttpResponseHandler() {
					protected void onResponse(ExecutionResult result) {
						if (result.isSuccessed()) {
							Toast.makeText(CommentActivity.this, "评论成功！", Toast.LENGTH_SHORT)
									.show();
							mEditText_Comment_Add.setText("");
							InputMethodManager m = (InputMethodManager) getApplicationContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// Toggles the soft input method; after typing, the keyboard is
							// normally open, so this closes it.
							m.toggleSoftInput(0, 2);
							initData();
						} else {
							Toast.makeText(CommentActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Reloads page 1 and rebuilds the whole list from the hot and new groups.
	 */
	private void initData() {
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("documentId", document_id);
		params.put("currentPage", currentPage);
		params.put("userId",Application.app.getUserVo().get_id());
		params.put("userId",Application.app.getUserVo().get_id());
		params.put("imei", ShareUser.imei(this));
		MyHttpClient.getDefault().post(
				"/cus/comment/v1/listapp",
				params,
				new MyJsonHttpResponseHandler() {
					protected void onResponse(ExecutionResult result) {
						if (result.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
							JSONObject jsonObject;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								jsonObject = new JSONObject(data);
								String commentList_new = jsonObject
										.getString("newcomment");
								String commentList_hot = jsonObject
										.getString("hotcomment");
								Gson gson = new Gson();

								List<CommentVo> mCommentList_new = gson
										.fromJson(commentList_new,
												new TypeToken<List<CommentVo>>() {
												}.getType());
								List<CommentVo> mCommentList_hot = gson
										.fromJson(commentList_hot,
												new TypeToken<List<CommentVo>>() {
												}.getType());
								commentList.clear();// 回复到了再换掉旧的评论
								if (mCommentList_hot != null
										&& mCommentList_hot.size() > 0) {
									// An empty CommentVo is placed ahead of each non-empty group,
									// so the list gets one extra entry per group: 3 hot and 10 new
									// give 15 entries, with the blanks at positions 0 and 4.
									CommentVo vo=new CommentVo();
									commentList.add(vo);
									commentList.addAll(mCommentList_hot);
								}

								if (mCommentList_new != null
										&& mCommentList_new.size() > 0) {
									CommentVo vo=new CommentVo();
									commentList.add(vo);
									commentList.addAll(mCommentList_new);
									// The page-size rule counts only new comments; hot comments do
									// not affect load-more.
									if (mCommentList_new.size() < 10) {
										listview.setPullLoadEnable(false);
									} else {
										listview.setPullLoadEnable(true);
									}
								}
					
									adapter.notifyDataSetChanged();
									listview.stopRefresh();
									listview.stopLoadMore();
									listview.setRefreshTime("刚刚");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(CommentActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Only a first back press is consumed and finishes the activity; held repeats and other keys
	 * return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return false;
	}

	/**
	 * Cancels all requests still pending on the shared client before teardown, then clears image
	 * loading and swaps in the empty layout.
	 */
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		this.setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
