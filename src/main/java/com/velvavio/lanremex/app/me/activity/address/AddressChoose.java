/*
 * Lets the user pick an area in three steps, each with its own panel and list. sheng entries come
 * from the selpoi request, and shi and qu entries come from selpoiByCode, using the id picked one
 * level up as parentId. Parallel lists hold the shown names (sheng, shi, qu) and the matching
 * AreapoicityVo objects, so one row position indexes both. When the caller passes shengid,
 * AsyncInitTask fetches all three levels in one background run and opens the deepest panel that
 * has entries; otherwise only sheng is loaded and each tap loads the next level. Picking a qu row
 * writes the three names and ids into Application.objMap, sets RESULT_OK and finishes.
 */
package com.velvavio.lanremex.app.me.activity.address;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.AsyncHttpPost;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.basic.vo.AreapoicityVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressChoose extends Activity {

	/**
	 * Panels 1, 2 and 3 hold the sheng, shi and qu lists; every branch below that changes
	 * visibility shows exactly one of them.
	 */
	private LinearLayout mLinearLayout1, mLinearLayout2, mLinearLayout3;
	private ListView mListView1, mListView2, mListView3;
	private RelativeLayout rl_back;
	/**
	 * Backing lists of the three adapters; the name at index i belongs to the AreapoicityVo at
	 * index i of shengVos, shiVos or quVos.
	 */
	private List<String> sheng = new ArrayList<String>();
	private List<String> shi = new ArrayList<String>();
	private List<String> qu = new ArrayList<String>();
	private ArrayAdapter<String> shengAdapter, shiAdapter, quAdapter;
	private TextView shengTxt2, shengTxt3, shiTxt3, topView3;
	/**
	 * Names of the current selection, shown in the header texts and written to Application.objMap
	 * at the end.
	 */
	private String shengStr, shiStr, quStr;//sheng ,shi ,qu 's name
	private List<AreapoicityVo> shengVos = new ArrayList<AreapoicityVo>(), shiVos = new ArrayList<AreapoicityVo>(),
			quVos = new ArrayList<AreapoicityVo>();
	/**
	 * Ids of the current selection; shengId and shiId start from the Intent extras and are
	 * replaced when a row is tapped.
	 */
	private String shengId, shiId, quId;
	
	/**
	 * Kept so onStop can cancel the preload.
	 */
	private AsyncInitTask task;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_addr_choose);

		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this, "请稍后…", idList);

		mLinearLayout1 = (LinearLayout) findViewById(R.id.my_set_adresschoose_1);
		mLinearLayout2 = (LinearLayout) findViewById(R.id.my_set_adresschoose_2);
		mLinearLayout3 = (LinearLayout) findViewById(R.id.my_set_adresschoose_3);
		// Start on the sheng panel; the preload may later switch to a deeper one.
		mLinearLayout1.setVisibility(View.VISIBLE);
		mLinearLayout2.setVisibility(View.GONE);
		mLinearLayout3.setVisibility(View.GONE);
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(click);

		shengTxt2 = (TextView) findViewById(R.id.my_set_adresschoose_sheng_2);
		shengTxt3 = (TextView) findViewById(R.id.my_set_adresschoose_sheng_3);
		shiTxt3 = (TextView) findViewById(R.id.my_set_adresschoose_shi_3);
		topView3 = (TextView) findViewById(R.id.my_set_adresschoose_textview_3);

		// Either extra may be null; only shengid decides whether the preload path is taken.
		shengId = getIntent().getStringExtra("shengid");
		shiId = getIntent().getStringExtra("shiid");

		shengAdapter = new ArrayAdapter<String>(this, R.layout.view_item_me_addr_choose, R.id.my_set_adresschoose_textview, sheng);
		shiAdapter = new ArrayAdapter<String>(this, R.layout.view_item_me_addr_choose, R.id.my_set_adresschoose_textview, shi);
		quAdapter = new ArrayAdapter<String>(this, R.layout.view_item_me_addr_choose, R.id.my_set_adresschoose_textview, qu);

		mListView1 = (ListView) findViewById(R.id.my_set_adresschoose_listview_1);
		mListView1.setAdapter(shengAdapter);

		mListView2 = (ListView) findViewById(R.id.my_set_adresschoose_listview_2);
		mListView2.setAdapter(shiAdapter);

		mListView3 = (ListView) findViewById(R.id.my_set_adresschoose_listview_3);
		mListView3.setAdapter(quAdapter);

		shengTxt2.setOnClickListener(click);
		shengTxt3.setOnClickListener(click);
		shiTxt3.setOnClickListener(click);

		// A known shengid fetches all three levels at once so the previous selection can be shown
		// again; otherwise only the top level is requested.
		if (shengId != null && !"".equals(shengId)) {
			getData(shengId, shiId);
		} else {
			getSheng();
		}

		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each handler here acts only while ClickUtil.processFlag is true and then calls
				// setProcessFlag and getTime, so taps that arrive while it is false are dropped.
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					mLinearLayout1.setVisibility(View.GONE);
					mLinearLayout2.setVisibility(View.VISIBLE);
					mLinearLayout3.setVisibility(View.GONE);
					// The old shi entries are removed before the request, because getShi_Qu only
					// appends and would otherwise add the new results to the previous sheng's
					// list.
					shi.clear();
					shiVos.clear();
					shiAdapter.notifyDataSetChanged();
					String name = sheng.get(position);
					shengStr = name;
					shengId = shengVos.get(position).get_id();
					shengTxt2.setText(name);
					// true makes getShi_Qu fill the shi lists.
					getShi_Qu(shengVos.get(position).get_id(), true);
					// ArrayAdapter.clear empties the qu list it wraps, since those entries
					// belonged to the old shi.
					quAdapter.clear();
					quAdapter.notifyDataSetChanged();
				}
			}
		});

		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// getShi_Qu appends, so qu and quVos are emptied first; quAdapter is notified
					// only when the response arrives.
					qu.clear();
					quVos.clear();
					String name =shi.get(position);
					shiStr = name;
					// shengStr was set by the sheng tap or by the preload.
					shengTxt3.setText(shengStr);
					shiTxt3.setText(name);
					shiId = shiVos.get(position).get_id();
					// false makes getShi_Qu fill the qu lists and switch to panel 3 on success.
					getShi_Qu(shiVos.get(position).get_id(), false);
				}
			}
		});

		mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					String quname = qu.get(position);
					quStr = quname;
					quId = quVos.get(position).get_id();

					// setResult carries no data, so these six Application.objMap keys are the
					// whole output: shengn, shin and qun for names, shengi, shii and qui for ids.
					Application.objMap.put("shengn", shengStr);
					Application.objMap.put("shin", shiStr);
					Application.objMap.put("qun", quStr);

					Application.objMap.put("shengi", shengId);
					Application.objMap.put("shii", shiId);
					Application.objMap.put("qui", quId);

					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * Back finishes; the sheng header texts return to panel 1 and the shi text to panel 2. The
	 * lists are kept, so going back sends no new request.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ClickUtil.processFlag) {
				ClickUtil.setProcessFlag();
				ClickUtil.getTime();
				switch (v.getId()) {
					case R.id.head_black:
						finish();
						break;
					case R.id.my_set_adresschoose_sheng_3:
						mLinearLayout1.setVisibility(View.VISIBLE);
						mLinearLayout2.setVisibility(View.GONE);
						mLinearLayout3.setVisibility(View.GONE);
						break;
					case R.id.my_set_adresschoose_shi_3:
						mLinearLayout1.setVisibility(View.GONE);
						mLinearLayout2.setVisibility(View.VISIBLE);
						mLinearLayout3.setVisibility(View.GONE);
						break;
					case R.id.my_set_adresschoose_sheng_2:
						mLinearLayout1.setVisibility(View.VISIBLE);
						mLinearLayout2.setVisibility(View.GONE);
						mLinearLayout3.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
		}
	};

	private void getData(String shengid, String shiid) {
		task=new AsyncInitTask();
		task.execute(shengid, shiid);
	}

	/**
	 * Runs three POSTs in order: the top level, then the children of the matched sheng, then the
	 * children of the matched shi.
	 */
	private class AsyncInitTask extends AsyncTask<String, Void, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		protected Object doInBackground(String... param) {
			try{
				AsyncHttpPost post=new AsyncHttpPost();
				JSONObject jo=new JSONObject();
				String shengid=param[0];
				jo.put("type", "1");
				String res=post.postParm("http://www.area-service.example/lanremex/gps/area/selpoi", jo);

				JSONObject result =new JSONObject(res);
				int code=result.getInt("code");
				// Set only when a returned id equals the passed shengid; if none matches it stays
				// empty for the next request.
				String parentId="";
				if (code==1) {//success
					JSONObject data=new JSONObject(result.getString("data"));
					String list=data.getString("poiVoList");
					Gson gson = new Gson();
					List<AreapoicityVo> ps=gson.fromJson(list, new TypeToken<List<AreapoicityVo>>(){}.getType());
					for (int i = 0; i < ps.size(); i++) {
						shengVos.add(ps.get(i));
						// Recovers the name of the passed id for the header texts and uses that id
						// as the parent for the next request.
						if(shengid.equals(ps.get(i).get_id())) {
							shengStr = ps.get(i).getName();
							parentId=ps.get(i).get_id();
						}
					}
				}else{
					return result.getString("message");
				}

				String shiid=param[1];
				jo=new JSONObject();
				jo.put("parentId", parentId);
				res=post.postParm("http://www.area-service.example/lanremex/gps/area/selpoiByCode", jo);

				result=new JSONObject(res);
				code=result.getInt("code");
				if (code==1) {//success
					JSONObject data=new JSONObject(result.getString("data"));
					String list=data.getString("poiVoList");
					Gson gson = new Gson();
					List<AreapoicityVo> ps=gson.fromJson(list, new TypeToken<List<AreapoicityVo>>(){}.getType());
					// Reset so that a missing shi match does not reuse the sheng id as the parent.
					parentId="";
					for (int i = 0; i < ps.size(); i++) {
						shiVos.add(ps.get(i));
						if(shiid.equals(ps.get(i).get_id())) {
							shiStr = ps.get(i).getName();
							parentId=ps.get(i).get_id();
						}
					}
				}else{
					return result.getString("message");
				}

				jo=new JSONObject();
				jo.put("parentId", parentId);
				res=post.postParm("http://www.area-service.example/lanremex/gps/area/selpoiByCode", jo);

				result=new JSONObject(res);
				code=result.getInt("code");
				if (code==1) {//success
					JSONObject data=new JSONObject(result.getString("data"));
					String list=data.getString("poiVoList");
					Gson gson = new Gson();
					List<AreapoicityVo> ps=gson.fromJson(list, new TypeToken<List<AreapoicityVo>>(){}.getType());
					for (int i = 0; i < ps.size(); i++) {
						quVos.add(ps.get(i));
					}
				}else{
					return result.getString("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also the value a caught exception leads to.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A non-null result is the server message to show.
			if(result!=null){
				Toast.makeText(AddressChoose.this, (String)result, Toast.LENGTH_SHORT).show();
			}else{
				// 列表和文字只在主线程改动
				for (AreapoicityVo vo : shengVos) {
					sheng.add(vo.getName());
				}
				for (AreapoicityVo vo : shiVos) {
					shi.add(vo.getName());
				}
				for (AreapoicityVo vo : quVos) {
					qu.add(vo.getName());
				}
				shengTxt2.setText(shengStr);
				shengTxt3.setText(shengStr);
				shiTxt3.setText(shiStr);
				shengAdapter.notifyDataSetChanged();
				shiAdapter.notifyDataSetChanged();
				quAdapter.notifyDataSetChanged();
				// Example: with shi and qu both filled, panel 3 opens; with qu empty but shi
				// filled, panel 2 opens; with both empty, panel 1 stays.
				if(qu!=null && qu.size()>0){
					mLinearLayout1.setVisibility(View.GONE);
					mLinearLayout2.setVisibility(View.GONE);
					mLinearLayout3.setVisibility(View.VISIBLE);
				}else{
					if(shi!=null && shi.size()>0){
						mLinearLayout1.setVisibility(View.GONE);
						mLinearLayout2.setVisibility(View.VISIBLE);
						mLinearLayout3.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Loads the top level through the shared MyHttpClient and appends each name and Vo as a pair
	 * so positions stay aligned. A JSON error is only printed, and a failed result shows its
	 * message as a toast.
	 */
	private void getSheng() {
		RequestParams params = new RequestParams();
		params.put("type", "1");
		MyHttpClient.getDefault().post("/lanremex/gps/area/selpoi", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if (result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						String list = new JSONObject(data).getString("poiVoList");
						Gson gson = new Gson();
						List<AreapoicityVo> ps = gson.fromJson(list, new TypeToken<List<AreapoicityVo>>() {
						}.getType());
						for (int i = 0; i < ps.size(); i++) {
							sheng.add(ps.get(i).getName());
							shengVos.add(ps.get(i));
						}
						shengAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(AddressChoose.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * flg picks the target: true appends to shi and shiVos; false appends to qu and quVos and then
	 * shows panel 3 with its list and prompt. Nothing is cleared here, so callers empty the target
	 * lists first.
	 */
	private void getShi_Qu(String id, final boolean flg) {
		RequestParams params = new RequestParams();
		params.put("parentId", id);
		MyHttpClient.getDefault().post("/lanremex/gps/area/selpoiByCode", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if (result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						String list = new JSONObject(data).getString("poiVoList");
						Gson gson = new Gson();
						List<AreapoicityVo> ps = gson.fromJson(list, new TypeToken<List<AreapoicityVo>>() {
						}.getType());
						for (int i = 0; i < ps.size(); i++) {
							if (flg) {
								shi.add(ps.get(i).getName());
								shiVos.add(ps.get(i));
							} else {
								qu.add(ps.get(i).getName());
								quVos.add(ps.get(i));
							}
						}
						if (flg) {
							shiAdapter.notifyDataSetChanged();
						} else {
							quAdapter.notifyDataSetChanged();
							mLinearLayout1.setVisibility(View.GONE);
							mLinearLayout2.setVisibility(View.GONE);
							mLinearLayout3.setVisibility(View.VISIBLE);
							mListView3.setVisibility(View.VISIBLE);
							topView3.setText("请选择  县区/其他...");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(AddressChoose.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Empties the lists, drops the references to views and adapters, and swaps in an empty layout
	 * before asking for a collection.
	 */
	@Override
	protected void onDestroy() {
		mListView1=null;
		mListView2=null;
		mListView3=null;
		mLinearLayout1=null;
		mLinearLayout2=null;
		mLinearLayout3=null;
		rl_back=null;
		sheng.clear();
		sheng=null;
		shi.clear();
		shi=null;
		qu.clear();
		qu=null;
		shengAdapter=null;
		shiAdapter=null;
		quAdapter=null;
		shengTxt2=null;
		shengTxt3=null;
		shiTxt3=null;
		topView3=null;
		shengVos.clear();
		shengVos=null;
		shiVos.clear();
		shiVos=null;
		quVos.clear();
		quVos=null;
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Cancels the preload and every request on the default client when the activity stops, so no
	 * response updates the hidden picker.
	 */
	@Override
	protected void onStop() {
		if(task!=null){
			task.cancel(true);
		}
		MyHttpClient.getDefault().cancelAllRequests();
		super.onStop();
	}
}
