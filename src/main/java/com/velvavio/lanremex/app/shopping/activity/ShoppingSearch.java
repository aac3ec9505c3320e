/*
 * Runs the goods search screen. It loads hot words from "/cus/goods/v2/hotsearch" as tappable
 * chips and sends typed or tapped keywords to "/cus/goods/v2/searchbytitle". A search with a
 * nonzero pagecount opens ShoppingSearchReturnActivity (code 11), while zero shows a toast. When
 * the screen is launched with a goodsCategoryId, onResume instead forwards once to
 * ShoppingSeparateActivity (code 10). A RESULT_OK from either child is passed up and closes this
 * screen too.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.MyViewGroup;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商品
 */

public class ShoppingSearch extends Activity{
	private EditText search;
	private MyViewGroup hotView;
	/**
	 * This comes from the intent; type() resets it to "", so onResume forwards only on its first
	 * run.
	 */
	private String goodsCategoryId;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_search);
		
		search = (EditText)this.findViewById(R.id.searchText);
		hotView = (MyViewGroup)findViewById(R.id.hot);
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the screen closes.
				if (imm.isActive()) {
		            imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
		        }
				finish();
			}
		});
		
		// The hot-word request starts here, and its response adds chips to hotView whenever it
		// arrives.
		this.initData();
		//输入法响应
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(search.getText().toString());
				}
				// Returning false leaves the editor action unconsumed.
				return false;
			}
		});
		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(search.getText().toString());
			}
		});
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this,"请稍后…",idList);
		// This is read at the end of onCreate and used in onResume, which runs after onCreate.
		goodsCategoryId = getIntent().getStringExtra("goodsCategoryId");
	}
	
	
	private void type(String goodsCategoryId,String title) {
		Intent intent = new Intent(this,ShoppingSeparateActivity.class);
		intent.putExtra("goodsCategoryId",goodsCategoryId);
		intent.putExtra("title",title);
		// The id is cleared before the child starts, so returning here does not forward again.
		this.goodsCategoryId = "";
		this.startActivityForResult(intent, 10);
	}


	//搜索关键字
	private void search(final String title){
		if(ClickUtil.processFlag){
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			RequestParams params = new RequestParams();
			params.put("goodstitle", title);
			// Every search asks for page 1 with style "0" and type "1", whatever the keyword.
			params.put("page", "1");//分页加载 起始页  = 1
			params.put("style","0");
			params.put("type", "1");
			params.put("picType", "s");
			// The request parameters are printed to standard output.
			System.out.println("SHOP_SEARCH_TITLE: "+params.toString());
			
			dialog.show();//显示
			MyHttpClient.getDefault().post("/cus/goods/v2/searchbytitle", params, new MyJsonHttpResponseHandler() {
				
				@Override
				protected void onResponse(ExecutionResult result) {
					if(result.isSuccessed()){
						JSONObjectExecutionResult jsonResult=(JSONObjectExecutionResult)result;
						try {
							String data = jsonResult.getJsonObject().getString("data");
							// The raw data is stored under "shop_separate" before pagecount is
							// checked, so a search with no results still overwrites the entry;
							// onDestroy removes it.
							Application.objMap.put("shop_separate", data);
							int count = new JSONObject(data).getInt("pagecount");
							dialog.dismiss();//取消
							if(count != 0){
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
						            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
						        }
								//跳转到 该为搜索的页面（搜索到商品后跳转到这里）
								Intent intent = new Intent(ShoppingSearch.this,ShoppingSearchReturnActivity.class);
								intent.putExtra("title", title);
								startActivityForResult(intent, 11);
							}else{
								// With zero results the user stays here and can retype.
								Toast.makeText(ShoppingSearch.this, "亲，您搜索的商品不存在哦，请重新输入！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						dialog.dismiss();//取消
						Toast.makeText(ShoppingSearch.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	//搜索热词初始化
	private void initData(){
		RequestParams params = new RequestParams();
		MyHttpClient.getDefault().post("/cus/goods/v2/hotsearch", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if(result.isSuccessed()){
					JSONObjectExecutionResult jsonResult=(JSONObjectExecutionResult)result;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						JSONObject data_json = new JSONObject(data);
						String hotvalue = data_json.getString("hotvalue");
						// Hot words come as one comma-separated string, so "a,b,c" becomes three
						// chips.
						String[] arr = hotvalue.split(",");
						final DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						for(int i = 0; i < arr.length; i++){
							final String hotWord = arr[i];
							TextView ts = new TextView(getApplicationContext());
							ts.setText(hotWord);
							ts.setBackgroundResource(R.drawable.shape_radio_white);
							// The padding is 15 dp left and right and 5 dp top and bottom; at
							// density 2 that is 30 and 10 px.
							ts.setPadding((int)(15 * dm.density),(int)(5 * dm.density),(int)(15 * dm.density),(int)(5 * dm.density));
							ts.setTextSize(12);
							ts.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
							
							ts.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping a chip puts the word in the field and runs the same
									// search as typing it.
									search.setText(hotWord);
									search(hotWord);
								}
							});
							hotView.addView(ts);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(ShoppingSearch.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		Application.objMap.remove("shop_separate");
		super.onDestroy();
	}

	/**
	 * 分类商品页返回 requestCode 10
	 * 搜索结果页返回 requestCode 11
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Codes 10 and 11 are handled the same way: hide the keyboard, pass RESULT_OK up and
			// close.
			switch (requestCode) {
			case 10:
				if (imm.isActive()) {
		            imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
		        }
				this.setResult(RESULT_OK);
				finish();
				break;
			case 11:
				if (imm.isActive()) {
		            imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
		        }
				this.setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// For a category launch, the search field shows the title from the intent and the screen
		// forwards to the category page.
		if(goodsCategoryId != null && !"".equals(goodsCategoryId)){
			String title = this.getIntent().getStringExtra("title");
			search.setText(title);
			type(goodsCategoryId, title);
		}else{
			// Otherwise the caret moves to the end of the text and the keyboard is forced open on
			// the focused view.
			search.setSelection(search.getText().toString().length());
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
		super.onResume();
	}
	
}
