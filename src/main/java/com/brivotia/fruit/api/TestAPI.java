/*
 * Builds requests to the API server root by packing a string map into one JSON "input" parameter
 * and posting it through BaseAPI, which hands the reply and requestCode to the given screen's
 * refresh.
 */
package com.brivotia.fruit.api;

import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.util.Util;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class TestAPI extends BaseAPI {

    public void getIndexImgs(BaseFragment listener, int requestCode) {

        RequestParams params = new RequestParams();
        params.put("input", Util.toJSONObject(new HashMap<String, String>()));
        request("", params, HTTPMETHOD_POST, false, listener, requestCode);

    }

    public void login(Map<String, String> map, BaseActivity listener, int requestCode) {

        RequestParams params = new RequestParams();

        // These six keys are written into the caller's map, replacing any values it had, so the
        // map must be mutable.
        map.put("uuid", "");
        map.put("userid", "");
        map.put("cp", "");
        map.put("cv", "");
        map.put("cw", "");
        map.put("ch", "");

        params.put("input", Util.toJSONObject(map));
        request("", params, HTTPMETHOD_POST, true, listener, requestCode);
    }
}
