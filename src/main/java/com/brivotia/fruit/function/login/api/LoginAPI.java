/*
 * Wraps four account calls to the server: sign-in, sign-up, requesting an SMS code and password
 * recovery. Each method copies the caller's string map into RequestParams and passes it to the
 * inherited request call as a POST to its own path, along with the activity and request code.
 */
package com.brivotia.fruit.function.login.api;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class LoginAPI extends BaseAPI {
	// 帐号登录
	public void login(Map<String, String> input, BaseActivity listener, int requestCode) {
		// The map's keys and values become request parameters unchanged, so callers must supply
		// every field the endpoint expects.
		RequestParams params = new RequestParams(input);
		request("/start/login", params, "POST", true, listener, requestCode);
	}

	// 帐号注册
	public void register(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/start/reg", params, "POST", true, listener, requestCode);
	}

	// 获取短信验证码
	public void getSMSCode(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/start/getcode", params, "POST", true, listener, requestCode);
	}

	// 找回密码
	public void findPwd(Map<String, String> input, BaseActivity listener, int requestCode) {
		RequestParams params = new RequestParams(input);
		request("/start/forgotpwd", params, "POST", true, listener, requestCode);
	}

}
