/*
 * Shows one inquiry with its attached images and the answers to it, and lets the user post a
 * follow-up comment. The inquiry id comes from the launching Intent's "inquiry_id" extra and the
 * user id from the "login" shared preferences, and requests send whichever of the two they need.
 * initData fetches page 1 and replaces the header texts, image grid and answer list. moreData
 * appends the next page. add posts a comment and, on success, reloads from page 1. The
 * pull-to-refresh and load-more callbacks drive currentPage, which the response handlers read to
 * decide whether more pages may be loaded.
 */
package com.velvavio.lanremex.app.inquiry.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.community.adapter.DocumentImagesAdapter;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.inquiry.adapter.AnswerAdapter;
import com.velvavio.lanremex.app.inquiry.vo.AnswerVo;
import com.velvavio.lanremex.app.inquiry.vo.MedicalVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeAnswerActivity extends FragmentActivity implements View.OnClickListener{
	private MyGridView gridPic;
	private TextView title, content;
	private MedicalVo vo;
	private DocumentListView listview;
	/**
	 * Page number sent as "page". It is set to 1 before every initData, raised before moreData,
	 * and lowered again when that request fails.
	 */
	private int currentPage;
	private AnswerAdapter adapter;
	/**
	 * The same list object handed to the adapter is cleared and refilled in place, never
	 * reassigned, so notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<AnswerVo> answerVos;
	/**
	 * URLs split out of the inquiry's attachPaths; rebuilt from scratch on every initData
	 * response.
	 */
	private ArrayList<String> mDocumentImagesUrls;
	/**
	 * Both are fixed in onCreate; userid falls back to an empty string when the login preferences
	 * hold no "_id".
	 */
	private String userid,inquiry_id;
	//add 中间的信息评论
	private EditText mEditText_Comment_Add;
	private Button mComment_Add;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_inquiry_detail);
		title=(TextView) findViewById(R.id.head_title);
		content=(TextView) findViewById(R.id.content);
		
		gridPic=(MyGridView) findViewById(R.id.gridPic);
		listview=(DocumentListView) findViewById(R.id.listview);
		findViewById(R.id.head_black).setOnClickListener(this);
		
		// Load-more stays off until a page arrives holding at least 10 answers.
		listview.setPullLoadEnable(false);
		mDocumentImagesUrls=new ArrayList<String>();
		userid=getSharedPreferences("login",MODE_PRIVATE).getString("_id","");
		currentPage=1;
		inquiry_id=getIntent().getStringExtra("inquiry_id");
		answerVos=new ArrayList<AnswerVo>();
		adapter=new AnswerAdapter(this,answerVos);
		listview.setAdapter(adapter);
		// The first load is started before the pull listener is attached; the listener only
		// handles later user gestures.
		initData();
		listview.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				currentPage=1;
				initData();
			}
			@Override
			public void onLoadMore() {
				// The page is advanced before the request so that moreData sends the next page
				// number.
				++currentPage;
				moreData();
			}
		});
		mComment_Add=(Button) findViewById(R.id.btn_send);
		mEditText_Comment_Add=(EditText) findViewById(R.id.et_sendmessage);
		mComment_Add.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			handled = true;
		}
		return handled;
	}
    
	@Override
	protected void onDestroy() {
		// Pending requests on the shared client are cancelled before the content is swapped for
		// the view_null layout.
		MyHttpClient.getDefault().cancelAllRequests();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// A click is acted on only while ClickUtil.processFlag is true; setProcessFlag and getTime
		// are called before the view id is even checked.
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
				case R.id.head_black:
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
					break;
				case R.id.btn_send://添加评论
					// Empty text sends nothing, but whitespace-only text still goes to add().
					if(!mEditText_Comment_Add.getText().toString().equals("")){
						add();
					}
					break;
			}
		}
	}
	private void add() {
		RequestParams params=new RequestParams();
		params.put("operateType", "add");
		params.put("medicalId",inquiry_id);
		params.put("type","1");
		params.put("opUserId",userid);
		params.put("comment",mEditText_Comment_Add.getText().toString());
		MyHttpClient.getDefault().post("/cus/answer/v1/savecustomer", params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(r.isSuccessed()){
					Toast.makeText(MeAnswerActivity.this, "亲，追问成功了哦。", Toast.LENGTH_SHORT).show();
					// Resets to page 1 because initData below replaces the whole answer list.
					currentPage=1;
					mEditText_Comment_Add.setText("");
					//键盘
					mEditText_Comment_Add.clearFocus();
					InputMethodManager imm=(InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					//刷新列表数据
					initData();
				}else{
					Toast.makeText(MeAnswerActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initData() {
		RequestParams params=new RequestParams();
		params.put("medicalId",inquiry_id);
		params.put("picType", "s");
		params.put("page", currentPage);
		MyHttpClient.getDefault().post("/cus/answer/v1/listcustomer", params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(r.isSuccessed()){
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						// The "data" field is itself a JSON string, so it is parsed a second time
						// to reach "medicalVo" and "list".
						String data=jsonResult.getJsonObject().getString("data");
						JSONObject jsonObject=new JSONObject(data);
						String medicalVo = jsonObject.getString("medicalVo");
						String list = jsonObject.getString("list");
						Gson gson = new Gson();
						vo= gson.fromJson(medicalVo, new TypeToken<MedicalVo>(){}.getType());
						ArrayList<AnswerVo> mList=gson.fromJson(list, new TypeToken<List<AnswerVo>>(){}.getType());
						answerVos.clear();// 回复到了再换掉旧的回答
						mDocumentImagesUrls.clear();
						if(mList!=null&&mList.size()>0){
							answerVos.addAll(mList);
							// A page shorter than 10 is taken as the last one, e.g. 7 answers turn
							// load-more off and 10 turn it on. An empty page leaves the setting
							// unchanged.
							if(mList.size()<10){
								listview.setPullLoadEnable(false);
							}else{
								listview.setPullLoadEnable(true);
							}
						}
						title.setText(vo.getTitle());
						content.setText(vo.getComment());
						adapter.notifyDataSetChanged();
						// An empty attachPaths yields no images; otherwise the value is split on
						// commas, so "a.jpg,b.jpg" gives two URLs.
						String[] urls="".equals(vo.getAttachPaths())?new String[0]:vo.getAttachPaths().split(",");
						for(int i=0;i<urls.length;i++){
							mDocumentImagesUrls.add(urls[i]);
						}
						// A new image adapter is built for each response over the refilled URL
						// list.
						DocumentImagesAdapter mListAdapter_images = new DocumentImagesAdapter(MeAnswerActivity.this,mDocumentImagesUrls);
						gridPic.setAdapter(mListAdapter_images);
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(MeAnswerActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void moreData() {
		RequestParams params=new RequestParams();
		params.put("medicalId",inquiry_id);
		params.put("picType", "s");
		params.put("page", currentPage);
		MyHttpClient.getDefault().post("/cus/answer/v1/listcustomer", params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(r.isSuccessed()){
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						String data=jsonResult.getJsonObject().getString("data");
						JSONObject jsonObject=new JSONObject(data);
						String list = jsonObject.getString("list");
						// pagecount also ends paging. With pagecount 3, a full page 3 still turns
						// load-more off because count equals currentPage.
						String pagecount=jsonObject.getString("pagecount");
						int count=Integer.valueOf(pagecount);
						Gson gson = new Gson();
						ArrayList<AnswerVo> mList=gson.fromJson(list, new TypeToken<List<AnswerVo>>(){}.getType());
						if(mList!=null&&mList.size()>0){
							// New answers are added after those already shown; the header, texts
							// and images are left as initData set them.
							answerVos.addAll(mList);
							if(mList.size()<10 || count==currentPage){
								listview.setPullLoadEnable(false);
							}else{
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
				}else{
					Toast.makeText(MeAnswerActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					--currentPage;// 这一页没取到，下次再取
					// Only the load-more indicator is stopped; the answers already shown remain.
					listview.stopLoadMore();
				}
			}
		});
		
	}
	
}
