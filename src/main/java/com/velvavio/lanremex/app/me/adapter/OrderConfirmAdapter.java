/*
 * Binds a list of goods into order-confirmation rows showing picture, title, unit price and
 * quantity, with minus and plus buttons that edit the quantity in place. Each button writes the
 * new quantity back to the row's GoodsCarGoodsVo and adjusts the shared total TextView by parsing
 * its displayed text, so that text must stay in the "￥#,##0.00" form this adapter writes. After
 * every change the listener passed to the constructor is called with the clicked button, so the
 * owner can react to the new quantities.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.me.vo.GoodsCarGoodsVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单确认商品列表适配器
 */
@SuppressLint("NewApi")
public class OrderConfirmAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<GoodsCarGoodsVo> mData;
	/**
	 * Total label shared by all rows; its text is both read and rewritten on each quantity change,
	 * and it is the only running sum kept.
	 */
	private TextView total;
	private View.OnClickListener listener;
	
	/**
	 * mData is held by reference, so quantity changes made through the buttons land in the
	 * caller's list.
	 */
	public OrderConfirmAdapter(Activity mActivity, List<GoodsCarGoodsVo> mData,TextView total,android.view.View.OnClickListener listener) {
		super();
		this.mActivity = mActivity;
		this.mData = mData;
		this.total=total;
		this.listener=listener;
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
		// Rows are inflated once and their child views cached in a Holder tag; recycled rows reuse
		// them and only rebind data below.
		if (convertView == null) {
			t = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_order, null);
			t.image = (ImageView) convertView.findViewById(R.id.image);
			t.name =  (TextView) convertView.findViewById(R.id.name);
			t.price =  (TextView) convertView.findViewById(R.id.grid_price);
			t.num = (TextView) convertView.findViewById(R.id.num);
			t.minus = (ImageButton) convertView.findViewById(R.id.minus);
			t.plus = (ImageButton) convertView.findViewById(R.id.plus);
			convertView.setTag(t);
		} else {
			t = (Holder) convertView.getTag();
		}
		
		final GoodsCarGoodsVo vo = mData.get(position);
		
		if (t != null) {
			
			//设置购物明细名称
			 t.name.setText(vo.getGoodsTitle());

			 //设置图片
			 String picpath=vo.getPicMainPath();
			 if(picpath!=null &&!"".equals(picpath)){
				    DisplayImageOptions options = Options.getListOptions();
					ImageLoader.getInstance().displayImage(vo.getPicMainPath(),t.image, options);
					// 图片大小重置
					Double db = Double.valueOf(StringUtil.getWhrate(picpath));
					DisplayMetrics dm = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The ratio from StringUtil.getWhrate fits the picture in an 80dp box. Above 1
					// the width is the full 80dp and the height shrinks, e.g. density 2 and ratio
					// 2 gives 160 by 80 px, centred vertically. Otherwise the height is full, e.g.
					// ratio 0.5 gives 80 by 160 px, centred horizontally.
					if (db > 1) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(80 * dm.density), (int)(80 * dm.density / db));
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						t.image.setLayoutParams(layoutParams);
					}else{
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(80 * dm.density * db), (int)(80 * dm.density));
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						t.image.setLayoutParams(layoutParams);
					}
			 }
				
			 
			//设置单价
		    DecimalFormat df = new DecimalFormat("#,##0.00");
			// Price is grouped with two decimals, e.g. 1234.5 becomes "￥1,234.50"; the total text
			// uses the same form so the buttons can parse it back.
			t.price.setText("￥"+df.format(vo.getGoodsPrice()));
			//设置数量
			t.num.setText(String.valueOf(vo.getBuyNum()));
			// The quantity view is captured so the click handlers read the current count from the
			// screen rather than from vo.
			final TextView textView=t.num;
			
			// Handlers are attached again on every bind so a recycled row's buttons act on the
			// goods now at this position.
			t.minus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks are ignored unless ClickUtil.processFlag is set.
					if (ClickUtil.processFlag) {
			           //设置时间 射门不是连着点击
			            ClickUtil.setProcessFlag();
			            ClickUtil.getTime();
			            
						//减少商品数量
						String buynumString=textView.getText().toString();
						// Expects the quantity text to be a plain integer, as written at bind
						// time; anything else throws NumberFormatException.
						int buynum=Integer.valueOf(buynumString);
						buynum--;
						// Going below 1 is refused: at 1 the count stays 1 and the total is left
						// unchanged, though the listener is still notified.
						if(buynum>=1){
							//减少总价格
							String numString=total.getText().toString();
							// The symbol and grouping commas are stripped before parsing, e.g.
							// "￥1,234.50" becomes "1234.50"; subtracting a price of 10.00 then
							// shows "￥1,224.50".
							numString=numString.replace("￥", "").replace(",", "");
							BigDecimal numDecimal=new BigDecimal(numString);
							numDecimal=numDecimal.subtract(vo.getGoodsPrice());
							//设置合计
							DecimalFormat df = new DecimalFormat("#,##0.00");
							total.setText("￥"+df.format(numDecimal));
						}else{
							buynum=1;
						}
						textView.setText(String.valueOf(buynum));
						vo.setBuyNum(buynum);
						
						listener.onClick(v);
					}
				}
				
				
			});
			
			t.plus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.processFlag) {
			           //设置时间 射门不是连着点击
			            ClickUtil.setProcessFlag();
			            ClickUtil.getTime();
						
			         //增加商品数量
						String buynumString=textView.getText().toString();
						int buynum=Integer.valueOf(buynumString);
						// Plus has no upper limit; the total grows by one unit price per click.
						buynum++;
						
						//增加总价格
						String numString=total.getText().toString();
						numString=numString.replace("￥", "").replace(",", "");
						BigDecimal numDecimal=new BigDecimal(numString);
						numDecimal=numDecimal.add(vo.getGoodsPrice());
						//设置合计
					    DecimalFormat df = new DecimalFormat("#,##0.00");
						total.setText("￥"+df.format(numDecimal));
						
						textView.setText(String.valueOf(buynum));
						vo.setBuyNum(buynum);
						
						listener.onClick(v);
						
						
					}
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Cache of one row's child views, stored as the row tag.
	 */
	public class Holder {
		public ImageView image;
		public TextView price;
		public TextView name;
		public TextView num;
		public ImageButton minus;
		public ImageButton plus;  
	}
}
