/*
 * Shows a whole list of goods as a single list row that holds a grid. The grid view and its
 * ShoppingGridAdapter are built once in the constructor over the same list object the caller
 * passes in. getView always returns that one view, and notifyDataSetChanged first refreshes the
 * inner grid adapter, so changes made to the shared list show up in the grid. Tapping a cell posts
 * a detail request, stores the response's "data" string in Application.objMap as "shop_detail",
 * and opens ShoppingDetailActivity for a result.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.shopping.activity.ShoppingDetailActivity;
import com.velvavio.lanremex.app.shopping.vo.GoodstpVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class ShoppingMoreAdapter extends BaseAdapter {

	private Activity mActivity;

	/**
	 * This list object is also the data of gridAdapter, so changes to it are seen by both
	 * adapters.
	 */
	private ArrayList<GoodstpVo> mdata;

	// 显示商品列表
	private ShoppingGridAdapter gridAdapter;
	/**
	 * Inflated once and returned for the single row; it is never rebuilt.
	 */
	private View gridView;

	private CustomProgressDialog dialog;// 提示遮罩

	public ShoppingMoreAdapter(Activity activity, ArrayList<GoodstpVo> gist) {
		mActivity = activity;
		mdata = gist;
		// The grid is built before dialog exists, which works because the click listener reads
		// dialog only when a cell is tapped.
		initGrid();

		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(mActivity, "请稍后…", idList);
	}

	private void initGrid() {
		gridView = LayoutInflater.from(mActivity).inflate(
				R.layout.view_item_shopping_kill_gd, null);
		MyGridView view = (MyGridView) gridView.findViewById(R.id.gridChannel);
		gridAdapter = new ShoppingGridAdapter(mActivity, mdata);
		view.setAdapter(gridAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Taps go ahead only while ClickUtil.processFlag is set; setProcessFlag and
				// getTime are then called before the request.
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();

					RequestParams params = new RequestParams();
					// position is the cell index, and it indexes mdata directly because the grid
					// adapter wraps that same list.
					params.put("_id", mdata.get(position).get_id());
					params.put("picType", "m");
					params.put("userId", Application.app.getUserVo().get_id());
					dialog.show();
					MyHttpClient.getDefault().post("/cus/goods/v1/detail",
							params, new MyJsonHttpResponseHandler() {
								@Override
								protected void onResponse(ExecutionResult r) {
									if (r.isSuccessed()) {
										JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
										String data;

										try {
											data = jsonResult.getJsonObject()
													.getString("data");
											Application.objMap.put(
													"shop_detail", data);

											Intent detail = new Intent(
													mActivity,
													ShoppingDetailActivity.class);
											detail.putExtra("cart_flg", "false");
											dialog.dismiss();
											// Request code 703 lets the hosting activity recognise
											// this screen's result in onActivityResult.
											mActivity
													.startActivityForResult(
															detail,
															703);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										Toast.makeText(mActivity,
												r.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		});

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView and position are ignored, so the list always gets the same view.
		return gridView;
	}

	@Override
	public int getCount() {
		// The whole grid is one row, so the count stays 1 even when mdata is empty.
		return 1;
	}

	@Override
	public void notifyDataSetChanged() {
		// The inner grid is refreshed before the outer list, so the single row shows the current
		// contents of mdata.
		gridAdapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return gridView;
	}

	@Override
	public long getItemId(int arg0) {
		// The single row always has id 0.
		return 0;
	}
}
