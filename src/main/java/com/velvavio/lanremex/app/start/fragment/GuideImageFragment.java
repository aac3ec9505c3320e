/*
 * Draws one guide page from the page count and position stored in its arguments by newInstance.
 * onCreate reads them back, and onCreateView picks the background colour, sizes the picture and
 * caption images, and sets their drawables for that position. The closing text is shown on
 * position 2 only. A click handler is attached only on the last position, and that handler opens
 * GetNewUserInfoActivity and ends the host activity.
 */
package com.velvavio.lanremex.app.start.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.start.activity.GetNewUserInfoActivity;

public class GuideImageFragment extends Fragment {
	/** 引导界面的张数 */
	private int mSum;

	/** 图片的位置 */
	private int mPosition;

	/**
	 * Set only inside the click handler, right before it is used.
	 */
	private Activity mActivity;

	/**
	 * Arguments go in a Bundle rather than fields, so the values come back when the system
	 * recreates the fragment, e.g. newInstance(3, 2) stores sum=3, num=2.
	 */
	public static GuideImageFragment newInstance(int sum, int position) {
		GuideImageFragment mf = new GuideImageFragment();
		Bundle args = new Bundle();
		args.putInt("sum", sum);
		args.putInt("num", position);
		mf.setArguments(args);

		return mf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the defaults are position 0 and count 1, which makes page 0 the last
		// page and gives it the click handler.
		mPosition = getArguments() != null ? getArguments().getInt("num") : 0;
		mSum = getArguments() != null ? getArguments().getInt("sum") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_guideimagefragment, container, false);
		ImageView imageview_guideimage = (ImageView) view
				.findViewById(R.id.imageview_guideimage);
		ImageView imageview_text = (ImageView) view.findViewById(R.id.imageview_text);
		ImageView img_round = (ImageView) view.findViewById(R.id.img_round);
		TextView text = (TextView) view.findViewById(R.id.text);
		// Indexed by position, so only positions 0 to 2 are valid; any other position throws
		// ArrayIndexOutOfBoundsException here.
		int[] bc = { R.color.page1, R.color.page2, R.color.page3 };

		view.setBackgroundResource(bc[mPosition]);
		//得到分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// The density from these metrics turns the dp sizes below into pixels, e.g. 120 dp at
		// density 2.0 becomes (int)240.0 = 240 px; the cast truncates any fraction.
		getActivity().getWindowManager ( ).getDefaultDisplay ( ).getMetrics (dm);
		
		// Each branch replaces the XML layout params of both images, so sizes set in the layout
		// file for these views do not apply. Width and height differ per page, e.g. page 0 is
		// 120x200 dp for the picture and 220x85 dp for the caption.
		if (mPosition == 0) {
			LinearLayout.LayoutParams params_g =new LinearLayout.LayoutParams((int)(120*dm.density), (int)(200*dm.density));
			params_g.gravity = Gravity.CENTER_HORIZONTAL;
			imageview_guideimage.setLayoutParams(params_g);
			imageview_guideimage.setBackgroundResource(R.drawable.img_pic1);
			
			LinearLayout.LayoutParams params_t =new LinearLayout.LayoutParams((int)(220*dm.density), (int)(85*dm.density));
			// The caption sits 20 dp below the picture on every page.
			params_t.topMargin = (int)(20*dm.density);
			imageview_text.setLayoutParams(params_t);
			
			imageview_text.setBackgroundResource(R.drawable.img_font1);
			img_round.setBackgroundResource(R.drawable.img_round1);
			text.setVisibility(View.GONE);
		}
		else if (mPosition == 1) {
			LinearLayout.LayoutParams params_g =new LinearLayout.LayoutParams((int)(200*dm.density), (int)(200*dm.density));
			params_g.gravity = Gravity.CENTER_HORIZONTAL;
			imageview_guideimage.setLayoutParams(params_g);
			imageview_guideimage.setBackgroundResource(R.drawable.img_pic2);	
			
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams((int)(240*dm.density), (int)( 80*dm.density));
			params.topMargin = (int)(20*dm.density);
			imageview_text.setLayoutParams(params);
			imageview_text.setBackgroundResource(R.drawable.img_font2);
			img_round.setBackgroundResource(R.drawable.img_round2);
			text.setVisibility(View.GONE);
		}
		else if (mPosition == 2) {
			LinearLayout.LayoutParams params_g =new LinearLayout.LayoutParams((int)(240*dm.density), (int)(200*dm.density));
			params_g.gravity = Gravity.CENTER_HORIZONTAL;
			imageview_guideimage.setLayoutParams(params_g);
			imageview_guideimage.setBackgroundResource(R.drawable.img_pic3);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(280*dm.density), (int)(70*dm.density));
			params.topMargin = (int)(20*dm.density);	
			imageview_text.setLayoutParams(params);
			imageview_text.setBackgroundResource(R.drawable.img_font3);
			img_round.setBackgroundResource(R.drawable.img_round3);
			text.setVisibility(View.VISIBLE);
		}

		// The check uses the count passed in, not the fixed 0 to 2 above, so the handler lands on
		// whichever position equals count minus 1.
		if (mPosition == mSum - 1) {
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Navigation runs only while ClickUtil.processFlag is true; the two ClickUtil
					// calls follow before the activity starts.
					if(ClickUtil.processFlag){
						ClickUtil.setProcessFlag();
						ClickUtil.getTime();
						mActivity = getActivity();
						Intent intent = new Intent(mActivity,
								GetNewUserInfoActivity.class);
						mActivity.startActivity(intent);
						System.gc();
						// Finishing the host means Back from the new screen does not return to the
						// guide.
						mActivity.finish();
					}
				}
			});
		}
		return view;
	}
	
}
