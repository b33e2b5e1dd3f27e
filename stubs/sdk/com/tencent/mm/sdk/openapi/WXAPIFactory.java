/*
 * Stand-in for the WeChat SDK and the WeChat app (neither can be had here). WeChat pay is a
 * billing service, so this stand-in never takes money: a payment request is answered with
 * ERR_USER_CANCEL (unpaid), unless a test's own call to answerNextPayment sets another code.
 * Like WeChat, it answers by starting the app's <package>.wxapi.WXPayEntryActivity with the
 * result in the intent, where handleIntent hands it to the app's IWXAPIEventHandler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static Integer nextPaymentAnswer;

	/** For tests only: the error code the next payment request is answered with. */
	public static void answerNextPayment(int errCode) {
		nextPaymentAnswer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				// Any request that is not a payment gets false here and is never passed on, unlike
				// the WeChat SDK, which also sends other requests, such as shares, to WeChat.
				if (!(req instanceof PayReq)) {
					return false;
				}
				int errCode = nextPaymentAnswer != null ? nextPaymentAnswer : BaseResp.ErrCode.ERR_USER_CANCEL;
				nextPaymentAnswer = null;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_ERR_CODE, errCode);
				intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
