/*
 * Holds small helpers for screens: a short toast, string maps turned into JSON text for requests,
 * a WeChat payment started from a server reply, and the current window drawn into a bitmap.
 */
package com.brivotia.fruit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class Util {

	public static void toastInfo(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/** [{"goods_id":"3","num":"2"}, ...]: the form the cart requests send */
	public static String toJSONArray(List<Map<String, String>> list) {
		JSONArray array = new JSONArray();
		for (Map<String, String> map : list) {
			array.put(new JSONObject(map));
		}
		return array.toString();
	}

	/**
	 * Each value stays a JSON string, since the map holds only Strings.
	 */
	public static String toJSONObject(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** 微信支付 of the prepaid order in a server reply; WeChat answers through wxapi.WXPayEntryActivity. */
	public static void payByWeChat(Context context, JSONObject data) throws JSONException {
		PayReq req = new PayReq();
		// getString throws JSONException for any missing key, so a reply that lacks one of the
		// seven fields fails here, before anything reaches WeChat.
		req.appId = data.getString("appid");
		req.partnerId = data.getString("partnerid");
		req.prepayId = data.getString("prepayid");
		req.nonceStr = data.getString("noncestr");
		req.timeStamp = data.getString("timestamp");
		req.packageValue = data.getString("package");
		req.sign = data.getString("sign");
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, req.appId);
		// The app id taken from the reply is registered before the request is sent through it.
		wxapi.registerApp(req.appId);
		wxapi.sendReq(req);
	}

	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Uses the decor view's current size, so before the first layout both sides are 0 and
		// createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}
}
