/*
 * Builds Alipay and WeChat Pay requests from settings read as lanremex.* system properties, each
 * empty when unset. getOrderInfo builds the Alipay order string, and sign produces an RSA
 * signature over any content. wxpay fills a PayReq and signs its fields with MD5 and the API key.
 */
package com.velvavio.lanremex.app.basic.util;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import android.util.Base64;

import com.tencent.mm.sdk.modelpay.PayReq;

/** 支付宝订单串、签名和微信支付请求。商户号和密钥是设置（系统属性），不随代码发布 */
public class PayUtil {

	/** 支付宝 mobile.securitypay 订单信息 */
	public String getOrderInfo(String orderNo, String subject, String body, String price, String notifyUrl) {
		// Fields are joined as key="value" pairs separated by &, and values are inserted as given.
		return "partner=\"" + setting("alipay.partner") + "\"&seller_id=\"" + setting("alipay.seller") + "\"&out_trade_no=\"" + orderNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"&notify_url=\""
				+ notifyUrl + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
	}

	/** RSA(SHA1) 签名；没有设置私钥时返回空串 */
	public String sign(String content) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(setting("alipay.rsaPrivate"), Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** 微信支付请求；预支付单号(prepayId)由微信统一下单接口给出，这里不联网，留空 */
	public PayReq wxpay(String orderNo, String body, String money, String notifyUrl) {
		PayReq req = new PayReq();
		req.appId = setting("wx.appId");
		req.partnerId = setting("wx.mchId");
		req.prepayId = "";
		req.packageValue = "Sign=WXPay";
		// The nonce is the MD5 hex of a random UUID, 32 lowercase characters.
		req.nonceStr = md5(UUID.randomUUID().toString());
		// Seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Fields are joined in ascending key order, the key is appended last, and the MD5 hex is
		// uppercased.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + setting("wx.apiKey")).toUpperCase();
		return req;
	}

	/** 设置：系统属性 lanremex.* */
	private static String setting(String name) {
		// Example: setting("wx.appId") reads lanremex.wx.appId.
		return System.getProperty("lanremex." + name, "");
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
