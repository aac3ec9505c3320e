/*
 * Shows a single-supplier order that was built elsewhere, submits it and then starts payment.
 * onCreate loads the payment methods from the server through getType and the order snapshot from
 * Application.objMap through initData, then fills the screen and computes tax, service charge,
 * freight and total into TextViews. Those TextViews are the shared state: onClick and saveOrder
 * parse the displayed amounts back into BigDecimal, and getFee rewrites them whenever the address,
 * an item or the express choice changes. saveOrder posts the order and then, depending on the
 * chosen payment type, finishes, hands a signed order to PayTask on a worker thread whose result
 * comes back through mHandler, or sends a WeChat PayReq.
 */
package com.velvavio.lanremex.app.me.activity.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.mydialog.PaymentDialogWindow;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.basic.util.PayResult;
import com.velvavio.lanremex.app.basic.util.PayUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.me.adapter.ExpressAdapter;
import com.velvavio.lanremex.app.me.adapter.OrderConfirmAdapter;
import com.velvavio.lanremex.app.me.adapter.PayDialogAdapter;
import com.velvavio.lanremex.app.me.vo.ExpressSupplyVo;
import com.velvavio.lanremex.app.me.vo.GoodsCarGoodsVo;
import com.velvavio.lanremex.app.me.vo.GoodsCarSupplierVo;
import com.velvavio.lanremex.app.me.vo.OrderDetailVo;
import com.velvavio.lanremex.app.me.vo.OrderVo;
import com.velvavio.lanremex.app.me.vo.PaymentVo;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;
import com.velvavio.lanremex.app.me.vo.UsercardVo;
import com.velvavio.lanremex.app.shopping.activity.CertificateActivity;
import com.velvavio.lanremex.app.shopping.activity.SeccessActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingAddress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each ￥ amount is kept as formatted text with the pattern #,##0.00, so 1234.5 shows as ￥1,234.50.
 * Every reader strips the ￥ sign and the commas before parsing, which turns that text back into
 * 1234.50.
 */
