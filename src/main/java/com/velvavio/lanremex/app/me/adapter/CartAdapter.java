/*
 * Adapter for a shopping-cart list whose rows are supplier headers, products or filler rows, told
 * apart by which ids each item carries; a supplier's products follow its header up to the next row
 * with a null id. Selection flows both ways: checking a header marks the products below it, and
 * selecting all of a supplier's products marks the header. That second case is detected by
 * counting selections per supplier in cacheCartMap against the totals in cartMap. The running sum
 * lives only in the total TextView, whose text is parsed, adjusted and reformatted on each
 * selection or quantity change. Quantity changes post every product row to the server, and tapping
 * a product opens its goods or service detail page.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.me.vo.GoodsCarGoodsVo;
import com.velvavio.lanremex.app.service.activity.ServiceDetailActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 *
 * 我的购物车
 *
 */
@SuppressLint("NewApi")
public class CartAdapter extends BaseAdapter{
	
	private Activity mActivity;
	private ArrayList<GoodsCarGoodsVo> mData;
	/**
	 * Shows the sum of selected products; this text is the only store of that sum and must stay in
	 * the "￥#,##0.00" form so it can be parsed back.
	 */
	private TextView total;
	/**
	 * Select-all box, checked only when the number of checked headers reaches count.
	 */
	private CheckBox allBox;
	/**
	 * Caller-supplied map from supplier id to that supplier's number of products, compared with
	 * cacheCartMap to decide when a header follows its products.
	 */
	private HashMap<String, Integer> cartMap;	
	/**
	 * Supplier id to the number of its products currently selected; emptied by clearSelect.
	 */
	private HashMap<String, Integer> cacheCartMap;//缓存购物车的map
	
	//视图类型
	final int TYPE_1 = 0; //商家信息List
	final int TYPE_2 = 1; //产品List
	final int TYPE_3 = 2; //其他条目
	
	/**
	 * Select-all state; setFlg copies it onto every item, and the header listener sets it from
	 * boxCount.
	 */
	private boolean flg;
	/**
	 * Target for boxCount, set only through setCount; while it stays 0, checking a header never
	 * checks the select-all box.
	 */
	private int count;
	/**
	 * Number of header checkboxes currently checked, raised and lowered by the header listener.
	 */
	private int boxCount;
	private int height;
	/**
	 * Loading dialog shown while a goods detail is being fetched.
	 */
	private CustomProgressDialog dialog;

	/**
	 * The caller's list, views and map are held by reference, so selection and quantity changes
	 * made here are seen by the caller.
	 */
	public CartAdapter(Activity activity,ArrayList<GoodsCarGoodsVo> data, TextView textView , CheckBox box,HashMap<String, Integer> map) {
		this.mActivity = activity;
		this.mData = data;	
		this.total = textView;
		this.allBox = box;
		this.cartMap = map;
		this.flg = false;
		this.boxCount = 0;
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		height = (int) (dm.density * 20);
		
		cacheCartMap = new HashMap<String, Integer>();
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		// The dialog animates the two loading drawables.
		dialog = new CustomProgressDialog(mActivity,"请稍后…",idList);
	}

	@Override
	public int getViewTypeCount() {
		
		// Must match the three values getItemViewType returns, so a recycled view always comes
		// back in the layout of its type.
		return 3;
	}
	
	public boolean isFlg() {
		return flg;
	}

	/**
	 * Marks every item, headers and products alike, without redrawing and without touching total,
	 * boxCount or cacheCartMap.
	 */
	public void setFlg(boolean flg) {
		this.flg = flg;
		for(GoodsCarGoodsVo vo : mData){
			vo.setSelect(flg);
		}
	}

	// 删除或重新加载后，从未选择的状态开始
	public void clearSelect() {
		// Items are cleared first so the next redraw shows them unchecked, and the total is reset
		// to a zero text the product listener can still parse.
		setFlg(false);
		boxCount = 0;
		cacheCartMap.clear();
		total.setText("￥0.00");
		allBox.setChecked(false);
	}

