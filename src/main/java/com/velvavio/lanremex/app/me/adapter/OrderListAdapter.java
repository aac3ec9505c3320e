/*
 * Binds a list of orders to rows whose status label, action buttons and tracking link all depend
 * on each order's numeric state, and it runs the actions those buttons start. On a pending order,
 * the pay button opens a payment-method dialog. Choosing Alipay builds and signs an order string,
 * runs the blocking pay call on a worker thread and posts the result to mHandler. On success,
 * mHandler reports the order to the server and opens the success screen. Choosing WeChat sends a
 * PayReq through msgApi instead. Cancel and delete ask for confirmation, post to the server and,
 * on success, update or drop the row and ask the hosting MeOrderActivity's adapter to reload; the
 * setters must run before any pay click, because the click handlers read those fields at that
 * moment.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.mydialog.PaymentDialogWindow;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.LinearLayoutForListView;
import com.velvavio.lanremex.app.basic.util.PayResult;
import com.velvavio.lanremex.app.basic.util.PayUtil;
import com.velvavio.lanremex.app.me.activity.order.ExpActivity;
import com.velvavio.lanremex.app.me.activity.order.MeOrderActivity;
import com.velvavio.lanremex.app.me.vo.OrderEvaluateVo;
import com.velvavio.lanremex.app.me.vo.PaymentVo;
import com.velvavio.lanremex.app.shopping.activity.SeccessActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingEvaluateActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderListAdapter extends BaseAdapter{

	/**
	 * Owning screen, used as the context for inflating, dialogs, toasts and launching screens.
	 * After a successful cancel or delete it is cast to MeOrderActivity, so the adapter must be
	 * hosted by that activity.
	 */
	private Activity mActivity;
	/**
	 * Holds the caller's list by reference, not a copy, so removing a deleted order here also
	 * removes it from the caller's list.
	 */
	private ArrayList<OrderEvaluateVo> mData;
	/**
	 * Payment methods shown in the dialog; payAdapter.getIndex() selects one, and getPayment() "1"
	 * means WeChat and "2" means Alipay. It is null until setmPayVos is called, and the pay click
	 * reads it.
	 */
	private ArrayList<PaymentVo> mPayVos ;
	/**
	 * Both this and payment are rebuilt on every pay click, and the inner selection handler reads
	 * them back through these fields.
	 */
	private PayDialogAdapter payAdapter;
	private PaymentDialogWindow payment;
	private IWXAPI msgApi;
	/**
	 * Order number of the payment most recently started. mHandler reads it when Alipay reports
	 * success, and only the latest choice is kept.
	 */
	private String num;
	/**
	 * Read once in the constructor from the "login" preferences and empty when absent; cancel and
	 * delete send it as both opUserId and userId.
	 */
	private String userId;
	/**
	 * Passed as the last argument to PayUtil.getOrderInfo when building the Alipay order string.
	 */
	private String url;
	/**
	 * Passed to PayUtil.wxpay when building the WeChat request.
	 */
	private String wxNotifyUrl;
	/**
	 * Server endpoint that mHandler posts to after Alipay returns a success status.
	 */
	private String wxAppReturnUrl;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * construction must happen on the main thread for the pay thread's result to reach UI code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Message 1 carries the raw result string returned by PayTask.pay on the worker
				// thread.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// The success report sends the user id from Application.app rather than the
					// userId field read from preferences.
					RequestParams params = new RequestParams();
					params.put("out_trade_no", num);
					params.put("opUserId", Application.app.getUserVo().get_id());
					MyHttpClient.getDefault().post(wxAppReturnUrl, params,
							new MyJsonHttpResponseHandler() {
								@Override
								protected void onResponse(
										ExecutionResult<Map<String, Object>> r) {
									if (r.isSuccessed()) {
										Intent intent = new Intent(mActivity,
												SeccessActivity.class);
										// The success screen's result returns to mActivity's
										// onActivityResult under request code 1952.
										mActivity.startActivityForResult(
												intent, 1952);
									} else {
										Toast.makeText(mActivity,
												r.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// A status of "8000" only shows a toast saying the result is being confirmed
					// and makes no server call; any other non-success status shows a failure
					// toast.
					Toast.makeText(mActivity, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					Toast.makeText(mActivity, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			}
		};
	};

	public OrderListAdapter(Activity activity, ArrayList<OrderEvaluateVo> data) {
		mActivity = activity;
		mData = data;
		// The API is created with a null app id; registerApp is called later, inside the WeChat
		// pay runnable, just before sendReq.
		msgApi = WXAPIFactory.createWXAPI(mActivity, null);
		SharedPreferences sp = activity.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// Defaults to an empty string, so cancel and delete still send the parameters when no
		// login was stored.
		userId = sp.getString("_id", "");
	}
	

	/**
	 * Caches one row's view lookups; it is stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	public class Holder {

		public TextView order_no; // 订单编号
		public TextView order_status; // 订单状态
		public TextView total;
		public TextView tx_payment;
		public TextView tx_cancle;
		public TextView tx_assess;
		public TextView tx_del;
		public TextView tx_delete;
		public TextView tx_exp;
		public RelativeLayout rl_close;
		public RelativeLayout rl_success;
		public RelativeLayout rl_payment;
		public LinearLayoutForListView listview;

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
		// Row id is the position, so ids shift after an order is removed.
		return position;
	}

	/**
	 * Builds or reuses a row, then rebinds every field and listener for the order at this
	 * position, because a recycled row still carries the previous order's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null parent means the layout_* attributes on the XML root are not
			// applied.
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_item_me_order_list, null);

			holder.order_no = (TextView) convertView
					.findViewById(R.id.order_no);
			holder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.listview = (LinearLayoutForListView) convertView
					.findViewById(R.id.listview);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.tx_payment = (TextView) convertView
					.findViewById(R.id.tx_payment);
			holder.tx_cancle = (TextView) convertView
					.findViewById(R.id.tx_cancle);
			holder.tx_assess = (TextView) convertView
					.findViewById(R.id.tx_assess);
			holder.tx_del = (TextView) convertView.findViewById(R.id.tx_del);
			holder.tx_delete = (TextView) convertView
					.findViewById(R.id.tx_delete);
			holder.tx_exp = (TextView) convertView.findViewById(R.id.tx_exp);
			holder.rl_close = (RelativeLayout) convertView
					.findViewById(R.id.rl_close);
			holder.rl_success = (RelativeLayout) convertView
					.findViewById(R.id.rl_success);
			holder.rl_payment = (RelativeLayout) convertView
					.findViewById(R.id.rl_payment);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		if (null != holder) {
			final OrderEvaluateVo vo = mData.get(position);
			holder.order_no.setText(vo.getOrderNum());
			// Formats the amount with thousands separators and two decimals, for example 1234.5
			// becomes "1,234.50".
			DecimalFormat df = new DecimalFormat("#,##0.00");
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Tracking-button size of 70 by 25 dp, converted to pixels; at density 2.0 this gives
			// 140 by 50 px with a 20 px right margin. It is built fresh per row, so rules added in
			// the switch never pile up across rows.
			LayoutParams parms = new LayoutParams((int) (dm.density * 70),
					(int) (dm.density * 25));
			parms.setMargins(0, 0, (int) (dm.density * 10), 0);
			parms.addRule(RelativeLayout.BELOW, R.id.total);
			// Each state picks which of the three button groups shows, sets the label and anchors
			// tx_exp either left of the visible group or to the parent's right edge. A state
			// outside 1 to 11 changes none of these, so a recycled row keeps its old values.
			switch (vo.getState()) {
			case 1:// 待支付
				holder.rl_payment.setVisibility(View.VISIBLE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("待支付");

				holder.tx_payment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Proceeds only while ClickUtil.processFlag is true, then calls
						// setProcessFlag and getTime; every guarded button in this adapter uses
						// the same three steps.
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							// A new adapter is built each time from mPayVos, which must already be
							// set through setmPayVos.
							payAdapter = new PayDialogAdapter(mActivity,
									mPayVos );
							payment = new PaymentDialogWindow(
									mActivity, new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											// The dialog is dismissed before payAdapter.getIndex()
											// is read, and num is set before either pay path
											// starts so mHandler can report this order.
											payment.dismiss();
											num = vo.getOrderNum();
											if ("2".equals(mPayVos
													.get(payAdapter.getIndex())
													.getPayment())) {// 1-微信，2-支付宝
												// Order number, creation time and amount are put
												// into the shared static Application.objMap, where
												// other screens can read them.
												Application.objMap.put(
														"orderno",
														vo.getOrderNum());
												Application.objMap.put("date",
														vo.getCreateTime());
												Application.objMap.put(
														"money", vo
																.getAmountSum()
																.toString());
												PayUtil util = new PayUtil();

												// The order string is built from the order number,
												// two descriptive texts, the amount and url.
												String orderInfo = util
														.getOrderInfo(
																vo.getOrderNum(),
																"示例商店",
																"示例商店",
																vo.getAmountSum()
																		.toString(),
																url);

												// The signature is URL-encoded before it is
												// appended; if UTF-8 is unsupported, only the stack
												// trace is printed and the unencoded signature is
												// used.
												String sign = util
														.sign(orderInfo);
												try {
													sign = URLEncoder.encode(
															sign, "UTF-8");
												} catch (UnsupportedEncodingException e1) {
													e1.printStackTrace();
												}

												// Produces
												// orderInfo&sign="<encoded>"&sign_type="RSA", the
												// string handed to PayTask.pay.
												final String payInfo = orderInfo
														+ "&sign=\"" + sign
														+ "\"&" + "sign_type=\""
														+ "RSA" + "\"";
												// PayTask.pay blocks until the payment flow ends, so
												// it runs on a new thread and sends its result to
												// mHandler as message 1.
												Runnable payRunnable = new Runnable() {

													@Override
													public void run() {
														// 构造PayTask 对象
														PayTask alipay = new PayTask(
																mActivity);
														// 调用支付接口，获取支付结果
														String result = alipay
																.pay(payInfo);

														Message msg = new Message();
														msg.what = 1;
														msg.obj = result;
														mHandler.sendMessage(msg);
													}
												};

												// 在子线程中调用支付接口
												Thread payThread = new Thread(
														payRunnable);
												payThread.start();
											} else if ("1".equals(mPayVos
													.get(payAdapter.getIndex())
													.getPayment())) {// 1-微信，2-支付宝
												// WeChat pay is attempted only when the WeChat app
												// is installed; otherwise a toast asks the user to
												// install it.
												if (msgApi.isWXAppInstalled()) {
													Application.objMap.put("orderno", vo.getOrderNum());
													Application.objMap.put(
															"date",
															vo.getCreateTime());
													Application.objMap.put(
															"money",
															vo.getAmountSum()
																	.toString());
													final PayUtil util = new PayUtil();
													Runnable payRunnable = new Runnable() {

														@Override
														public void run() {
															// The request is built and sent on a worker thread;
															// no result from this path is posted to mHandler.
															PayReq req = util
																	.wxpay(
																			vo.getOrderNum(),
																			"示例商店",
																			vo.getAmountSum()
																					.toString(),
																			wxNotifyUrl);
															msgApi.registerApp("YOUR_WX_APP_ID");
															msgApi.sendReq(req);
														}
													};

													Thread payThread = new Thread(
															payRunnable);
													payThread.start();
												} else {
													Toast.makeText(
															mActivity,
															"必须先安装微信,才能使用微信支付",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									}, payAdapter);
							// The dialog is anchored to the view with id listview in mActivity's
							// layout, at bottom center, so that layout must contain this id.
							payment.showAtLocation((View) mActivity
									.findViewById(R.id.listview),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				});

				holder.tx_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							new AlertDialog.Builder(mActivity).setTitle("提示")
									.setMessage("亲，确定要取消吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();

											RequestParams params = new RequestParams();
											params.put("_id", vo.get_id());
											params.put("opUserId", userId);
											params.put("userId",userId);

											MyHttpClient
													.getDefault()
													.post("/cus/goodsOrder/v1/cancelOrder",
															params,
															new MyJsonHttpResponseHandler() {

																@Override
																protected void onResponse(
																		ExecutionResult<Map<String, Object>> r) {
																	if (r.isSuccessed()) {
																		// The state is set to 10 locally so this row redraws
																		// as a closed order. The hosting activity's adapter
																		// then reloads.
																		vo.setState((byte)10);
																		((MeOrderActivity) mActivity)
																				.getAdapter()
																				.reLoad();
																		notifyDataSetChanged();
																	} else {
																		Toast.makeText(
																				mActivity,
																				r.getMessage(),
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}
															});
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				});

				// Puts the tracking button left of the pay and cancel group, which is the visible
				// group for this state.
				parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_payment);
				holder.tx_exp.setLayoutParams(parms);

				break;
			case 2:// 确认中

				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("确认中");
				// No button group shows for this state, so the tracking button is pinned to the
				// right edge.
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 3:// 待发货

				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("待发货");
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 4:// 待收货

				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("待收货");
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 5:// 退货中
				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("退货中");
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 6:// 已退货
				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("已退货");
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 7:// 已收货
				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("已收货");
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 8:// 待评价

				holder.rl_payment.setVisibility(View.GONE);
				// The evaluate and delete buttons live in rl_success, which is shown for both
				// state 8 and state 11.
				holder.rl_success.setVisibility(View.VISIBLE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("待评价");

				holder.tx_assess.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							// The goods list goes through Application.objMap instead of the
							// intent, while the order id goes as the "orderId" extra.
							Application.objMap.put("evalute_list",
									vo.getGoodsVoList());

							Intent intent = new Intent(mActivity,
									ShoppingEvaluateActivity.class);
							intent.putExtra("orderId", vo.get_id());
							mActivity.startActivity(intent);
						}
					}
				});

				holder.tx_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							new AlertDialog.Builder(mActivity).setTitle("提示")
									.setMessage("亲，确定要删除吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();

											RequestParams params = new RequestParams();
											params.put("_id", vo.get_id());
											params.put("opUserId", userId);
											params.put("userId", userId);
											MyHttpClient
													.getDefault()
													.post("/cus/goodsOrder/v1/del",
															params,
															new MyJsonHttpResponseHandler() {

																@Override
																protected void onResponse(
																		ExecutionResult<Map<String, Object>> r) {
																	if (r.isSuccessed()) {
																		// Drops this order object from the shared list
																		// before the reload and redraw.
																		mData.remove(vo);
																		((MeOrderActivity) mActivity)
																				.getAdapter()
																				.reLoad();
																		notifyDataSetChanged();
																	} else {
																		Toast.makeText(
																				mActivity,
																				r.getMessage(),
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}
															});
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				});

				// Tracking button sits left of the evaluate and delete group.
				parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_success);
				holder.tx_exp.setLayoutParams(parms);
				break;
			case 9:// 已评价

				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("已评价");
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.tx_exp.setLayoutParams(parms);
				break;
			// State 10 is also the state a successful cancel sets locally, so a cancelled row
			// switches to this branch on redraw.
			case 10:// 交易关闭
				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.GONE);
				holder.rl_close.setVisibility(View.VISIBLE);
				holder.order_status.setText("交易关闭");

				// Only a delete action is offered for a closed order, with the same confirm, post
				// and remove flow as the delete in state 8.
				holder.tx_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							new AlertDialog.Builder(mActivity).setTitle("提示")
									.setMessage("亲，确定要删除吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();

											RequestParams params = new RequestParams();
											params.put("_id", vo.get_id());
											params.put("opUserId", userId);
											params.put("userId", userId);
											MyHttpClient
													.getDefault()
													.post("/cus/goodsOrder/v1/del",
															params,
															new MyJsonHttpResponseHandler() {

																@Override
																protected void onResponse(
																		ExecutionResult<Map<String, Object>> r) {
																	if (r.isSuccessed()) {
																		mData.remove(vo);
																		((MeOrderActivity) mActivity)
																				.getAdapter()
																				.reLoad();
																		notifyDataSetChanged();
																	} else {
																		Toast.makeText(
																				mActivity,
																				r.getMessage(),
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}
															});
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				});

				parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_close);
				holder.tx_exp.setLayoutParams(parms);

				break;
			// Shows the same evaluate and delete group as state 8, with its own listeners.
			case 11:// 交易成功
				holder.rl_payment.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.VISIBLE);
				holder.rl_close.setVisibility(View.GONE);
				holder.order_status.setText("交易成功");

				// Starts the same evaluation screen with the same objMap entry and extra as state
				// 8.
				holder.tx_assess.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Application.objMap.put("evalute_list",
								vo.getGoodsVoList());
						Intent intent = new Intent(mActivity,
								ShoppingEvaluateActivity.class);
						intent.putExtra("orderId", vo.get_id());
						mActivity.startActivity(intent);
					}
				});

				holder.tx_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							new AlertDialog.Builder(mActivity).setTitle("提示")
									.setMessage("亲，确定要删除吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();

											RequestParams params = new RequestParams();
											params.put("_id", vo.get_id());
											params.put("opUserId", userId);
											params.put("userId", userId);
											MyHttpClient
													.getDefault()
													.post("/cus/goodsOrder/v1/del",
															params,
															new MyJsonHttpResponseHandler() {

																@Override
																protected void onResponse(
																		ExecutionResult<Map<String, Object>> r) {
																	if (r.isSuccessed()) {
																		mData.remove(vo);
																		((MeOrderActivity) mActivity)
																				.getAdapter()
																				.reLoad();
																		notifyDataSetChanged();
																	} else {
																		Toast.makeText(
																				mActivity,
																				r.getMessage(),
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}
															});
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				});

				// Tracking button sits left of the evaluate and delete group.
				parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_success);
				holder.tx_exp.setLayoutParams(parms);

				break;
			default:
				break;
			}
			// A new ShopAdapter is built for every bind, so the goods list always matches the
			// current order.
			ShopAdapter adapter = new ShopAdapter(mActivity,
					vo.getGoodsVoList());
			holder.listview.setAdapter(adapter);
			holder.total.setText("￥" + df.format(vo.getAmountSum()));
			// The tracking button shows only when both the express URL and express number are
			// non-null and non-empty. Otherwise it is hidden, whatever layout rules were applied
			// above.
			if (vo.getExpressUrl() == null || "".equals(vo.getExpressUrl())
					|| vo.getExpressNum() == null
					|| "".equals(vo.getExpressNum())) {
				holder.tx_exp.setVisibility(View.GONE);
			} else {
				holder.tx_exp.setVisibility(View.VISIBLE);
				holder.tx_exp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the express URL is passed to the tracking screen; the express
						// number is used only in the visibility check.
						Intent intent = new Intent(mActivity, ExpActivity.class);
						intent.putExtra("exp_url", vo.getExpressUrl());
						mActivity.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Value used as the last argument of getOrderInfo; set it before any Alipay payment.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Must be called before the pay button is tapped, because the pay dialog's adapter and the
	 * selection lookup both read this list.
	 */
	public void setmPayVos(ArrayList<PaymentVo> mPayVos) {
		this.mPayVos = mPayVos;
	}

    /**
     * Must be set before a WeChat payment, since the pay runnable reads it when building the
     * request.
     */
    public void setWxNotifyUrl(String wxNotifyUrl) {
        this.wxNotifyUrl = wxNotifyUrl;
    }
    
	/**
	 * Must be set before an Alipay payment can report success, since mHandler posts to this
	 * address.
	 */
	public void setWxAppReturnUrl(String wxAppReturnUrl) {
		this.wxAppReturnUrl = wxAppReturnUrl;
	}

}
