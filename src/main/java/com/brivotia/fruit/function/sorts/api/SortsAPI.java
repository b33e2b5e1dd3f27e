/*
 * Wraps the goods and cart endpoints: each method turns the caller's string map into RequestParams
 * and passes it to the inherited request with a fixed path, POST, a boolean flag, the listener and
 * the request code. Callers such as TuanDetaActivity then match that code in their refresh
 * callback. uploadShopcart and uploadShopcart1 post to the same path and differ only in taking a
 * BaseFragment or a BaseActivity listener.
 */
package com.brivotia.fruit.function.sorts.api;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 获取分类信息的请求
 */
public class SortsAPI extends BaseAPI {
	/**
	 * 获取所有分类信息
	 */
	public void getSorts(Map<String, String> input,
						 BaseFragment listener,
						 int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/goods/getcates", params, "POST", true, listener, requestCode);
	}
	
	/**
	 * 获取全部商品
	 */
	public void getGoods(Map<String, String> input,
			 BaseFragment listener,
			 int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/goods/list", params, "POST", true, listener, requestCode);
	}
	
	/**
	 * 获取某商品
	 */
	public void getSingleGood(Map<String, String> input,
			 BaseActivity listener,
			 int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/goods/getrow", params, "POST", true, listener, requestCode);
	}
	
	/**
	 * 获取某商品评价
	 */
	public void getCommentsById(Map<String, String> input,
								BaseActivity listener,
								int requestCode) {
		RequestParams params = new RequestParams(input);
		// From here on the fourth argument to request is false, while the three goods lookups
		// above pass true.
		request("/goods/getcommentlist", params, "POST", false, listener, requestCode);
	}
	
	/**
	 * 提交加入购物车
	 */
	public void uploadShopcart(Map<String, String> input,
														 BaseFragment listener,
														 int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/user/appendcart", params, "POST", false, listener, requestCode);
	}
	/**
	 * 提交加入购物车
	 */
	public void uploadShopcart1(Map<String, String> input,
							   BaseActivity listener,
							   int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/user/appendcart", params, "POST", false, listener, requestCode);
	}
}