	public void setCount(int count) {
		this.count = count;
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
	public int getItemViewType(int position) {
		// A non-empty _id makes a product row; otherwise a non-empty supplier id makes a header;
		// an item with neither is a filler row.
		if((mData.get(position).get_id() != null && !"".equals(mData.get(position).get_id())) || (mData.get(position).getSupplierId() != null && !"".equals(mData.get(position).getSupplierId()))){
			if((mData.get(position).get_id() != null && !"".equals(mData.get(position).get_id()))){
				return TYPE_2;
			}else{
				return TYPE_1;
			}
		}else{
			return TYPE_3;
		}
	}

	@Override
	public View getView(final int position1, View converView, ViewGroup parent) {
		int type = getItemViewType(position1);
		Holder1 holder1 = null;
		Holder2 holder2 = null;
		
		// A new row inflates the layout for its type and keeps its holder in the tag; a recycled
		// row reuses that holder, which works because the list only hands back views of the same
		// type.
		if (converView == null ) {
			
			switch (type) {
			
			case TYPE_1:
				holder1 = new Holder1();
				converView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_cart_shop, null);
				holder1.checkBox = (CheckBox)converView.findViewById(R.id.check);
				holder1.name = (TextView)converView.findViewById(R.id.name);
				converView.setTag(holder1);
				break;
				
			case TYPE_2:
				holder2 = new Holder2();
				converView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_cart, null);
				holder2.rl_all = (RelativeLayout) converView.findViewById(R.id.rl_all);
				holder2.checkBox = (CheckBox)converView.findViewById(R.id.check);
				holder2.name = (TextView)converView.findViewById(R.id.name);
				holder2.image =(ImageView)converView.findViewById(R.id.image);
				holder2.price =(TextView)converView.findViewById(R.id.grid_price);
				holder2.minus =(ImageButton)converView.findViewById(R.id.minus);
				holder2.plus =(ImageButton)converView.findViewById(R.id.plus);
				holder2.num =(TextView)converView.findViewById(R.id.num);
				holder2.msg =(TextView)converView.findViewById(R.id.msg);
				converView.setTag(holder2);
				break;
				
			// Filler rows get no holder, and nothing is bound to them below.
			case TYPE_3:
				converView  = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_cart_view, null);
				break;

			}
			
		}else{
			
			switch (type) {
			case TYPE_1:
				holder1 = (Holder1) converView.getTag();
				break;
			case TYPE_2:
				holder2 = (Holder2) converView.getTag();
				break;
			}

		}
		final GoodsCarGoodsVo vo2 = mData.get(position1);
		
		switch (type) {
		case TYPE_1:
			holder1.name.setText(vo2.getGoodsTitle());
			holder1.checkBox.setTag(vo2);// 重用的行只响应它现在显示的条目
			// setChecked runs whatever listener the recycled checkbox still holds, so the tag set
			// just above lets that listener tell whether the row still shows the same item.
			holder1.checkBox.setChecked(vo2.isSelect());
			holder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Ignores changes for items that have left the list, or changes fired on a row
					// now bound to another item.
					if(!mData.contains(vo2) || buttonView.getTag() != vo2){
						return;
					}
					vo2.setSelect(isChecked);
					if(isChecked){
						boxCount ++;
					}else{
						boxCount --;
					}
					// Checking the last expected header checks the select-all box; any other
					// change unchecks it and clears flg.
					if(boxCount == count){
						flg = true;
						allBox.setChecked(true);
					}else{
						flg = false;
						allBox.setChecked(false);
					}
					// Example: a supplier with three products all selected has a cache count of 3
					// and a cartMap count of 3. Unchecking one product drops the cache to 2, and
					// the product listener then clears the header. When the redraw reaches this
					// line, 2 + 1 == 3, so the other two products stay selected.
					if((!isChecked) && cacheCartMap.get(vo2.getSupplierId()) != null && ((cacheCartMap.get(vo2.getSupplierId()) + 1) == cartMap.get(vo2.getSupplierId()))){
						// 取消的是最后一个被选商品引起的商家取消，不改动商品的选择
					}else{
						// Otherwise every product after the header, up to the next row with a null
						// id or the end of the list, takes the header's new state.
						int i = mData.indexOf(vo2)+1;
						while (mData.get(i).get_id() != null) {
							mData.get(i).setSelect(isChecked);
							i++;
							if(i == mData.size()){
								break;
							}
						}
						// Redraws so the product checkboxes show their new states.
						notifyDataSetChanged();
					}
				}
			});
			
			break;
		case TYPE_2:
			
			holder2.name.setText(vo2.getGoodsTitle());			
			DisplayImageOptions options1 = Options.getListOptions();
			String url1 = vo2.getPicMainPath();
			if(url1 != null && !"".equals(url1)){
				ImageLoader.getInstance().displayImage(url1,holder2.image, options1);
				// 获取原图片宽高比
				Double db = Double.valueOf(StringUtil.getWhrate(url1));
				// Density is read again here to turn the 80dp image box into pixels.
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Example: a ratio of 2 at density 3 gives 240 by 120 pixels; a ratio of 0.5 at
				// density 2 gives 80 by 160 pixels.
				if(db > 1){
					// 比例大于1时宽度固定为80dp
					RelativeLayout.LayoutParams pp =new RelativeLayout.LayoutParams((int) (80 * dm.density),(int) (80 * dm.density / db));
					pp.addRule(RelativeLayout.CENTER_VERTICAL);
					holder2.image.setLayoutParams(pp);	
				}else{
					// 否则高度固定为80dp
					RelativeLayout.LayoutParams pp =new RelativeLayout.LayoutParams((int) (80 * dm.density * db),(int) (80 * dm.density));
					pp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					holder2.image.setLayoutParams(pp);					
				}				
			}else{
				ImageLoader.getInstance().displayImage(null, holder2.image);// 没有图片：取消重用行上一条的图片
			}
			
			DecimalFormat df1 = new DecimalFormat("#,##0.00");
			holder2.price.setText("￥"+df1.format(vo2.getGoodsPrice()));
			holder2.num.setText(String.valueOf(vo2.getBuyNum()));
			holder2.checkBox.setTag(vo2);
			holder2.checkBox.setChecked(vo2.isSelect());
			// Only an isGround value of 1 hides the message; any other value shows the getIsMsg
			// text.
			if(vo2.getIsGround() == 1){
				holder2.msg.setVisibility(View.GONE);
			}else{
				holder2.msg.setVisibility(View.VISIBLE);
				holder2.msg.setText(vo2.getIsMsg());
			}
			
			holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!mData.contains(vo2) || buttonView.getTag() != vo2){
						return;
					}
					int count;
					// Selected count for this supplier, starting from 0 when nothing has been
					// recorded yet.
					if(cacheCartMap.get(vo2.getSupplierId()) == null){
						count = 0;
					}else{
						count = cacheCartMap.get(vo2.getSupplierId());
					}
					if(isChecked){
						count ++;
						
						// The currency sign and grouping commas are stripped so BigDecimal can
						// parse the text; the line amount is price times buy number. Example:
						// "￥1,234.50" with price 10.00 and quantity 2 becomes 1254.50 and is shown
						// as "￥1,254.50".
						String t = total.getText().toString().replace("￥", "").replace(",", "");
						BigDecimal bd = new BigDecimal(t);
						bd = bd.add(vo2.getGoodsPrice().multiply(BigDecimal.valueOf(vo2.getBuyNum())));
						
						DecimalFormat df = new DecimalFormat("#,##0.00");
						total.setText("￥"+df.format(bd));
					}else{
						count --;
						
						String t1 = total.getText().toString().replace("￥", "").replace(",", "");
						BigDecimal bd1 = new BigDecimal(t1);
						bd1 = bd1.subtract(vo2.getGoodsPrice().multiply(BigDecimal.valueOf(vo2.getBuyNum())));
						
						DecimalFormat df1 = new DecimalFormat("#,##0.00");
						total.setText("￥"+df1.format(bd1));
					}
					
					vo2.setSelect(isChecked);
					cacheCartMap.put(vo2.getSupplierId(), count);
					// Once every product of the supplier is selected, this walks back over product
					// rows to the header and selects it.
					if(count == cartMap.get(vo2.getSupplierId())){
						int j = mData.indexOf(vo2)-1;
						if(j >= 0){
							while (mData.get(j).get_id() != null) {
								j--;
							}
							mData.get(j).setSelect(true);
							notifyDataSetChanged();
						}
					}else if(!isChecked && ((count + 1) == cartMap.get(vo2.getSupplierId()))){
						int k = mData.indexOf(vo2)-1;
						if(k >= 0){
							while (mData.get(k).get_id() != null) {
								k--;
							}
							mData.get(k).setSelect(false);
							notifyDataSetChanged();
						}
					}
					
				}
			});

			final TextView textView = holder2.num;			
			holder2.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each quantity button acts only while ClickUtil.processFlag is set, and it
					// calls setProcessFlag and getTime before doing any work.
					if (ClickUtil.processFlag) {
						ClickUtil.setProcessFlag();
						ClickUtil.getTime();

						String buynumString = textView.getText().toString();
						int buynum = Integer.valueOf(buynumString);
						buynum--;
						
						// Quantity never goes below 1; a tap at 1 does nothing, not even the
						// server update.
						if (buynum >= 1) {	
							
							textView.setText(String.valueOf(buynum));
							vo2.setBuyNum(buynum);
							
							// The quantity changed by exactly one, so a selected item's total
							// moves by one unit price.
							if(vo2.isSelect() && buynum >= 1){
								String s = total.getText().toString().replace("￥", "").replace(",", "");
								BigDecimal bd = new BigDecimal(s);
								bd = bd.subtract(vo2.getGoodsPrice());
								DecimalFormat df = new DecimalFormat("#,##0.00");
								total.setText("￥"+df.format(bd));
							}
							
							doPostBuynum();
							
						}
					}
				}
			});
			
			holder2.plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickUtil.processFlag) {
						ClickUtil.setProcessFlag();
						ClickUtil.getTime();
						
						String buynumString = textView.getText().toString();
						int buynum = Integer.valueOf(buynumString);
						buynum++;
						
						// No upper limit on the quantity is applied here.
						textView.setText(String.valueOf(buynum));
						vo2.setBuyNum(buynum);
						
						if(vo2.isSelect()){
							String s = total.getText().toString().replace("￥", "").replace(",", "");
							BigDecimal bd = new BigDecimal(s);
							bd = bd.add(vo2.getGoodsPrice());
							DecimalFormat df = new DecimalFormat("#,##0.00");
							total.setText("￥"+df.format(bd));							
						}						
						
						doPostBuynum();							
					}
				}
			});
			
			holder2.rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Style 1 fetches the goods detail and passes it through Application.objMap
					// under "shop_detail" before opening the shopping detail page. Style 2 opens
					// the service page with only the id. Any other style does nothing.
					if (vo2.getStyle() == 1) {
						RequestParams params = new RequestParams();
						params.put("_id", vo2.get_id());
						params.put("picType", "m");
						params.put("userId",Application.app.getUserVo().get_id());
						// The dialog stays up until the response arrives; on a failed response it
						// is dismissed and the server message is shown.
						dialog.show();
						MyHttpClient.getDefault().post(
								"/cus/goods/v1/detail", params,
								new MyJsonHttpResponseHandler() {
									@Override
									protected void onResponse(ExecutionResult r) {
										if (r.isSuccessed()) {
											JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
											try {
												String data = jsonResult.getJsonObject().getString("data");
												Application.objMap.put("shop_detail",data);
												dialog.dismiss();
												Intent detail = new Intent(mActivity, ShoppingDetailActivity.class);
												detail.putExtra("cart_flg", "true");
												mActivity.startActivity(detail);
											} catch (JSONException e) {
												e.printStackTrace();
											}

										} else {

											dialog.dismiss();
											Toast.makeText(mActivity,r.getMessage(),Toast.LENGTH_SHORT).show();
										}
									}
								});

					} else if (vo2.getStyle() == 2) {
						Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
						intent.putExtra("_id", vo2.get_id());
						mActivity.startActivity(intent);
					}
				}
			});
			
			break;
		}	
		return converView;
	}

	/**
	 * Views of a supplier header row.
	 */
	public class Holder1{
		public CheckBox checkBox;
		public TextView name;
	}
	
	/**
	 * Views of a product row; rl_all is the tap target that opens the detail page.
	 */
	public class Holder2{
		public RelativeLayout rl_all;
		public CheckBox checkBox;
		public TextView name;
		public ImageView image;
		public TextView price;
		public ImageButton minus;
		public ImageButton plus;
		public TextView num;
		public TextView msg;
	}
	
	/**
	 * Sends all product rows with their current buy numbers, not just the changed one. Rows are
	 * picked by a non-empty _id, as in getItemViewType.
	 */
	public void doPostBuynum(){
		RequestParams params = new RequestParams();
		ArrayList<GoodsCarGoodsVo> cartList = new ArrayList<GoodsCarGoodsVo>();
		for(GoodsCarGoodsVo caVo : mData){
			if((caVo.get_id() != null && !"".equals(caVo.get_id()))){
				cartList.add(caVo);
			}
		}		 
		// If the JSON conversion throws, the stack trace is printed and the request still goes out
		// without goodsVoList.
		try {
			params.put("goodsVoList", JsonUtil.beanToJson(cartList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("opUserId", Application.app.getUserVo().get_id());
		params.put("userId", Application.app.getUserVo().get_id());
		MyHttpClient.getDefault().post("/cus/goodsCar/v1/uptCount", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				// A successful response changes nothing. A failure dismisses the dialog and shows
				// the server message, while the new numbers already on screen are kept.
				if(!r.isSuccessed()){
					dialog.dismiss();
					Toast.makeText(mActivity,r.getMessage(),Toast.LENGTH_SHORT).show();	
				}
			}
		});
	}

}
