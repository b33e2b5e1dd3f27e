/*
 * Sends the group-buying (拼团) requests. Each method wraps the caller's map in loopj RequestParams
 * and hands it to the inherited request call as a POST to one /group/ path, passing the listener
 * and requestCode on unchanged. No method adds, checks or renames a parameter, so the map must
 * already hold what the server expects. Every call passes false as the fourth argument of request
 * except buildOrder, which passes true.
 */
package com.brivotia.fruit.function.tuan.api;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 团购（拼团）的请求
 */
public class TuanAPI extends BaseAPI {
	/**
	 * 本店的拼团商品
	 */
	public void getRLG(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/list", params, "POST", false, listener, requestCode);
	}

	/**
	 * 团码查团
	 */
	public void isCode_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/checkcode", params, "POST", false, listener, requestCode);
	}

	/**
	 * Sends the same checkcode request as the overload above, for a fragment caller rather than an
	 * activity; it is the only request here with a fragment overload.
	 */
	public void isCode_RLG(Map<String, String> input, BaseFragment listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/checkcode", params, "POST", false, listener, requestCode);
	}

	/**
	 * 拼团流程页
	 */
	public void getProcess_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/process", params, "POST", false, listener, requestCode);
	}

	/**
	 * 我的团单
	 */
	public void getTuanOrder_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/myorder", params, "POST", false, listener, requestCode);
	}

	/**
	 * 团单详情
	 */
	public void getTuanOrderDetail_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/orderinfo", params, "POST", false, listener, requestCode);
	}

	/**
	 * 团单所在的团
	 */
	public void getTuanPingOrderDetail_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/groupinfo", params, "POST", false, listener, requestCode);
	}

	/**
	 * 这个团还能不能参加
	 */
	public void CheckGroupState(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/group/CheckGroupState", params, "POST", false, listener, requestCode);
	}

	/**
	 * 开团或参团下单（余额支付时即付款）
	 */
	public void buildOrder(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		// Placing an order goes through the same inherited call as the rest; only the true flag
		// sets it apart, so changing that flag changes this request alone.
		request("/group/buildorder", params, "POST", true, listener, requestCode);
	}
}
