/*
 * Fragment that lists the second-level goods types whose parent id matches the id given to
 * newInstance, handing them and the full third-level list to CertificateListAdapter. Both source
 * lists are read from Application.objMap under "voListTwo" and "voListThree", so they must be
 * stored there before the view is created.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.shopping.adapter.CertificateListAdapter;
import com.lanremex.soa.vo.goods.GoodsTypeVo;

import java.util.ArrayList;

public class CertificateFragment extends Fragment {

	private ListView listView;
	private String parentId;

	public static CertificateFragment newInstance(String id) {
		CertificateFragment cff = new CertificateFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		cff.setArguments(args);
		return cff;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the parent id is "", which matches only items whose parent id is
		// exactly "".
		parentId = getArguments() != null ? getArguments().getString("id") : "";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_activity_shopping_cf, null);
		listView = (ListView) view.findViewById(R.id.listview);
		getData();
		return view;
	}
	
	private void getData(){
		@SuppressWarnings("unchecked")
		ArrayList<GoodsTypeVo> mListTwoTemp = (ArrayList<GoodsTypeVo>) Application.objMap.get("voListTwo");
		@SuppressWarnings("unchecked")
		ArrayList<GoodsTypeVo> mListThreeTemp = (ArrayList<GoodsTypeVo>) Application.objMap.get("voListThree");
		ArrayList<GoodsTypeVo> mListTwo=new ArrayList<GoodsTypeVo>();
		for(int i=0;i<mListTwoTemp.size();i++){
			// A null parent id on an item simply fails to match. With parentId "a" and items whose
			// parents are "a", "b", "a", the first and third are kept.
			if(parentId.equals(mListTwoTemp.get(i).getParentId())){
				mListTwo.add(mListTwoTemp.get(i));
			}
		}
		// The third-level list is passed unfiltered; only the second level is narrowed here.
		CertificateListAdapter adapter = new CertificateListAdapter(getActivity(),mListTwo,mListThreeTemp);
		listView.setAdapter(adapter);
	}

}
