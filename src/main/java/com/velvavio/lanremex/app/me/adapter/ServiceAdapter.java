/*
 * Lists collected services with picture, title, merchant, price and crossed-out market price, plus
 * an optional checkbox column switched by setMflg. Tapping a row's image area opens a
 * ConsulteDialogWindow whose two callbacks either share the item through OnekeyShare or delete it
 * from the collection with a POST to the server. A successful delete removes the item from the
 * shared list and refreshes the rows; a failure shows the server message. One progress dialog,
 * built in the constructor, is shown around each delete request.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.mydialog.ConsulteDialogWindow;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏服务列表适配器
 */
@SuppressLint("NewApi")
public class ServiceAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<GoodsCollectVo> mData;
	/**
	 * When true every row shows its checkbox; starts false.
	 */
	private boolean mflg;
	private CustomProgressDialog mDialog;
	/**
	 * Sent as both opUserId and userId on delete requests.
	 */
	private String userId;
	
	public ServiceAdapter(Activity mActivity, ArrayList<GoodsCollectVo> mData,String userId) {
		super();
		this.mActivity = mActivity;
		this.mData = mData;
		this.mflg=false;
		this.userId=userId;
		
		// Two frames for the progress dialog's loading animation; the dialog is created once and
		// reused by every delete.
		List<Integer> imgList=new ArrayList<Integer>();
		imgList.add(R.drawable.progress_loading_image_01);
		imgList.add(R.drawable.progress_loading_image_02);
		mDialog = new CustomProgressDialog(mActivity, "请稍后…", imgList);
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
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder t;
		// Rows are inflated once; later binds reuse the cached Holder.
		if (convertView == null) {
			t = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_collect_service, null);
			t.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			t.image = (ImageView) convertView.findViewById(R.id.service_pic);
			t.title =  (TextView) convertView.findViewById(R.id.service_title);
			t.name =  (TextView) convertView.findViewById(R.id.service_cp);
			t.price =  (TextView) convertView.findViewById(R.id.service_price);
			t.mprice =  (TextView) convertView.findViewById(R.id.service_mprice);
			t.rl_img=(RelativeLayout) convertView.findViewById(R.id.imgBtn);
			convertView.setTag(t);
		} else {
			t = (Holder) convertView.getTag();
		}
		
		if (t != null) {
			// Visibility is set on every bind because recycled rows keep their previous state.
			if(mflg){
				t.checkBox.setVisibility(View.VISIBLE);
			}else{
				t.checkBox.setVisibility(View.GONE);
			}
			
			final GoodsCollectVo vo = mData.get(position);
			
			//图片路径
			 String picpath=vo.getPicPath();
			//设置图片
			if(picpath!=null&&!"".equals(picpath)){
				DisplayImageOptions options = Options.getListOptions();
				ImageLoader.getInstance().displayImage(picpath, t.image, options);
				
				// 图片大小重置
				Double db = Double.valueOf(StringUtil.getWhrate(picpath));
				DisplayMetrics dm = new DisplayMetrics(); 
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Fits the picture in an 80dp box by its ratio. For example, density 3 and ratio
				// 1.5 gives 240 by 160 px, centred vertically. A ratio of at most 1 keeps the full
				// height and narrows the width.
				if (db > 1) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(80 * dm.density), (int)(80 * dm.density / db));
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					t.image.setLayoutParams(layoutParams);
				}else{
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(80 * dm.density * db), (int)(80 * dm.density));
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					t.image.setLayoutParams(layoutParams);
				}
			}else{
				ImageLoader.getInstance().displayImage(null, t.image);// 没有图片：取消重用行上一条的图片
			}
		 
			//设置标题
			t.title.setText(vo.getGoodsTitle()) ;
		    //设置商家名称
		 	t.name.setText(vo.getMerchantName()) ;
			//设置单价
		    DecimalFormat df = new DecimalFormat("#,##0.00");
			// Both prices use two decimals with grouping and no currency sign, e.g. 1999 becomes
			// "1,999.00".
			t.price.setText(df.format(vo.getGoodsPrice()));
			//设置划线价格
			t.mprice.setText(df.format(vo.getMarketPrice()));
		
			// A new listener per bind ties the image area to the item now at this position.
			t.rl_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.processFlag) {
			           //设置时间 射门不是连着点击
			            ClickUtil.setProcessFlag();
			            ClickUtil.getTime();
			           //弹出分享对话框
			           	dialog=new ConsulteDialogWindow(mActivity, shareOnClick, delOnClick);
			           	dialog.showAtLocation((View) mActivity.findViewById(R.id.ll_list),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
				
				// Assigned at click time; both callbacks run only from buttons of the shown
				// dialog, so it is set by then.
				ConsulteDialogWindow dialog;

				/**
				 * 分享
				 */
				View.OnClickListener shareOnClick = new View.OnClickListener() {
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
				           //设置时间 射门不是连着点击
				            ClickUtil.setProcessFlag();
				            ClickUtil.getTime();
				            
				            // The SDK is initialised on each share before the share request is
				            // built.
				            ShareSDK.initSDK(mActivity);
							OnekeyShare oks = new OnekeyShare();
							//关闭sso授权
							oks.disableSSOWhenAuthorize(); 

							// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
							oks.setTitle(vo.getGoodsTitle());
							// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
							oks.setTitleUrl(vo.getRealurl());
							// text是分享文本，所有平台都需要这个字段
							oks.setText(vo.getGoodsTitle());
							// imageUrl是图片的网络地址
							oks.setImageUrl(vo.getPicPath());
							// url仅在微信（包括好友和朋友圈）中使用
							oks.setUrl(vo.getRealurl());
							// site是分享此内容的网站名称，仅在QQ空间使用
							oks.setSite(mActivity.getString(R.string.app_name));
							// siteUrl是分享此内容的网站地址，仅在QQ空间使用
							oks.setSiteUrl("http://www.kidsmall.example");

							// 启动分享GUI
							dialog.dismiss();
							// The consult dialog is dismissed first, then the share UI opens on
							// the activity.
							oks.show(mActivity);
					 }
					};
				};
				
				/**
				 * 删除
				 */
				View.OnClickListener delOnClick = new View.OnClickListener() {
					public void onClick(View v) {
							if (ClickUtil.processFlag) {
				           //设置时间 射门不是连着点击
				            ClickUtil.setProcessFlag();
				            ClickUtil.getTime();
				           //删除收藏中的记录
							final List<GoodsCollectVo> voList=new ArrayList<GoodsCollectVo>();
							voList.add(vo);
							RequestParams params = new RequestParams();
							params.put("opUserId", userId);
							params.put("userId", userId);
							try {
								params.put("goodsCollectVoList", JsonUtil.beanToJson(voList));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The progress dialog stays up until onResponse runs.
							mDialog.show();
							MyHttpClient.getDefault().post("/cus/goodsCollect/v1/del", params,
									new MyJsonHttpResponseHandler() {

										@Override
										protected void onResponse(ExecutionResult r) {
											// Both dialogs close whatever the result.
											mDialog.dismiss();
											dialog.dismiss();
											if (r.isSuccessed()) {
												// Removes the item from the list given in the
												// constructor, so the caller's data shrinks too,
												// then rebinds the rows.
												mData.remove(vo);
												notifyDataSetChanged();
											} else {
												Toast.makeText(mActivity, r.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}

									});
					 }
					};
				};
				
			});

		}

		return convertView;
	}
	
	/**
	 * Cached child views of one row.
	 */
	public class Holder {
		public CheckBox checkBox;
		public ImageView image;
		public TextView price;
		public TextView mprice;
		public TextView name;
		public TextView title;
		public RelativeLayout rl_img; 
	}
	
	/**
	 * Only stores the flag; rows show or hide their checkboxes when next bound, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setMflg(boolean flg) {
		this.mflg=flg;
	}
}
