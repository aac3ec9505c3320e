// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a billing stand-in. WeChat counts as installed; a pay
// request is answered unpaid (cancelled, errCode -2) by starting <package>.wxapi.WXPayEntryActivity, whose
// handleIntent turns the intent back into the answer. Only a test may set answerPaid to have it answer paid (0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static boolean answerPaid;
	private static final String TYPE = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true in this stub, unlike the WeChat SDK, which checks whether WeChat is
				// installed.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				final Context app = context.getApplicationContext();
				final Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(TYPE, 5).putExtra(ERR_CODE, answerPaid ? 0 : -2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						app.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE))
					return false;
				handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
				return true;
			}
		};
	}
}
