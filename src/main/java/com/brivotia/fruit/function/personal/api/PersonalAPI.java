/*
 * Wraps each server endpoint as one method that turns the caller's String map into RequestParams
 * and passes it to BaseAPI.request with the path, the method "POST", the flag false, the calling
 * screen and a request code. Every method here sends POST with false; they differ only in the path
 * and, for getFruits, in taking a fragment. The request code is how the caller later tells replies
 * apart, as ReviewActivity does in refresh after postComment.
 */
package com.brivotia.fruit.function.personal.api;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class PersonalAPI extends BaseAPI {

	public void delorder(Map<String, String> paramsmap, BaseActivity act, int code) {
		// Each map entry becomes one form field of the request.
		RequestParams params = new RequestParams(paramsmap);
		request("/order/DelOrder", params, "POST", false, act, code);
	}
	
	public void getBalance(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/order/GetBalance", params, "POST", false, act, code);
	}
	
	//充值提交金额 生成未支付的订单。
	public void getBuilderOrder(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/recharge/BuildOrder", params, "POST", false, act, code);
	}

	/**
	 * The only method that takes a BaseFragment, so this request is issued on behalf of a fragment
	 * instead of an activity.
	 */
	public void getFruits(Map<String, String> paramsmap, BaseFragment act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/home/getfruits", params, "POST", false, act, code);
	}
	
	public void getNutrition(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/user/MyNutrition", params, "POST", false, act, code);
	}

	//加载充值信息
	public void getRecharge(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/recharge/GetInfo", params, "POST", false, act, code);
	}
	
	public void getRepayInfo(Map<String, String> paramsmap, BaseActivity act, int code){
		RequestParams params = new RequestParams(paramsmap);
		request("/order/repay", params, "POST", false, act, code);
	}
	
	public void getSMSCode(Map<String, String> paramsmap, BaseActivity act, int code){
		RequestParams params = new RequestParams(paramsmap);
		request("/start/getcode", params, "POST", false, act, code);
	}
	
	public void getUserInfo(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/user/profile", params, "POST", false, act, code);
	}
	
	public void myOrder(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/user/myorder", params, "POST", false, act, code);
	}

	public void orderDetail(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/order/orderinfo", params, "POST", false, act, code);
	}
	
	public void payBalance(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/order/PayBalance", params, "POST", false, act, code);
	}

	public void payCoupons(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/user/MyCoupons", params, "POST", false, act, code);
	}
	
	/**
	 * ReviewActivity calls this with goods_id, order_sn and content added to its base map.
	 */
	public void postComment(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/goods/postcomment", params, "POST", false, act, code);
	}

	/**
	 * Sends the caller's map plus the file as a multipart field named uploadpic, and a plain field
	 * name whose value is that same key.
	 */
	public void uploadAvatar(Map<String, String> paramsmap,File uploadfile,BaseActivity act,int code){
		try {
			RequestParams params = new RequestParams(paramsmap);
			
			// RequestParams.put with a File throws FileNotFoundException when the file does not
			// exist; the catch below then prints the trace and no request is sent.
			params.put("uploadpic", uploadfile);
			params.put("name", "uploadpic");
			request("/upfile/index", params, "POST",false,act,code);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	public void uploadUserInfo(Map<String, String> paramsmap, BaseActivity act, int code) {
		RequestParams params = new RequestParams(paramsmap);
		request("/user/editprofile", params, "POST", false, act, code);
	}
	

}
