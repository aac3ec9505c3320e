/*
 * Shows each second-level category with a grid of its third-level children, matched by parentId
 * from the flat mData_three list. Tapping a child runs search, which posts to searchbytype for the
 * first page of that type. On success it stores the raw data string in Application.objMap under
 * shop_separate and starts ShoppingSearch for a result, passing the type id and name. A failed
 * request shows its message and opens nothing.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.shopping.activity.ShoppingSearch;
import com.lanremex.soa.vo.goods.GoodsTypeVo;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 二级分类，每项下是它的三级分类；点三级分类查它的商品，经搜索页打开分类商品页
 */
@SuppressLint("NewApi")
public class CertificateListAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<GoodsTypeVo> mData;
	/**
	 * Flat list of all third-level categories; when it is null, every grid is empty.
	 */
	private ArrayList<GoodsTypeVo> mData_three;

	public CertificateListAdapter(Activity activity, ArrayList<GoodsTypeVo> data, ArrayList<GoodsTypeVo> data_three) {
		mActivity = activity;
		mData = data;
		mData_three = data_three;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row's grid,
		// adapter and listener are built again for each position.
		convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_shopping_cf, null);
		GoodsTypeVo vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(vo.getName());
		// three and names are filled in the same loop, so grid position i maps to three.get(i).
		// For example, if mData_three has parents A, B, A and this row's id is A, three holds
		// entries 0 and 2, and grid position 1 is the third entry.
		final ArrayList<GoodsTypeVo> three = new ArrayList<GoodsTypeVo>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; mData_three != null && i < mData_three.size(); i++) {
			if (vo.get_id().equals(mData_three.get(i).getParentId())) {
				three.add(mData_three.get(i));
				names.add(mData_three.get(i).getName());
			}
		}
		MyGridView grid = (MyGridView) convertView.findViewById(R.id.gridChannel);
		grid.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.view_item_shopping_classify, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					search(three.get(position));
				}
			}
		});
		return convertView;
	}

	/**
	 * vo is final so the response callback can still read its id and name after the request
	 * returns.
	 */
	private void search(final GoodsTypeVo vo) {
		RequestParams params = new RequestParams();
		params.put("goodsTypeId", vo.get_id());
		// style 0, type 1 and page 1 ask for the first page of the type; picType s is the same
		// value the service home page sends.
		params.put("style", "0");
		params.put("type", "1");
		params.put("page", 1);
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goods/v2/searchbytype", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					try {
						String data = ((JSONObjectExecutionResult) r).getJsonObject().getString("data");
						// The result is passed through the shared Application.objMap under
						// shop_separate, not through the intent, and is stored before
						// ShoppingSearch starts.
						Application.objMap.put("shop_separate", data);
						Intent intent = new Intent(mActivity, ShoppingSearch.class);
						intent.putExtra("goodsCategoryId", vo.get_id());
						intent.putExtra("title", vo.getName());
						// Request code 10 identifies this launch in the hosting activity's
						// onActivityResult.
						mActivity.startActivityForResult(intent, 10);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mActivity, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not stay with an item when the list changes.
		return position;
	}
}
