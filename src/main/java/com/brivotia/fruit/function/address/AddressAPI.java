/*
 * Wraps two address endpoints. Each method turns the input map into RequestParams and POSTs it
 * through BaseAPI.request, passing the listener and requestCode along so the caller can match the
 * reply in its refresh.
 */
package com.brivotia.fruit.function.address;

import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseActivity;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 地址相关API接口
 */
public class AddressAPI extends BaseAPI {
    /**
     * 地址列表
     */
    public void address_list(Map<String, String> input, BaseActivity listener, int requestCode) { 
        RequestParams params = new RequestParams(input);
        request("/user/GetAddrList", params, "POST", true, listener, requestCode);
    }

    /**
     * 添加或更新地址
     */
    public void addre(Map<String, String> input, BaseActivity listener, int requestCode) {
        // One endpoint serves both create and update; AddActivity marks a creation by sending
        // addr_id "0".
        RequestParams params = new RequestParams(input);
        request("/user/UpdateAddr", params, "POST", true, listener, requestCode);
    }
}
