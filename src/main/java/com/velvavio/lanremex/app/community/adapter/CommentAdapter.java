/*
 * Renders a comment list that mixes title rows and comment rows in one list. getItemViewType tells
 * them apart: an entry with a non-empty _id is a comment, any other entry is a title, and getView
 * inflates, caches and fills the matching layout. A title at position 0 reads "热门评论" only when
 * another title appears later in the list; every other title reads "最新评论". A comment row shows
 * author, location, time, text and agree count, and its support icon posts an agree request for
 * the logged-in user, updating the shared CommentVo and the row's views on success.
 */
package com.velvavio.lanremex.app.community.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.entity.CommentVo;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CommentAdapter extends BaseAdapter{

	private ArrayList<CommentVo> mData;
    private Activity mContext;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    /**
     * The list is kept by reference; the click handler changes CommentVo items inside it.
     */
    public CommentAdapter(Activity context,ArrayList<CommentVo> data) {
		mContext = context;		
		mData = data;	
		
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * Returns null for every position, so callers read entries from mData directly.
	 */
	@Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	 Holder1 holder1 = null ;
	 Holder2 holder2 = null ;
	 // Both the recycling branch and the binding switch depend on this type; with getViewTypeCount
	 // returning 2, the ListView hands back only a convertView built for the same type, so the
	 // casts below match the tag.
	 int type = getItemViewType(position);	
	 Log.i("postition",String.valueOf(position));
	
   if (convertView == null) {

       //根据itemType的值加载不同的布局
       switch(type) {
       case TYPE_1:
           //使用getLayoutInflater()和LayoutInflator.from(this)作用相同
           convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_community_document_detail_title, null);
           holder1 = new Holder1();
           holder1.mPic = (TextView) convertView.findViewById(R.id.text);
           convertView.setTag(holder1);
           break;
       case TYPE_2:
           convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_community_document_detail_comment, null);
           holder2 = new Holder2();
           holder2.mUserPicIV = (ImageView) convertView.findViewById(R.id.comment_userPic);
           holder2.mUsernameIV = (TextView) convertView.findViewById(R.id.comment_userName);
           holder2.mUserLocalIV = (TextView) convertView.findViewById(R.id.comment_userlocal);
           holder2.mCommentIV = (TextView) convertView.findViewById(R.id.comment_content);
           holder2.mAreeNumIV = (TextView) convertView.findViewById(R.id.commment_aggreNum);
           holder2.mCommentCreateTime = (TextView) convertView.findViewById(R.id.comment_time);
           holder2.mIV_support = (ImageView) convertView.findViewById(R.id.iv_support);
           convertView.setTag(holder2);
           break;          
       }
   } else {
       //利用setTag()和getTag()来实现数据的缓存
       switch(type) {
       case TYPE_1:
           holder1 = (Holder1) convertView.getTag();
           break;
       case TYPE_2:
           holder2 = (Holder2) convertView.getTag();
           break;          
       }
   }

   //为控件赋值
   switch(type) {
   case TYPE_1:
       if (holder1 != null) {	   
    	   holder1.mPic.setBackgroundResource(R.drawable.img_comment);
    	   boolean hot = false;//热门评论在前，其后还有最新评论的标题
    	   // Scans from index 1 for another title entry. For [title, c1, c2, title, c3] this sets
    	   // hot, so position 0 reads the hot title and position 3 the latest title; for [title,
    	   // c1, c2] position 0 reads the latest title. The scan repeats each time a title row is
    	   // bound.
    	   for (int i = 1; i < mData.size(); i++) hot |= getItemViewType(i) == TYPE_1;
    	   if(position==0 && hot){
    		   holder1.mPic.setText("热门评论");
    	   }else{
    		   holder1.mPic.setText("最新评论");
    	   }
           
       }
       break;
   case TYPE_2:
   
	   if (holder2 != null) {
	        final CommentVo vo =  mData.get(position);
	        DisplayImageOptions options = Options.getListOptions();
			ImageLoader.getInstance().displayImage(mData.get(position).getPhotePath(), holder2.mUserPicIV, options);
			holder2.mUserLocalIV.setText(vo.getUserLocal());
			// format(Object) accepts a Date or a Number, so getCreateTime must return one of
			// these.
			SimpleDateFormat df=new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss"); 
			holder2.mCommentCreateTime.setText(df.format(vo.getCreateTime()));
			holder2.mUsernameIV.setText(vo.getUserName());
			holder2.mAreeNumIV.setText(""+vo.getAgreeNum());			
			holder2.mCommentIV.setText(vo.getComment());

			// A null isAgree counts as not agreed and gets the other icon.
			if (vo.getIsAgree()!=null && vo.getIsAgree() == 1) {
				holder2.mIV_support.setBackgroundResource(R.drawable.ic_support);
			} else {
				holder2.mIV_support.setBackgroundResource(R.drawable.ic_support_pro);
			}
   
			// Copied into final locals so the click listener and the later response update this
			// row's icon and count.
			final ImageView mIV_support = holder2.mIV_support;
			final TextView mAreeNumIV = holder2.mAreeNumIV;
			  holder2.mIV_support.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Proceeds only when ClickUtil.processFlag is true, and calls setProcessFlag
					// and getTime before anything else.
					if (ClickUtil.processFlag) {
						ClickUtil.setProcessFlag();
						ClickUtil.getTime();
					// 点赞更新评论信息
					if (vo.getIsAgree()==null || vo.getIsAgree() != 1) {
					SharedPreferences sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
				    // The user ID comes from the "login" preferences under "_id"; the empty
				    // default is treated as not logged in.
				    String userId =sp.getString("_id", "");					
					if ((null == userId) || (userId.length() <= 0)) {
						Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
						// The Handler posts LoginActivity's launch 1000 ms after the toast is
						// shown.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
							
								Intent in = new Intent(mContext,LoginActivity.class);
								mContext.startActivity(in);
							}
						}, 1000);
					}else{	
						// Marked agreed before the request is sent, so further taps on this
						// comment skip the branch above while the post is pending.
						vo.setIsAgree((byte)1);
						RequestParams params = new RequestParams();
						params.put("_id", vo.get_id());
						params.put("userId", userId);
						MyHttpClient.getDefault().post("/cus/comment/v1/updatefield", params,
								new MyJsonHttpResponseHandler() {
							
							@Override
							protected void onResponse(ExecutionResult r) {
								// On success the count is incremented locally, e.g. 4 becomes 5,
								// rather than read back from the response.
								if (r.isSuccessed()) {
									Toast.makeText(mContext, "亲，点赞成功了哦。", Toast.LENGTH_SHORT).show();
									mIV_support.setBackgroundResource(R.drawable.ic_support);
									vo.setIsAgree((byte)1);
									vo.setAgreeNum(vo.getAgreeNum()+1);
									mAreeNumIV.setText(""+vo.getAgreeNum());
								} else {
									// On failure the server's message is shown and the icon and
									// count are left unchanged.
									Toast.makeText(mContext, r.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
		          }
				 }
				}
			});
        }
	        break;
   	 }

   return convertView  ;
}

	@Override
	public int getViewTypeCount() {
		return 	2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Entries with a null or empty _id are title rows.
		if(mData.get(position).get_id()!=null && !"".equals(mData.get(position).get_id())){
			return TYPE_2;
		}else{
			return TYPE_1;
		}
	}
 
class Holder1{	
	public TextView mPic;  
}


	class Holder2{
		public ImageView mUserPicIV; 
		public ImageView mIV_support; 
		public TextView mUsernameIV;
		public TextView mCommentIV;
		public TextView mAreeNumIV;
		public TextView mUserLocalIV;
		public TextView mCommentCreateTime;
	}

}
