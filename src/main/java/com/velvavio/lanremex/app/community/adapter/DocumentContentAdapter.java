/*
 * Lays out a document body as a vertical list of image and text blocks from ImgOrTextVo entries,
 * followed by one extra spacer row. getCount adds one to the data size, and getItemViewType maps
 * that last position to the spacer type, entries of type "0" to images and every other entry to
 * text. Image rows are sized to the screen width, with a height derived from a ratio read from the
 * image URL.
 */
package com.velvavio.lanremex.app.community.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.service.vo.ImgOrTextVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DocumentContentAdapter extends BaseAdapter {

	private List<ImgOrTextVo> mData;
	private Activity mContext;

	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	
	public DocumentContentAdapter(Activity context, List<ImgOrTextVo> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// The extra row is the spacer: with 3 entries, positions 0 to 2 are content and 3 is the
		// spacer; an empty list still yields one row.
		return mData.size()+1;
	}

	@Override
	public Object getItem(int position) {
		if(position<mData.size()){
			return mData.get(position);
		}else{
			// Past the data, returns a new empty ImgOrTextVo rather than null.
			return new ImgOrTextVo();	
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			
		    Holder1 holder1 = null ;
	        Holder2 holder2 = null ;
	        if(position==6){
	        	try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
	        }
	        // Holds the row's view type.
	        int mChildCount = getItemViewType(position);
	        
	        if (convertView == null) {
	        	    Log.i("mChildCount", String.valueOf(mChildCount));
	               //根据itemType的值加载不同的布局
	               switch(mChildCount) {
	               case TYPE_1:
	                   //使用getLayoutInflater()和LayoutInflator.from(this)作用相同
	            	   convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_community_document_detail_content_images, null);
	            	   holder2 = new Holder2();
	            	   holder2.mImageView = (ImageView)convertView.findViewById(R.id.document_detail_content_images);  
	                   convertView.setTag(holder2);
	                   
	                   break;
	               case TYPE_2:
	            	   convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_community_document_detail_content_words, null);
	            	   holder1= new Holder1(); 
	            	   holder1.mTextView=(TextView)convertView.findViewById(R.id.document_detail_content_words);
	            	   convertView.setTag(holder1);
	                   
	                   break;
	               // The spacer layout gets no holder and no tag, so neither holder is used for it
	               // when binding.
	               case TYPE_3:
	            	   convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_space, null);
	            	  
	                   break;
	               }
	           } else {
	               //利用setTag()和getTag()来实现数据的缓存
	               switch(mChildCount) {
	               case TYPE_1:
	            	   holder2 = (Holder2) convertView.getTag();
	   	        	  
	                   break;
	               case TYPE_2:
	            	    holder1= (Holder1) convertView.getTag(); 
	            	   break;
	               case TYPE_3:
	             	  
	                    break;
	               }
	           }
	        switch(mChildCount) {
             case TYPE_1:
            	 String url= mData.get(position).getValue();
  	    	     DisplayImageOptions options = Options.getListOptions();
  	    	     ImageLoader.getInstance().displayImage(url, holder2.mImageView, options);
  	    	     //获取宽高比
  	    	     Double db = Double.valueOf(StringUtil.getWhrate(url));
  	    	     //获取设置屏幕的宽度
  	    	     DisplayMetrics dm = new DisplayMetrics();  
                 mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
  	    	     // Height is screen width divided by the ratio: a 1080-pixel-wide screen with
  	    	     // ratio 1.5 gives 720 pixels; the int cast drops any fraction.
  	    	     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, (int) (dm.widthPixels/db));
       	    	 holder2.mImageView.setLayoutParams(params);
       	    	 
                 break;
             case TYPE_2:
            	 holder1.mTextView.setText(mData.get(position).getValue());
            	break;
             case TYPE_3:
            	 
            	break;
	        }

        return convertView  ;

	}
	
	 @Override
	 public int getItemViewType(int position) {
		 // The last position is checked first because mData has no element there.
		 if (position==getCount()-1) {
			 return TYPE_3;
		}else{
			// Compared as a string; a null type falls through to the text layout.
			if("0".equals(mData.get(position).getType())){
				 return TYPE_1;
			 }else{
				 return TYPE_2;
			 }
		}
		
		
     }
	 @Override
	    public int getViewTypeCount() {
	        // Must cover the three types so the ListView recycles each row only into a view of its
	        // own type.
	        return 3;

	    }
	
	class Holder1{
		//帖子的文字内容
		public TextView mTextView;
		
	}
	class Holder2{
		//图片形式的文章
		public ImageView mImageView;
	}
	
}
