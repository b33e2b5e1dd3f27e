/*
 * Sends shopping-cart, delivery, store and balance-payment requests to the server through the
 * inherited request method. Each method wraps the caller's string map in RequestParams and posts
 * it to one fixed path, always with "POST" and the flag false. The listener and request code go to
 * request unchanged, and no state is kept between calls.
 */
package com.brivotia.fruit.function.shopcart.api;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.function.sku.CommonSkuActivity;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class ShopcartAPI extends BaseAPI {

    /**
     * 通过parameters获取购物车信息
     */
    public void getShopcart(Map<String, String> parameters,  BaseFragment listener, int RequestCode) {
        RequestParams params = new RequestParams(parameters);
        // Each map entry becomes a request parameter; the path is fixed, so another endpoint needs
        // a new method.
        request("/user/MyCartCoupons" , params, "POST", false, listener, RequestCode);
    }
    /**
     * Same endpoint and body as the BaseFragment version; Java picks among these three overloads
     * by the caller's static listener type, so another listener type fits only if it extends one
     * of these three.
     */
    public void getShopcart(Map<String, String> parameters,  CommonSkuActivity listener, int RequestCode) {
        RequestParams params = new RequestParams(parameters);
        request("/user/MyCartCoupons" , params, "POST", false, listener, RequestCode);
    }
    public void getShopcart(Map<String, String> parameters,  MainActivity listener, int RequestCode) {
        RequestParams params = new RequestParams(parameters);
        request("/user/MyCartCoupons" , params, "POST", false, listener, RequestCode);
    }
    //获取送货信息
    public void getShopCartInfo(Map<String, String> parameters,  BaseFragment listener, int RequestCode) {
        RequestParams params = new RequestParams(parameters);
        request("/order/deliverinfo" , params, "POST", false, listener, RequestCode);
    }

    /**
     * 更新购物车
     */
    public void updateShopcart(Map<String, String> parameters, BaseFragment listener, int RequestCode) {
        RequestParams params = new RequestParams(parameters);
        request("/user/updatecart", params, "POST", false, listener, RequestCode);
    }

    /**
     * 生成订单
     */
    public void generateOrder(Map<String, String> parameters, BaseFragment listener, int RequestCode) {
        RequestParams params = new RequestParams(parameters);
        request("/order/buildorder" , params, "POST", false, listener, RequestCode);
    }

    /**
     * 获取配送时间
     */
    public void getDeliverTime_time(Map<String, String> parameters, BaseFragment listener, int requestCode) {
        RequestParams params = new RequestParams(parameters);
        // Named requestCode here and below, but it is passed to request in the same position as
        // RequestCode above.
        request("/order/DeliverTime", params, "POST", false, listener, requestCode);
    }

    /**
     * 获取门店列表
     */
    public void getStoreList(Map<String, String> parameters, BaseFragment listener, int requestCode) {
        RequestParams params = new RequestParams(parameters);
        request("/store/list", params, "POST", false, listener, requestCode);
    }

    /**
     * 余额支付订单
     */
    public void payBalance(Map<String, String> parameters, BaseFragment listener, int requestCode) {
        RequestParams params = new RequestParams(parameters);
        // This method adds no fields, so the map must carry everything the payment call needs.
        request("/order/PayBalance", params, "POST", false, listener, requestCode);
    }
}
