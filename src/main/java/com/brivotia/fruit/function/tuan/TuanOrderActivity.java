/*
 * Shows the user's group-buy order list. onCreate builds the views, then sends a request through
 * TuanAPI with request code 1, and the reply comes back through refresh. refresh parses the JSON
 * items into MyTuan_order objects and appends them to mList, which is the same list
 * TuanOrderAdapter reads, then tells the adapter to redraw. Taps on a row come back from the
 * adapter as messages with what 1 and an order_sn. mHandler opens TuanOrderDetailsActivity and
 * mHandler1 opens TuxedoActivity. initView must run before getData because refresh writes to
 * no_order, listview and orderAdapter.
 */
package com.brivotia.fruit.function.tuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.OrderVO;
import com.brivotia.fruit.function.tuan.api.TuanAPI;
import com.brivotia.fruit.function.tuanvo.MyTuan_order;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团单
 * 
 * 
 */
public class TuanOrderActivity extends BaseActivity {

	private static final String TAG = "TuanOrderActivity";
	private RelativeLayout no_order;
	private ListView listview;
	public TuanOrderAdapter orderAdapter;
	/**
	 * Final with a literal value, so it can serve as a case label in refresh, where param[0] is
	 * matched against it.
	 */
	public final int TUAN_ORDER_REQUEST_CODE = 1;
	Button return_btn;
	Intent intent;
	/**
	 * Shared by reference with orderAdapter. refresh only appends to it, so rows show once
	 * notifyDataSetChanged runs.
	 */
	ArrayList<MyTuan_order> mList = new ArrayList<MyTuan_order>();
	public ArrayList<OrderVO> orderList = new ArrayList<OrderVO>();
	private TuanAPI api;
	Map<String, String> input;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Receives the adapter's tuan_myorder tap. For what 1 it opens the order-detail screen and
	 * passes on the order_sn from the message bundle.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String order_sn = msg.getData().getString("order_sn");
				// The intent field is overwritten on every message; it holds no state between
				// taps.
				intent = new Intent(TuanOrderActivity.this,
						TuanOrderDetailsActivity.class);
				intent.putExtra("order_sn", order_sn);
				TuanOrderActivity.this.startActivity(intent);
				break;
			}
		}

	};
	/**
	 * Receives the adapter's tuan_myorder_details tap, with the same bundle layout as mHandler,
	 * and opens TuxedoActivity instead.
	 */
	Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String order_sn = msg.getData().getString("order_sn");
				intent = new Intent(TuanOrderActivity.this,
						TuxedoActivity.class);
				intent.putExtra("order_sn", order_sn);
				TuanOrderActivity.this.startActivity(intent);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_order);
		initView();
		intImageUtil();
		getData();
	}

	private void getData() {
		// The local map shadows the input field. No keys are added beyond what getBaseMap
		// supplies, and passing this lets the result come back through refresh.
		Map<String, String> input = getBaseMap();
		api = new TuanAPI();
		api.getTuanOrder_RLG(input, this, TUAN_ORDER_REQUEST_CODE);
	}

	// 初始化界面
	@Override
	public void initView() {
		super.initView();
		setTitle("我的团单");
		return_btn = (Button) findViewById(R.id.return_btn);
		// Back starts TuanMainActivity explicitly and finishes this screen, rather than only
		// popping the stack.
		return_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(TuanOrderActivity.this,
						TuanMainActivity.class);
				TuanOrderActivity.this.startActivity(intent);
				TuanOrderActivity.this.finish();
			}
		});
		no_order = (RelativeLayout) findViewById(R.id.no_order);
		listview = (ListView) findViewById(R.id.listview);
		// The adapter keeps the mList reference, so no new adapter is needed when data arrives.
		orderAdapter = new TuanOrderAdapter(TuanOrderActivity.this, mList);
		listview.setAdapter(orderAdapter);
	}

	/**
	 * 初始化图片加载工具类
	 */
	private void intImageUtil() {

		imageLoader = ImageLoader.getInstance();
		// RoundedBitmapDisplayer takes a corner radius in pixels, so images get 110-pixel rounded
		// corners.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(110)).build();

	}

	/**
	 * 将请求结果显示到界面
	 */
	@Override
	@SuppressLint("ShowToast")
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] carries the request code as an Integer, and the cast fails if it is anything
		// else.
		int flag = (Integer) param[0];
		switch (flag) {

		case TUAN_ORDER_REQUEST_CODE:
			// param[1] must be the raw response string; a non-string or null reply is silently
			// ignored.
			if (param.length > 0 && param[1] != null
					&& (param[1] instanceof String)) {
				String jsondata = param[1].toString();
				Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
				try {
					JSONObject object = new JSONObject(jsondata);
					// org.json's getString turns a numeric 1 into "1", so both "success":1 and
					// "success":"1" pass.
					int success = Integer
							.parseInt(object.getString("success"));
					if (1 == success) {
						// An empty "data" value ("" or "[]") shows the no-order view and returns
						// before anything is parsed.
						if ((object.getString("data")) == null
								|| (object.getString("data")).equals("")
								|| (object.getString("data")).equals("[]")) {
							no_order.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							return;
						}
						// Any other "data" must be an object holding an "items" array.
						JSONArray items = (object.getJSONObject("data"))
								.getJSONArray("items");
						MyTuan_order vo;
						// Each item must hold all seven keys. A missing key throws JSONException
						// and ends the loop: earlier items stay in mList, but notifyDataSetChanged
						// is skipped.
						for (int i = 0; i < items.length(); i++) {
							vo = new MyTuan_order();
							JSONObject obj = items.getJSONObject(i);
							vo.setUnit(obj.getString("unit"));
							vo.setMin_person(obj.getString("min_person"));
							vo.setOrder_sn(obj.getString("order_sn"));
							vo.setPrice(obj.getString("price"));
							vo.setJoin_num(obj.getString("join_num"));
							vo.setGoods_img(obj.getString("goods_img"));
							vo.setName(obj.getString("name"));
							mList.add(vo);
						}
						// Covers the case where "items" is present but empty.
						if (mList == null || mList.size() == 0) {
							no_order.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
						orderAdapter.notifyDataSetChanged();

					} else {

						// On failure the server's "message" text is shown as a toast and the list
						// is left untouched.
						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the screen keeps whatever it already
					// showed.
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
