package com.brivotia.fruit.function.tuan.api;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;

import java.util.Map;

public class TuanAPI extends BaseAPI {
	public void getRLG(Map<String, String> input, BaseActivity listener, int requestCode) {
	}

	public void isCode_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
	}

	public void isCode_RLG(Map<String, String> input, BaseFragment listener, int requestCode) {
	}

	public void getProcess_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
	}

	public void getTuanOrder_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
	}

	public void getTuanOrderDetail_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
	}

	public void getTuanPingOrderDetail_RLG(Map<String, String> input, BaseActivity listener, int requestCode) {
	}

	public void CheckGroupState(Map<String, String> input, BaseActivity listener, int requestCode) {
	}
}
