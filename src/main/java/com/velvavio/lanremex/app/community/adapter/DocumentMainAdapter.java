/*
 * Feeds a list whose first row is an auto-rotating banner pager built from the DocBanVo list at
 * mData index 0, followed by rows for DocumentCustomerVo entries. With channelFlg set, a fixed
 * eight-item channel grid becomes row 1, and later rows read mData at position-1; otherwise they
 * read mData at position. Each entry is drawn as a module row (local drawable plus name) or a
 * document row (remote image, title, module tag, comment count), chosen by whether its _id is
 * non-empty. Banner ImageViews live in mNewsImages, shared with MyPagerAdapter, and switchTask
 * advances the pager every 3000 ms on mHandler.
 */
package com.velvavio.lanremex.app.community.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.AdViewPager;
import com.velvavio.lanremex.app.basic.view.ViewPagerScroller;
import com.velvavio.lanremex.app.community.entity.DocBanVo;
import com.velvavio.lanremex.app.community.entity.DocumentCustomerVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DocumentMainAdapter extends BaseAdapter{

	/**
	 * Index 0 holds the banner list (an ArrayList<DocBanVo> or null); every later index is cast to
	 * DocumentCustomerVo by getView and getItemViewType.
	 */
	private ArrayList<Object> mData;
	/**
	 * One ImageView per banner, rebuilt by initPager and notifyDataSetChanged and handed out by
	 * MyPagerAdapter, whose page count is this list's size.
	 */
	private ArrayList<ImageView> mNewsImages;
	private MyPagerAdapter pagerAdapter;
	/**
	 * True adds the channel grid row, giving four view types and one extra list row; false gives
	 * three types.
	 */
	private boolean channelFlg;
	/**
	 * Inflated once in initPager and returned as the row view for position 0, so list recycling
	 * never recreates the banner pager.
	 */
	private View pagerView;
	/**
	 * View type codes returned by getItemViewType; what each code shows depends on channelFlg,
	 * e.g. TYPE_3 is the module row with the grid but the document row without it.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	private Activity mActivity;
	/**
	 * Runs switchTask; replaced by setmHandler and set to null by clear.
	 */
	Handler mHandler = new Handler();
	private AdapterView.OnItemClickListener listener;
	protected ImageLoader imageLoader;
	
	/**
	 * mData must hold at least one element, because initPager reads index 0 during construction.
	 */
	public DocumentMainAdapter(Activity activity, ArrayList<Object> data,boolean channelFlag) {
		this.mActivity = activity;
		mData = data;
		this.channelFlg = channelFlag;
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton only once, so later adapters reuse the
		// existing configuration.
		if(!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		}
		mNewsImages = new ArrayList<ImageView>();
		pagerAdapter = new MyPagerAdapter();
		// switchTask is already assigned here, because Java runs field initializers before the
		// constructor body, so initPager can pass it to the pager.
		initPager();
	}
	
	/**
	 * Stops banner rotation by dropping the pending switchTask and any other queued message, then
	 * drops both references; call it when the list is torn down, since the rotation code reads
	 * mHandler.
	 */
	public void clear(){
		mHandler.removeCallbacks(switchTask);
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		switchTask = null;
	}
	
	public class Holder2{
		public MyGridView gridChannel;
	}
	public class Holder3{
		public TextView text;
		public ImageView image;
	}
	public class Holder4{
		public ImageView image;
		public TextView title;
		public TextView iq;
		public TextView account;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder2 holder2;
		Holder3 holder3;
		Holder4 holder4;
		holder2 =null;
		holder3=null;
		holder4=null;
		// The type decides both which layout to inflate and which holder the recycled view's tag
		// holds; the list only passes back a convertView of the same type.
		int type = getItemViewType(position);
		DisplayImageOptions options;
		if(convertView == null){
			Log.i("mChildCount", String.valueOf(type));
			if(channelFlg){
				switch (type) {
				case 0:
					// Position 0 always reuses the single prebuilt banner view and carries no
					// holder.
					convertView = pagerView;
					break;
				case 1:
					holder2 = new Holder2();
					LayoutInflater inflater2 = LayoutInflater.from(mActivity);
					convertView = inflater2.inflate(R.layout.view_item_community_main_gd, null);
					holder2.gridChannel = (MyGridView) convertView.findViewById(R.id.gridChannel);
					// The grid is filled once, when its row is inflated; a recycled grid row keeps
					// the adapter and click listener it got here.
					initGrid(holder2);
					convertView.setTag(holder2);
					break;
				case 2:
					holder3 = new Holder3();
					LayoutInflater inflater3 = LayoutInflater.from(mActivity);
					convertView = inflater3.inflate(R.layout.view_item_community_main_pt, null);
					holder3.image = (ImageView)convertView.findViewById(R.id.image);
					holder3.text = (TextView)convertView.findViewById(R.id.text);
					convertView.setTag(holder3);
					break;
				
				case 3:
					holder4 = new Holder4();
					LayoutInflater inflater4 = LayoutInflater.from(mActivity);
					convertView = inflater4.inflate(R.layout.view_item_community_documentlist_left, null);
					holder4.image = (ImageView)convertView.findViewById(R.id.document_pic);
					holder4.title = (TextView)convertView.findViewById(R.id.document_title);
					holder4.iq = (TextView)convertView.findViewById(R.id.document_iq);
					holder4.account = (TextView)convertView.findViewById(R.id.document_account);
					convertView.setTag(holder4);
					break;
				default:
					break;
				}
			}else {
				switch (type) {
				case 0:
					convertView = pagerView;
					break;
				case 1:
					holder3 = new Holder3();
					LayoutInflater inflater3 = LayoutInflater.from(mActivity);
					convertView = inflater3.inflate(R.layout.view_item_community_main_pt, null);
					holder3.image = (ImageView)convertView.findViewById(R.id.image);
					holder3.text = (TextView)convertView.findViewById(R.id.text);
					convertView.setTag(holder3);
					break;
				case 2:
					holder4 = new Holder4();
					LayoutInflater inflater4 = LayoutInflater.from(mActivity);
					convertView = inflater4.inflate(R.layout.view_item_community_documentlist_left, null);
					holder4.image = (ImageView)convertView.findViewById(R.id.document_pic);
					holder4.title = (TextView)convertView.findViewById(R.id.document_title);
					holder4.iq = (TextView)convertView.findViewById(R.id.document_iq);
					holder4.account = (TextView)convertView.findViewById(R.id.document_account);
					convertView.setTag(holder4);
					break;
				default:
					break;
				}
				
			}
		}else{
			// Recycled views only need their holder back; the holder class follows the same type
			// mapping as the inflation branch above.
			if(channelFlg){
				switch (type) {
				case 0:
					break;
				case 1:
					holder2 = (Holder2) convertView.getTag();
					break;
				case 2:
					holder3 = (Holder3) convertView.getTag();
					break;
				case 3:
					holder4 = (Holder4) convertView.getTag();
					break;
				default:
					break;
				}
			}else {
				switch (type) {
				case 0:
					break;
				case 1:
					holder3 = (Holder3) convertView.getTag();
					break;
				case 2:
					holder4 = (Holder4) convertView.getTag();
					break;
				default:
					break;
				}
				
			}
		}
		if(channelFlg){
			switch (type) {
			case 0:
				break;
			// Module row: the entry is at position-1 because row 1 is the grid, and its
			// picMainPath is parsed as an integer drawable resource id, not a URL.
			case 2:
				if(holder3!=null){
					holder3.image.setBackground(mActivity.getResources().getDrawable(Integer.parseInt(((DocumentCustomerVo)mData.get(position-1)).getPicMainPath())));
					holder3.text.setText(((DocumentCustomerVo)mData.get(position-1)).getModularName());
					// Four fixed module names each get their own text colour; any other name
					// leaves the colour this recycled view already had.
					if("热门推荐".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder3.text.setTextColor(mActivity.getResources().getColor(R.color.communt_hot));
					}else if("最多关注".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder3.text.setTextColor(mActivity.getResources().getColor(R.color.communt_focu));
					}else if("最新发布".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder3.text.setTextColor(mActivity.getResources().getColor(R.color.communt_new));
					}else if("全部帖子".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder3.text.setTextColor(mActivity.getResources().getColor(R.color.communt_list));
					}
					
					
				}
				break;
			
			case 3:
				if(holder4!=null){
					// Document row: picMainPath here is an image URL; a null or empty URL skips
					// both loading and resizing, leaving the view's previous image and size.
					String imgUrl = ((DocumentCustomerVo)mData.get(position-1)).getPicMainPath();
					if (imgUrl != null && !"".equals(imgUrl)) {
						options = Options.getListOptions();
						ImageLoader.getInstance().displayImage(imgUrl , holder4.image, options);
						//获取当前长宽比值
						Double w_h_rate = Double.valueOf(StringUtil.getWhrate(imgUrl));
						//获取手机屏幕分辨率，用于调整view大小
						DisplayMetrics dm = new DisplayMetrics();
						mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						// Wide images are fitted to a 100dp width and square or tall ones to a
						// 75dp height. With density 3, a ratio of 2 gives 300 by 150 px, while a
						// ratio of 0.5 gives 112 by 225 px (112.5 truncated).
						if (w_h_rate > 1) {
							RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams((int) ((100 * dm.density)),(int) ((100 * dm.density)/ w_h_rate));	
							pa.addRule(RelativeLayout.CENTER_VERTICAL);
							holder4.image.setLayoutParams(pa);
						}else {
							RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams((int) ((75 * dm.density)*w_h_rate),(int) (75 * dm.density));
							pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
							holder4.image.setLayoutParams(pa);
						}
					}
					
					holder4.title.setText(((DocumentCustomerVo)mData.get(position-1)).getName());
	
					// Module names map in pairs to three tag colour schemes; names outside these
					// six keep the tag's previous background and colour.
					if("早教资讯".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName()) || "月子资讯".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder4.iq.setBackgroundResource(R.drawable.channel_orange);
						holder4.iq.setTextColor(mActivity.getResources().getColor(R.color.text_color_main));
					}else if("早产专区".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName()) || "旅游资讯".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder4.iq.setBackgroundResource(R.drawable.channel_blue);
						holder4.iq.setTextColor(mActivity.getResources().getColor(R.color.text_color_blue));
					}else if("摄影资讯".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName()) || "健康资讯".equals(((DocumentCustomerVo)mData.get(position-1)).getModularName())){
						holder4.iq.setBackgroundResource(R.drawable.channel_red);
						holder4.iq.setTextColor(mActivity.getResources().getColor(R.color.text_color_red));
					}
					holder4.iq.setText(((DocumentCustomerVo)mData.get(position-1)).getModularName());
					holder4.account.setText("跟帖："+((DocumentCustomerVo)mData.get(position-1)).getComment());
				}
				break;
			default:
				break;
			}
		}else {
			switch (type) {
			case 0:
				break;
			// Without the grid, entries map one-to-one to positions, so this branch reads
			// mData.get(position).
			case 1:
				if(holder3!=null){
					holder3.image.setBackground(mActivity.getResources().getDrawable(Integer.parseInt(((DocumentCustomerVo)mData.get(position)).getPicMainPath())));
					holder3.text.setText(((DocumentCustomerVo)mData.get(position)).getModularName());
					
					
				}
				break;
			case 2:
				if(holder4!=null){
					options = Options.getListOptions();
					String imgUrl = ((DocumentCustomerVo)mData.get(position)).getPicMainPath();
					if (imgUrl != null && !"".equals(imgUrl)) {
						imageLoader.displayImage(imgUrl , holder4.image, options);
						//获取当前长宽比值
						Double w_h_rate = Double.valueOf(StringUtil.getWhrate(imgUrl));
						//获取手机屏幕分辨率，用于调整view大小
						DisplayMetrics dm = new DisplayMetrics();
						mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						// Same sizing rule as the channel branch: 100dp wide for ratios above 1,
						// else 75dp high.
						if (w_h_rate > 1) {
							RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams((int) ((100 * dm.density)),(int) ((100 * dm.density)/ w_h_rate));	
							pa.addRule(RelativeLayout.CENTER_VERTICAL);
							holder4.image.setLayoutParams(pa);
						}else {
							RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams((int) ((75 * dm.density)*w_h_rate),(int) (75 * dm.density));
							pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
							holder4.image.setLayoutParams(pa);
						}
					}
					
					holder4.title.setText(((DocumentCustomerVo)mData.get(position)).getName());
					if("早教资讯".equals(((DocumentCustomerVo)mData.get(position)).getModularName()) || "月子资讯".equals(((DocumentCustomerVo)mData.get(position)).getModularName())){
						holder4.iq.setBackgroundResource(R.drawable.channel_orange);
						holder4.iq.setTextColor(mActivity.getResources().getColor(R.color.text_color_main));
					}else if("早产专区".equals(((DocumentCustomerVo)mData.get(position)).getModularName()) || "旅游资讯".equals(((DocumentCustomerVo)mData.get(position)).getModularName())){
						holder4.iq.setBackgroundResource(R.drawable.channel_blue);
						holder4.iq.setTextColor(mActivity.getResources().getColor(R.color.text_color_blue));
					}else if("摄影资讯".equals(((DocumentCustomerVo)mData.get(position)).getModularName()) || "健康资讯".equals(((DocumentCustomerVo)mData.get(position)).getModularName())){
						holder4.iq.setBackgroundResource(R.drawable.channel_red);
						holder4.iq.setTextColor(mActivity.getResources().getColor(R.color.text_color_red));
					}
					holder4.iq.setText(((DocumentCustomerVo)mData.get(position)).getModularName());
					holder4.account.setText("跟帖："+((DocumentCustomerVo)mData.get(position)).getComment());
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Builds the banner header once: inflates it, creates an ImageView per banner, sizes the
	 * pager, slows its scroller and wires the rotation handler.
	 */
	private void initPager() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		pagerView = inflater.inflate(R.layout.view_item_community_main_ad, null);
		AdViewPager vPager = (AdViewPager)pagerView.findViewById(R.id.adViewPager);
		// Unchecked cast: index 0 must be a DocBanVo list or null; null leaves the pager with no
		// pages.
		ArrayList<DocBanVo> mDocBanVos = (ArrayList<DocBanVo>)mData.get(0);
		if(mDocBanVos!=null){
			DisplayImageOptions options = Options.getListOptions();
			for (int i = 0; i < mDocBanVos.size(); i++) {
				ImageView iv = new ImageView(mActivity);
				ImageLoader.getInstance().displayImage(mDocBanVos.get(i).getLinkPicPath(), iv, options);
				mNewsImages.add(iv);
				}

		}
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The pager spans the screen width at a 5:2 aspect; a 1080 px wide screen gives 1080 by
		// 432 px.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels*2/5);
		vPager.setLayoutParams(pa);
		vPager.setAdapter(pagerAdapter);
		ViewPagerScroller scroller = new ViewPagerScroller(mActivity);
        // 设置滑动慢速
        scroller.setScrollDuration(2000);
        // 获取ViewPager mScroller
        scroller.initViewPagerScroll(vPager);
        vPager.setCurrentItem(0);
        // Passes the handler held at this moment, so a later setmHandler does not reach the pager.
        vPager.setDocumentAdAdapter(mHandler,switchTask);
		
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int arg0) {}
			
			public void onClick(int position) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					String _url = ((ArrayList<DocBanVo>)mData.get(0)).get(position).getUrl();
					if(_url!=null && _url.length()>0){
						Intent intent = new Intent();        
				        intent.setAction("android.intent.action.VIEW");   
				        Uri content_url = Uri.parse(_url);
				        intent.setData(content_url);  
				        mActivity.startActivity(intent);
					}
				}
			}
		});
		// Refreshes only the page adapter; nothing in this method posts switchTask, so the list's
		// own notifyDataSetChanged is what starts the 3000 ms rotation.
		pagerAdapter.notifyDataSetChanged();
	}


	/**
	 * Builds the fixed channel grid: icon i pairs with label i, so both lists must keep the same
	 * length and order.
	 */
	private void initGrid(final Holder2 holder2) {
		ArrayList<Integer> mData_image = new ArrayList<Integer>();
		mData_image.add(R.drawable.ic_homepage_pretermbirth);
		mData_image.add(R.drawable.ic_homepage_onlineconsult);
		mData_image.add(R.drawable.ic_homepage_education);
		mData_image.add(R.drawable.ic_homepage_childmedical);
		mData_image.add(R.drawable.ic_homepage_maternityhotels);
		mData_image.add(R.drawable.ic_homepage_childphoto);
		mData_image.add(R.drawable.ic_homepage_childtravel);
		mData_image.add(R.drawable.ic_homepage_shop);
		ArrayList<String> mData_text = new ArrayList<String>();
		mData_text.add("早产专区");
		mData_text.add("空中问诊");
		mData_text.add("早教资讯");
		mData_text.add("健康资讯");
		mData_text.add("月子资讯");
		mData_text.add("摄影资讯");
		mData_text.add("旅游资讯");
		mData_text.add("慈善服务");
		ChannelGridAdapter adapter = new ChannelGridAdapter(mActivity.getApplicationContext(),mData_image,mData_text);
		holder2.gridChannel.setAdapter(adapter);
		// Uses the listener held at this moment, so setListener must run before the grid row is
		// first inflated for clicks to reach it.
		holder2.gridChannel.setOnItemClickListener(listener);
	}
	
	
	//取数据的方法
	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		if(channelFlg){
			if(position == 0){return new AdViewPager(mActivity);} //略过0，返回一个新的ViewPager
			else if(position == 1){return new MyGridView(mActivity);} //略过1，返回一个新的MyGridView
			else {return mData.get(position-1);}
		}else{
			if(position == 0){return new AdViewPager(mActivity);} //略过0，返回一个新的ViewPager
			else {return mData.get(position);}
		}
	}
	
	/**
	 * Chooses document versus module row by whether _id is non-null and non-empty. With
	 * channelFlg, position 3 reads mData[2] and gives TYPE_4 if it has an _id; without it,
	 * position 3 reads mData[3] and gives TYPE_3.
	 */
	@Override
	public int getItemViewType(int position) {
		if(channelFlg){
			if(position == 0){return TYPE_1;}
			else if(position == 1){return TYPE_2;}
			else {return (((DocumentCustomerVo)mData.get(position-1)).get_id()!=null && !"".equals(((DocumentCustomerVo)mData.get(position-1)).get_id()))?TYPE_4:TYPE_3;}}
		else{
			if(position == 0){return TYPE_1;}
			else {return (((DocumentCustomerVo)mData.get(position)).get_id()!=null && !"".equals(((DocumentCustomerVo)mData.get(position)).get_id()))?TYPE_3:TYPE_2;}
		}
	};
	
	/**
	 * With the grid, 5 mData entries give 6 rows (banner, grid, 4 entries), since index 0 feeds
	 * the banner; without it, 5 entries give 5 rows.
	 */
	@Override
	public int getCount() {
		if(channelFlg){
			return mData.size() + 1;}
			else {return mData.size() ;}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must cover the codes getItemViewType returns: 0 to 3 with the grid, 0 to 2 without.
	 */
	@Override
	public int getViewTypeCount() {
		if(channelFlg){
		return 4;}
		else {return 3;}
	}
	/**
	 * Rebuilds the banner images from mData index 0 and restarts rotation, then refreshes the page
	 * adapter before the list; a null banner list skips the restart.
	 */
	@Override
	public void notifyDataSetChanged() {
		mNewsImages.clear();
		ArrayList<DocBanVo> mDocBanVos = (ArrayList<DocBanVo>)mData.get(0);
		if(mDocBanVos!=null){
			DisplayImageOptions options = Options.getListOptions();
			for (int i = 0; i < mDocBanVos.size(); i++) {
				ImageView iv = new ImageView(mActivity);
				imageLoader.displayImage(mDocBanVos.get(i).getLinkPicPath(), iv, options);
				mNewsImages.add(iv);
				}
			// Removing first keeps a single pending switchTask, so repeated refreshes don't stack
			// timers and speed up rotation.
			mHandler.removeCallbacks(switchTask);
			mHandler.postDelayed(switchTask, 3000);
			}

		pagerAdapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
	/**
	 * Pages are the shared mNewsImages views: instantiateItem adds the view for a position and
	 * tags it with that index, and destroyItem removes it.
	 */
	class MyPagerAdapter extends PagerAdapter{
		/**
		 * Number of upcoming getItemPosition calls that will report POSITION_NONE.
		 */
		private int mChildCount = 0;
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	
		@Override
		public int getCount() {
			return mNewsImages.size();
		}
	
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mNewsImages.get(position));
			mNewsImages.get(position).setTag(position);
			return mNewsImages.get(position);
		}
		/**
		 * Arms the countdown with the current page count before the pager asks for item positions.
		 */
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		@Override
		public int getItemPosition(Object object) {
			Log.i("mChildCount",getCount()+" 4");
			if (mChildCount > 0) {
				Log.i("mChildCount",mChildCount+" 5");
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}
	/**
	 * Affects notifyDataSetChanged and switchTask only; the pager keeps the handler it got in
	 * initPager.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	/**
	 * Only grid rows inflated after this call receive the listener.
	 */
	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Advances the banner one page, wrapping to 0 from the last index, and reposts itself after
	 * 3000 ms. With 4 banners, page 3 goes to 0 and page 1 to 2; with an empty list, size minus
	 * one is -1, so the page stays 0.
	 */
	private Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			// Looks the pager up through pagerView on each run, so it always moves the one banner
			// built in initPager.
			int page_id = ((AdViewPager) pagerView.findViewById(R.id.adViewPager)).getCurrentItem();
			if (page_id >= ((ArrayList<DocBanVo>) mData.get(0)).size() - 1) {
				page_id = 0;
			} else {
				page_id++;
			}
			((AdViewPager) pagerView.findViewById(R.id.adViewPager)).setCurrentItem(page_id);
			mHandler.postDelayed(switchTask, 3000);
		}
	};
}