@SuppressWarnings("unused")
public class OrderConfirmActivity extends FragmentActivity implements OnClickListener {
	private RelativeLayout back,rl_name,rl_ip;
	private MyListView shop_list,express_list;
	private TextView user_name,user_tel,user_adds,total,confirm,shop_name,fare,taxation,userName,userIp,s_fee,ats,its,nameLbl,ipLbl,ssm,taxsm;
	private UsercardVo userCardVo;
	/**
	 * Payment methods from getType. This stays null until that request succeeds, and confirm does
	 * nothing while it is null.
	 */
	private ArrayList<PaymentVo> mPayList;
	private GoodsCarSupplierVo supplierVo;
	private ReceiptVo receiptVo;
	/**
	 * Express suppliers for the order. The row picked in expressAdapter indexes into this list in
	 * getFee and saveOrder.
	 */
	private ArrayList<ExpressSupplyVo> expVoList;
	private OrderVo vo;
	private OrderConfirmAdapter adapter;
	private ExpressAdapter expressAdapter;
	/**
	 * Set from the save response and later used by mHandler as the URL that confirms a successful
	 * PayTask payment.
	 */
	private String wxAppReturnUrl;
	private CustomProgressDialog dialog;
	private IWXAPI msgApi;
	private PaymentDialogWindow payment;
	/**
	 * Index into mPayList of the chosen payment method. It is 0 until the payment dialog is
	 * confirmed, and that is the entry used for zero-total orders.
	 */
	private int pay_inx;
	private PayDialogAdapter payAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_activity_order_confirm);
		// Two frames are passed to CustomProgressDialog, which is shown while saveOrder runs and
		// dismissed by its response or its failure.
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		//实例化自定义dialog
		dialog = new CustomProgressDialog(this,"请稍后…", idList);
		
		back = (RelativeLayout) findViewById(R.id.head_black);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_ip = (RelativeLayout) findViewById(R.id.rl_ip);
		rl_ip.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_tel = (TextView) findViewById(R.id.user_tel);
		user_adds = (TextView) findViewById(R.id.user_adds);
		shop_list = (MyListView) findViewById(R.id.shop_list);
		express_list = (MyListView) findViewById(R.id.express_list);
		total = (TextView) findViewById(R.id.total);
		confirm = (TextView) findViewById(R.id.confirm);
		shop_name = (TextView) findViewById(R.id.shop_name);
		fare = (TextView) findViewById(R.id.fare);
		taxation = (TextView) findViewById(R.id.taxation);
		userName = (TextView) findViewById(R.id.userName);
		userIp = (TextView) findViewById(R.id.userIp);
		s_fee = (TextView) findViewById(R.id.s_fee);
		ats = (TextView) findViewById(R.id.ats);
		its = (TextView) findViewById(R.id.its);
		nameLbl = (TextView) findViewById(R.id.nameLbl);
		ipLbl = (TextView) findViewById(R.id.ipLbl);
		taxsm = (TextView) findViewById(R.id.taxsm);
		ssm = (TextView) findViewById(R.id.ssm);
		
		back.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		// getType is asynchronous, so the payment dialog may not exist yet when the user taps
		// confirm; the mPayList null check in onClick covers that.
		getType();
		
		// initData must run before the adapters below, because it sets supplierVo, expVoList and
		// receiptVo, which they read.
		initData();
		
		shop_name.setText(supplierVo.getName());
		// The adapter gets the total view and a listener it invokes on item changes. For a
		// delivery order with a chosen address the listener calls getFee; otherwise it recomputes
		// tax, service charge and total here without any freight.
		adapter = new OrderConfirmAdapter(OrderConfirmActivity.this, supplierVo.getGoodsVoList(),total,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (supplierVo.getIsExp() == 1) {
					if (receiptVo == null || receiptVo.get_id() == null || "".equals(receiptVo.get_id())) {
						Toast.makeText(OrderConfirmActivity.this, "亲，还没选择收货地址哦。", Toast.LENGTH_SHORT).show();
						
						// Same rules as getFee: tax counts only for overseas suppliers whose
						// summed tax exceeds taxLimit. For example, tax 20 × 3 items = 60 against
						// a limit of 50 shows ￥60.00, while a sum of 40 would show ￥0.00 and add
						// nothing.
						double sui = 0;
						double sum = 0;
						DecimalFormat df = new DecimalFormat("#,##0.00");
						for (int i = 0; i < supplierVo.getGoodsVoList().size(); i++) {
							sui += supplierVo.getGoodsVoList().get(i).getTax() * supplierVo.getGoodsVoList().get(i).getBuyNum();
							
							sum += supplierVo.getGoodsVoList().get(i).getGoodsPrice().doubleValue() * supplierVo.getGoodsVoList().get(i).getBuyNum();
						}
						
						if (supplierVo.getIsOverseas() == 1) {
							if (sui > supplierVo.getTaxLimit()) {
								taxation.setText("￥" + df.format(BigDecimal.valueOf(sui)));
							} else {
								taxation.setText("￥0.00");
								sui = 0;
							}
						} else {
							taxation.setText("￥0.00");
							sui = 0;
						}
						
						// The service charge applies below goodsLimit: with sum 80, goodsLimit 99
						// and charge 10, the total becomes 90 plus any tax.
						if (sum < supplierVo.getGoodsLimit()) {
							s_fee.setText("￥" + df.format(supplierVo.getServiceCharge()));
							total.setText("￥" + df.format(sum + sui + supplierVo.getServiceCharge()));
						} else {
							s_fee.setText("￥0.00");
							total.setText("￥" + df.format(sum + sui));
						}
						return;
					}
					getFee();
				}
			}
		});
		shop_list.setAdapter(adapter);
		
		if (supplierVo.getIsExp() == 1) {
			// Built only for express orders, so expressAdapter stays null otherwise, and saveOrder
			// reads it only when isExp is 1. Its listener repeats the same recalculation as the
			// goods adapter.
			expressAdapter = new ExpressAdapter(OrderConfirmActivity.this, expVoList, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (supplierVo.getIsExp() == 1) {
						if (receiptVo == null || receiptVo.get_id() == null || "".equals(receiptVo.get_id())) {
							Toast.makeText(OrderConfirmActivity.this, "亲，还没选择收货地址哦。", Toast.LENGTH_SHORT).show();
							
							// Without an address no freight can be quoted, so only goods, tax and
							// service charge are shown.
							double sui = 0;
							double sum = 0;
							DecimalFormat df = new DecimalFormat("#,##0.00");
							for (int i = 0; i < supplierVo.getGoodsVoList().size(); i++) {
								sui += supplierVo.getGoodsVoList().get(i).getTax() * supplierVo.getGoodsVoList().get(i).getBuyNum();
								
								sum += supplierVo.getGoodsVoList().get(i).getGoodsPrice().doubleValue() * supplierVo.getGoodsVoList().get(i).getBuyNum();
							}
							
							if (supplierVo.getIsOverseas() == 1) {
								if (sui > supplierVo.getTaxLimit()) {
									taxation.setText("￥" + df.format(BigDecimal.valueOf(sui)));
								} else {
									taxation.setText("￥0.00");
									sui = 0;
								}
							} else {
								taxation.setText("￥0.00");
								sui = 0;
							}
							
							if (sum < supplierVo.getGoodsLimit()) {
								s_fee.setText("￥" + df.format(supplierVo.getServiceCharge()));
								total.setText("￥" + df.format(sum + sui + supplierVo.getServiceCharge()));
							} else {
								s_fee.setText("￥0.00");
								total.setText("￥" + df.format(sum + sui
										));
							}
							return;
						}
						getFee();
					}
				}
			},receiptVo);
			express_list.setAdapter(expressAdapter);
		}
		
		// The bottom bar is split by screen width: a quarter for confirm, a third for the total
		// and five twelfths for view_ll. That is 3/12 + 4/12 + 5/12, the full width, each part 40
		// dp tall.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		LayoutParams param = new LayoutParams(dm.widthPixels/4, (int)(40*dm.density));
		confirm.setLayoutParams(param);
		
		LayoutParams param_t = new LayoutParams(dm.widthPixels/3, (int)(40*dm.density));
		findViewById(R.id.rl_total).setLayoutParams(param_t);
		
		LayoutParams param_view = new LayoutParams(dm.widthPixels*5/12, (int)(40*dm.density));
		findViewById(R.id.view_ll).setLayoutParams(param_view);
		
		// saveOrder needs this WeChat API handle to check for the app and to send the pay request.
		msgApi = WXAPIFactory.createWXAPI(this,null);
	}
	
	/**
	 * Fetches the payment methods and builds the payment dialog around them. Choosing in the
	 * dialog records the adapter's index in pay_inx and calls saveOrder, so for a non-zero total
	 * this dialog is the only route to saveOrder.
	 */
	private void getType() {
		RequestParams params = new RequestParams();
		
		MyHttpClient.getDefault().post("/cus/goodsOrder/v1/payment", params,
				new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						// The data field is itself a JSON string, so it is parsed a second time to
						// reach paymentVoList.
						String data = jsonResult.getJsonObject().getString("data");
						String paymentVoList = new JSONObject(data).getString("paymentVoList");
						
						Gson gson = new Gson();
						mPayList = gson.fromJson(paymentVoList, new TypeToken<List<PaymentVo>>() {}.getType());
						payAdapter = new PayDialogAdapter(
								OrderConfirmActivity.this, mPayList);
						payment = new PaymentDialogWindow(
								OrderConfirmActivity.this, new OnClickListener() {

									@Override
									public void onClick(View v) {
										payment.dismiss();
										pay_inx = payAdapter.getIndex();
										saveOrder();
									}
								}, payAdapter);
					} catch (JSONException e) {
						// On a parse error mPayList stays null, and confirm keeps returning early.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(OrderConfirmActivity.this, r.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		String orderData = (String) Application.objMap.get("orderData");
		try {
			JSONObject jsonObject = new JSONObject(orderData);
			String receiptVos = jsonObject.getString("receiptVo");
			String supplierVos = jsonObject.getString("supplierVo");
			String expVoLists = jsonObject.getString("expVoList");
			String userCardVos = jsonObject.getString("userCardVo");
			String defaultFreight = jsonObject.getString("defaultFreight");
			String smallServiceCharge = jsonObject.getString("smallServiceCharge");
			String taxOver50 = jsonObject.getString("taxOver50");
			// taxOver50 and smallServiceCharge are shown as they are in taxsm and ssm.
			taxsm.setText(taxOver50);
			ssm.setText(smallServiceCharge);
			
			Gson gson = new Gson();
			receiptVo = gson.fromJson(receiptVos, new TypeToken<ReceiptVo>() {}.getType());
			supplierVo = gson.fromJson(supplierVos, new TypeToken<GoodsCarSupplierVo>() {}.getType());
			expVoList = gson.fromJson(expVoLists, new TypeToken<ArrayList<ExpressSupplyVo>>() {}.getType());
			userCardVo = gson.fromJson(userCardVos, new TypeToken<UsercardVo>() {}.getType());
			
			// isExp 1 marks an order that needs delivery; only then are the address, certificate,
			// express and fee rows shown.
			if (supplierVo.getIsExp() == 1) {
				rl_name.setVisibility(View.VISIBLE);
				rl_ip.setVisibility(View.VISIBLE);
				taxation.setVisibility(View.VISIBLE);
				findViewById(R.id.express_lbl).setVisibility(View.VISIBLE);
				express_list.setVisibility(View.VISIBLE);
				findViewById(R.id.buy_lbl).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_fare).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_taxation).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_s_fee).setVisibility(View.VISIBLE);
				findViewById(R.id.view_express_lbl).setVisibility(View.VISIBLE);
				findViewById(R.id.view_express).setVisibility(View.VISIBLE);
				findViewById(R.id.view_rl_fare).setVisibility(View.VISIBLE);
				findViewById(R.id.view_rl_taxation).setVisibility(View.VISIBLE);
				findViewById(R.id.view_rl_s_fee).setVisibility(View.VISIBLE);
				
				if (receiptVo != null) {
					user_name.setText(receiptVo.getName());
					user_tel.setText(receiptVo.getMobile());
					user_adds.setText(receiptVo.getAddress());
				}
				
				// ats stays visible while no address with an id is present; onActivityResult hides
				// it once an address is chosen.
				if(receiptVo != null && receiptVo.get_id() != null && !("").equals(receiptVo.get_id())){
					ats.setVisibility(View.GONE);
				}else{
					ats.setVisibility(View.VISIBLE);
				};
				
				// A certificate with an id shows the name and number labels and hides its;
				// otherwise the reverse.
				if(userCardVo != null && userCardVo.get_id() != null && !("").equals(userCardVo.get_id())){
					nameLbl.setVisibility(View.VISIBLE);
					ipLbl.setVisibility(View.VISIBLE);
					its.setVisibility(View.GONE);
				}else{
					nameLbl.setVisibility(View.GONE);
					ipLbl.setVisibility(View.GONE);
					its.setVisibility(View.VISIBLE);
				};
			} else {
				rl_name.setVisibility(View.GONE);
				rl_ip.setVisibility(View.GONE);
				taxation.setVisibility(View.GONE);
				findViewById(R.id.express_lbl).setVisibility(View.GONE);
				express_list.setVisibility(View.GONE);
				findViewById(R.id.buy_lbl).setVisibility(View.GONE);
				findViewById(R.id.rl_fare).setVisibility(View.GONE);
				findViewById(R.id.rl_taxation).setVisibility(View.GONE);
				findViewById(R.id.rl_s_fee).setVisibility(View.GONE);
				findViewById(R.id.view_express_lbl).setVisibility(View.GONE);
				findViewById(R.id.view_express).setVisibility(View.GONE);
				findViewById(R.id.view_rl_fare).setVisibility(View.GONE);
				findViewById(R.id.view_rl_taxation).setVisibility(View.GONE);
				findViewById(R.id.view_rl_s_fee).setVisibility(View.GONE);
			}
			
			userName.setText(userCardVo != null ? userCardVo.getCardName() : null);
			String ip = "";
			// The card number is passed through StringUtil.getFormatIdcard before display. A null
			// number leaves the field empty.
			if (userCardVo != null && userCardVo.getCardNo() != null) {
				ip = StringUtil.getFormatIdcard(userCardVo.getCardNo());
			}
			userIp.setText(ip);
			DecimalFormat df = new DecimalFormat("#,##0.00");
			// defaultFreight must hold an integer string, because Integer.valueOf throws
			// NumberFormatException, not JSONException, on anything else. This fare stays until
			// getFee replaces it with a quoted fee.
			fare.setText("￥"+df.format(Integer.valueOf(defaultFreight)));
			
			double sui = 0;
			double sum = 0;
			double fun = 0;
			// Unlike getFee, tax is summed here only for overseas suppliers; in either case it is
			// zeroed below unless it passes taxLimit.
			for (int i = 0; i < supplierVo.getGoodsVoList().size(); i++) {
				if (supplierVo.getIsOverseas() == 1) {
					sui += supplierVo.getGoodsVoList().get(i).getTax() * supplierVo.getGoodsVoList().get(i).getBuyNum();
				}
				
				sum += supplierVo.getGoodsVoList().get(i).getGoodsPrice().doubleValue() * supplierVo.getGoodsVoList().get(i).getBuyNum();
			}
			
			if (supplierVo.getIsOverseas() == 1) {
				if (sui > supplierVo.getTaxLimit()) {
					taxation.setText("￥" + df.format(BigDecimal.valueOf(sui)));
				} else {
					taxation.setText("￥0.00");
					sui = 0;
				}
			} else {
				taxation.setText("￥0.00");
				sui = 0;
			}
			
			// fun is the freight of the first express entry marked default. It stays 0 when no
			// entry is marked or the list is null.
			if (expVoList != null) {
				for (int i = 0; i < expVoList.size(); i++) {
					if (expVoList.get(i).getIsDefault() == 1) {
						fun = expVoList.get(i).getFreight();
						break;
					}
				}
			}
			
			// Here the service charge also requires the first goods item to have style 1, so the
			// list must hold at least one item. The default freight fun is added to the total,
			// e.g. sum 80 + tax 0 + freight 12 + charge 10 = ￥102.00.
			if (sum < supplierVo.getGoodsLimit() && supplierVo.getGoodsVoList().get(0).getStyle() == 1) {
				s_fee.setText("￥" + df.format(supplierVo.getServiceCharge()));
				total.setText("￥" + df.format(sum + sui + fun + supplierVo.getServiceCharge()));
			} else {
				s_fee.setText("￥0.00");
				total.setText("￥" + df.format(sum + sui + fun));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 14419:
				// The address screen is expected to have put receiptVo in objMap before returning
				// RESULT_OK, since it is read here without a null check.
				receiptVo = (ReceiptVo) Application.objMap.get("receiptVo");
				user_name.setText(receiptVo.getName());
				user_tel.setText(receiptVo.getMobile());
				user_adds.setText(receiptVo.getAddress());
				ats.setVisibility(View.GONE);
				
				getFee();
				
				break;
			case 3201:
				userCardVo = (UsercardVo) Application.objMap.get("userCardVo");
				userName.setText(userCardVo.getCardName());
				String ip = StringUtil.getFormatIdcard(userCardVo.getCardNo());
				userIp.setText(ip);
				nameLbl.setVisibility(View.VISIBLE);
				ipLbl.setVisibility(View.VISIBLE);
				its.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag(); 
			ClickUtil.getTime();
			switch (v.getId()) {
			case R.id.head_black:
				// Image loading is stopped and its memory cache is cleared before leaving.
				ImageLoader.getInstance().stop();
				ImageLoader.getInstance().clearMemoryCache();
				finish();
				break;
			case R.id.rl_name:
				Intent adds = new Intent(OrderConfirmActivity.this, ShoppingAddress.class);
				startActivityForResult(adds, 14419);
				break;
			case R.id.rl_ip:
				Intent cert = new Intent(OrderConfirmActivity.this, CertificateActivity.class);
				startActivityForResult(cert, 3201);
				break;
			case R.id.confirm:
				// Confirm checks three things in order: an address for delivery orders, a
				// certificate for overseas orders, and loaded payment methods. Any failure stops
				// the click.
				if (supplierVo.getIsExp() == 1 && (receiptVo == null || receiptVo.get_id() == null
						|| "".equals(receiptVo.get_id()))) {
					Toast.makeText(this, "亲，还没选择收货地址哦。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (supplierVo.getIsOverseas() == 1 && (userCardVo == null || userCardVo.get_id() == null
						|| "".equals(userCardVo.get_id()))) {
					Toast.makeText(this, "亲，还没选择证件哦。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mPayList == null) {// 支付方式还没取到
					return;
				}
				// The amount is taken from the displayed total, so ￥1,234.50 becomes 1234.50.
				// compareTo returning 1 means the amount is above zero.
				String numString = total.getText().toString().replace("￥", "").replace(",", "");
				BigDecimal numDecimal = new BigDecimal(numString);
				if (numDecimal.compareTo(new BigDecimal("0.00")) == 1) {//>
					// A positive total opens the payment dialog, whose listener from getType
					// continues to saveOrder.
					payment.showAtLocation((View) findViewById(R.id.confirm),
			                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// A zero total skips the dialog. The entry at pay_inx is marked as payment 0,
					// so saveOrder's response takes the branch for type 0 and finishes.
					mPayList.get(pay_inx).setPayment("0");
					saveOrder();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds an OrderVo, plus one OrderDetailVo per goods item, from the current VOs and displayed
	 * amounts, and posts them to the save endpoint. It expects pay_inx to index mPayList and, for
	 * delivery orders, receiptVo and expressAdapter to be set. The surrounding catch covers only
	 * the building of the request: a failure there, such as an unparsable amount, hides the
	 * progress dialog and shows a failure toast.
	 */
	private void saveOrder(){
		try{
			dialog.show();
			/*获取当前用户id*/
			SharedPreferences userDetails =
					getSharedPreferences("login", MODE_PRIVATE);
			String userId=userDetails.getString("_id", "");
			
			OrderVo order = new OrderVo();
			order.setRealname(userCardVo != null ? userCardVo.getCardName() : null); //实名小票名字
			order.setSupplierId(supplierVo.get_id()); //供应商id
			order.setIsExp(supplierVo.getIsExp()); //是否需要快递 0：不需要， 1：需要
			order.setIsOverseas(supplierVo.getIsOverseas()); //是否需要报关 0：不报关， 1：报关
			if (supplierVo.getIsExp() == 1) { //需要快递
				order.setCountyId(receiptVo.getAreaQuName()); //区
				order.setCityId(receiptVo.getAreaCityName()); //市
				order.setConsignee(receiptVo.getName()); //收货人
				order.setTel(receiptVo.getMobile()); //电话
				order.setAddress(receiptVo.getAddress()); //收货人地址
				order.setProId(receiptVo.getAreaProName()); //省
				order.setIdCard(userCardVo != null ? userCardVo.getCardNo() : null);//身份证号
				// Freight, tax, service charge and total are all parsed from their TextViews, so
				// they match what the user saw, including any fee quoted by getFee.
				String freightString = fare.getText().toString()
						.replace("￥", "").replace(",", "");
				BigDecimal freight = new BigDecimal(freightString);
				order.setFreight(freight); //运费
			}
			String taxString = taxation.getText().toString()
					.replace("￥", "").replace(",", "");
			BigDecimal tax = new BigDecimal(taxString);
			order.setTaxSum(tax);  //关税
			String feeString = s_fee.getText().toString()
					.replace("￥", "").replace(",", "");
			BigDecimal fee = new BigDecimal(feeString);
			order.setsServiceCharge(fee);  //服务费
			
			order.setOpUserId(userId);  //操作人id
			String numString = total.getText().toString()
					.replace("￥", "").replace(",", "");
			BigDecimal numDecimal = new BigDecimal(numString);
			order.setAmountSum(numDecimal); //总金额
			if (numDecimal.compareTo(new BigDecimal("0.00")) == 1) {//>
				// Payment is the chosen method's type as an integer for a positive total and 0
				// otherwise; the method id is sent in both cases.
				order.setPayment(Integer.valueOf(mPayList.get(pay_inx).getPayment())); //支付方式
			} else {
				order.setPayment(0); //支付方式
			}
			order.setPaymentId(mPayList.get(pay_inx).get_id()); //支付方式id
			if (supplierVo.getIsExp() == 1) {
				order.setExpSupplyId(expVoList.get(expressAdapter.getIndex()).get_id()); //快递供应商id
			} else {
				order.setExpSupplyId("");
			}
			
			List<OrderDetailVo> orderDetails = new ArrayList<OrderDetailVo>();
			for (int i = 0; i < supplierVo.getGoodsVoList().size(); i++) {
				OrderDetailVo orderDetail = new OrderDetailVo();
				orderDetail.setGoodsId(supplierVo.getGoodsVoList().get(i).get_id());//商品id
				orderDetail.setGoodsPrice(supplierVo.getGoodsVoList().get(i).getGoodsPrice());//商品金额
				orderDetail.setName(supplierVo.getGoodsVoList().get(i).getGoodsTitle());//商品名称
				orderDetail.setGoodsNum(supplierVo.getGoodsVoList().get(i).getBuyNum().longValue());//商品数量
				orderDetail.setOpUserId(userId);//操作人id
				orderDetail.setPicMainId(supplierVo.getGoodsVoList().get(i).getPicMainId());//商品主图id
				orderDetail.setGoodsNo(supplierVo.getGoodsVoList().get(i).getGoodsNo());//商品编码goodsNo
				orderDetail.setStyle(supplierVo.getGoodsVoList().get(i).getStyle());
				// Per-item freight is always zero; freight is set only at order level above.
				orderDetail.setFreight(BigDecimal.ZERO);
				orderDetails.add(orderDetail);
			}
		
			RequestParams params = new RequestParams();
			// Both objects go to the server as JSON strings in form parameters.
			params.put("orderVo", JsonUtil.beanToJson(order)); 
			params.put("orderDetailVo", JsonUtil.beanToJson(orderDetails)); 
			
			MyHttpClient.getDefault().post("/cus/goodsOrder/v1/save", params,
					new MyJsonHttpResponseHandler() {
				@Override
				protected void onResponse(ExecutionResult r) {
					dialog.dismiss();
					if (r.isSuccessed()) {
						JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
						try {
							// The response branch depends on the type stored on the chosen payment
							// entry. Type 0 ends here, 2 starts PayTask, 1 sends a WeChat request,
							// and any other value does nothing further.
							String type = mPayList.get(pay_inx).getPayment();
							if (type.equals("0")) {
								Toast.makeText(OrderConfirmActivity.this, "订单支付成功", Toast.LENGTH_SHORT)
								.show();
								finish();
							} else {
								// The data field is a JSON string holding the saved order, the
								// notify URLs and the return URL. The return URL is also stored in
								// objMap.
								String data = jsonResult.getJsonObject().getString("data");
								JSONObject jsonObject = new JSONObject(data);
								String returnOrderVo = jsonObject.getString("orderVo");
								String aliNotifyUrl = jsonObject.getString("aliNotifyUrl");
								final String wxNotifyUrl = jsonObject.getString("wxNotifyUrl");
								wxAppReturnUrl = jsonObject.getString("wxAppReturnUrl");
								Application.objMap.put("wxAppReturnUrl", wxAppReturnUrl);
								
								Gson gson = new Gson();
								vo = gson.fromJson(returnOrderVo, new TypeToken<OrderVo>() {}.getType());
								
								final String numString = total.getText().toString()
										.replace("￥", "").replace(",", "");
								final PayUtil util = new PayUtil();
								if ("2".equals(type)) {
									// Order number, creation time and amount are stored in objMap
									// for the screens that follow.
									Application.objMap.put("orderno", vo.getOrderNum());
									Application.objMap.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(vo.getCreateTime()));
									Application.objMap.put("money", numString);
									// 创建订单信息
									final String orderInfo = util.getOrderInfo(vo.getOrderNum(), "示例商店", "示例商店", numString, aliNotifyUrl);

									// 签名
									String sign = util.sign(orderInfo);
									try {
										// 对sign做URL编码
										sign = URLEncoder.encode(sign, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									// 完整的订单信息
									final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";

									// PayTask.pay blocks until the payment ends, so it runs on a
									// new thread and hands its result string to mHandler with what
									// 1.
									Runnable payRunnable = new Runnable() {

										@Override
										public void run() {
											// 构造PayTask 对象
											PayTask alipay = new PayTask(OrderConfirmActivity.this);
											// 调用支付接口，获取支付结果
											String result = alipay.pay(payInfo);

											Message msg = new Message();
											msg.what = 1;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};

									// 异步调用
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								} else if ("1".equals(type)) {
									// WeChat pay needs the app installed; otherwise only a toast
									// is shown and the activity stays open.
									if (msgApi.isWXAppInstalled()) {
										Application.objMap.put("orderno", vo.getOrderNum());
										SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										Application.objMap.put("date", df.format(vo.getCreateTime()));
										Application.objMap.put("money", numString);
										// The PayReq is built and sent off the main thread, and
										// the activity is finished after sending.
										Runnable payRunnable = new Runnable() {

											@Override
											public void run() {
												PayReq req = util.wxpay(vo.getOrderNum(), "示例商店",
														numString, wxNotifyUrl);
										        msgApi.registerApp("YOUR_WX_APP_ID");
										        msgApi.sendReq(req);
										        finish();
											}
										};

										// 异步调用
										Thread payThread = new Thread(payRunnable);
										payThread.start();
									} else {
										Toast.makeText(OrderConfirmActivity.this
												, "必须先安装微信,才能使用微信支付", Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(OrderConfirmActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(OrderConfirmActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views and start requests. It handles only what 1, the PayTask result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);

				// 获取交易状态码
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 通知服务端确认该笔订单
					RequestParams params = new RequestParams();
					// The confirmation posts the order number and the current user id to
					// wxAppReturnUrl from the save response. Success opens SeccessActivity and
					// failure shows the server message; both close this screen.
					params.put("out_trade_no", vo.getOrderNum());
					params.put("opUserId", Application.app.getUserVo().get_id());
					MyHttpClient.getDefault().post(wxAppReturnUrl, params, 
							new MyJsonHttpResponseHandler() {
						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								Intent intent = new Intent(OrderConfirmActivity.this,
										SeccessActivity.class);
								startActivity(intent);
								ImageLoader.getInstance().stop();
								ImageLoader.getInstance().clearMemoryCache();
								finish();
							} else {
								Toast.makeText(OrderConfirmActivity.this, r.getMessage(), Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}
					});
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status 8000 leaves the payment result pending, and the activity still
					// closes.
					Toast.makeText(OrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Any other status shows a failure toast and closes the activity.
					Toast.makeText(OrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Pending requests on the shared client are cancelled, and the objMap entries handed
		// between screens are removed so a later order screen does not read them.
		MyHttpClient.getDefault().cancelAllRequests();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		Application.objMap.remove("orderData");
		Application.objMap.remove("receiptVo");
		Application.objMap.remove("userCardVo");
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Total before freight. getFee sets it just before its fee request, so the response adds the
	 * quoted fee to it once, e.g. 90.00 + 12 shows ￥102.00.
	 */
	double totalValue = 0.00;
	/**
	 * Recomputes tax, service charge and the pre-freight total, then asks the server for the
	 * freight of the chosen express supplier. The quote covers the trip from the supplier's origin
	 * city to the address's province and city, for the summed weight. It requires receiptVo and
	 * expressAdapter to be set. Unlike initData, it adds no default freight, and the service
	 * charge ignores item style.
	 */
	private void getFee() {
		double weight = 0;
		double sui = 0;
		double sum = 0;
		DecimalFormat df = new DecimalFormat("#,##0.00");
		for (int i = 0; i < supplierVo.getGoodsVoList().size(); i++) {
			// Weight, tax and price are each multiplied by buyNum; e.g. two items of weight 0.5
			// give a weight of 1.0.
			weight += supplierVo.getGoodsVoList().get(i).getBuyNum()
					* supplierVo.getGoodsVoList().get(i).getWeight();
			sui += supplierVo.getGoodsVoList().get(i).getBuyNum()
					* supplierVo.getGoodsVoList().get(i).getTax();
			sum += supplierVo.getGoodsVoList().get(i).getBuyNum()
					* supplierVo.getGoodsVoList().get(i).getGoodsPrice().doubleValue();
		}
		
		if (supplierVo.getIsOverseas() == 1) {
			if (sui > supplierVo.getTaxLimit()) {
				taxation.setText("￥" + df.format(BigDecimal.valueOf(sui)));
			} else {
				taxation.setText("￥0.00");
				sui = 0;
			}
		} else {
			taxation.setText("￥0.00");
			sui = 0;
		}
		
		if (sum < supplierVo.getGoodsLimit()) {
			s_fee.setText("￥" + df.format(supplierVo.getServiceCharge()));
			total.setText("￥" + df.format(sum + sui + supplierVo.getServiceCharge()));
			totalValue = sum + sui + supplierVo.getServiceCharge();
		} else {
			s_fee.setText("￥0.00");
			total.setText("￥" + df.format(sum + sui));
			totalValue = sum + sui;
		}
		
		RequestParams params = new RequestParams();
		params.put("expSupplyId", expVoList.get(expressAdapter.getIndex()).get_id());//快递公司id
		params.put("formCityId", expVoList.get(expressAdapter.getIndex()).getFromCity());//起始城市
		params.put("toCityId", receiptVo.getAreaCityName());//目的城市
		params.put("toProId", receiptVo.getAreaProName());//目的省
		
		params.put("weight", weight);//物流重量
		
		System.out.println("-->Constants.FEE: "+params.toString());
		MyHttpClient.getDefault().post("/lanremex/shopExp/fee", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						
						String feeStr = new JSONObject(data).getString("fee");
						// The quote is applied only for delivery orders: fare shows the fee and
						// the total becomes totalValue plus the fee. Otherwise fare reads ￥0.00.
						if(supplierVo.getIsExp() == 1){
							BigDecimal fee = new BigDecimal(feeStr);
							fare.setText("￥"+df.format(fee));
							total.setText("￥"+df.format(BigDecimal.valueOf(totalValue).add(fee)));
						}else{
							fare.setText("￥0.00");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// On failure the total keeps the pre-freight value set above, while fare keeps
					// its previous text.
					Toast.makeText(OrderConfirmActivity.this, r.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
}
