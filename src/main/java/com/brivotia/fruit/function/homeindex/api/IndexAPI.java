/*
 * Builds the home-screen and SMS-code network calls. Each method wraps the caller's string map in
 * a RequestParams and passes it to the inherited request method. That call also gets a server
 * path, the POST method, a boolean flag, and the caller with its request code. No state is kept
 * between calls.
 */
package com.brivotia.fruit.function.homeindex.api;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 
 * 首页API 
 */
public class IndexAPI extends BaseAPI {

	/**
	 * 
	 * 获取轮播图片
	 */
	public void getBanner(Map<String, String> input,BaseFragment listener,int requestCode) {
		RequestParams params = new RequestParams(input);
		// Passes false for the flag. Of these methods, only getFruits and getSMSCode pass true.
		request("/banner", params, "POST", false, listener,requestCode);
	}
	
	/**
	 * 
	 * 首页Gallery
	 * */
	public void getFruits(Map<String, String> input,BaseFragment listener,int requestCode){
		RequestParams params = new RequestParams(input);
		request("/home/getfruits", params, "POST", true, listener,requestCode);
	}

	/**
	 * 
	 * 首页 listview
	 *
	 */
	public void getGoods(Map<String, String> input,BaseFragment listener,int requestCode){
		RequestParams params = new RequestParams(input);
		request("/home/getgoods", params, "POST", false, listener, requestCode);
	}
	
	/**
	 * 获取商品分类列表
	 * @param input
	 * @param listener
	 * @param requestCode
	 */
	
	public void getHomePage(Map<String, String> input,BaseFragment listener,int requestCode){
		RequestParams params = new RequestParams(input);
		request("/home/cateandgoods", params, "POST", false, listener, requestCode);
	}
	
	public void getHomeInfoByStoreId(Map<String, String> input,BaseFragment listener,int requestCode){
		RequestParams params = new RequestParams(input);
		// Sends the same kind of map as getHomePage. The only difference is the path, which ends
		// in "2".
		request("/home/cateandgoods2", params, "POST", false, listener, requestCode);
	}
	
	/**
	 * 获取短信验证码
	 * @param input
	 * @param listener
	 * @param requestCode
	 */
	
	public void getSMSCode( Map<String, String> input,BaseActivity listener,int requestCode)
	{
		  RequestParams params = new RequestParams(input);
		  request("/start/getcode", params, "POST", true, listener, requestCode);

	}
}
