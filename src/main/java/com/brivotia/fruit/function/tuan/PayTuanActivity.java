/*
 * Takes a consignee and a pay type for one group-buy item and asks the server to build the order.
 * onCreate reads the goods and group from the intent, prefills the consignee from saved
 * preferences and asks for the balance. When no price came with the intent, it also asks for the
 * goods, and each reply comes back to refresh under its request code. Tapping a pay row sets
 * pay_type and swaps which check image shows, and the pay button sends everything.
 */
package com.brivotia.fruit.function.tuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.function.sorts.api.SortsAPI;
import com.brivotia.fruit.function.tuan.api.TuanAPI;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付开团/参团: one item of the goods for the consignee entered here, paid from the balance or by
 * WeChat. With an "order_sn" (the group's) it joins that group, else it opens a new one. Paid, it
 * shows the group page (with the opening notice after opening) and returns result 20.
 */
public class PayTuanActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These codes tell the three replies apart in refresh.
	 */
	private static final int BALANCE_CODE = 1;
	private static final int GOODS_CODE = 2;
	private static final int BUILD_ORDER_CODE = 3;

	String goods_id, store_id, order_sn;
	CharSequence goods_name, goods_price;
	/**
	 * Stays balance until a pay row is tapped. The first check image state comes from the layout.
	 */
	String pay_type = "balance";
	EditText et_name, et_phone, et_addr;
	TextView tv_price, tv_yuer;
	ImageView img1, img2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_tuan);
		goods_id = getIntent().getStringExtra("goods_id");
		goods_name = getIntent().getCharSequenceExtra("goods_name");
		goods_price = getIntent().getCharSequenceExtra("goods_price");
		store_id = getIntent().getStringExtra("store_id");
		order_sn = getIntent().getStringExtra("order_sn");
		initView();
		// A null order_sn means opening a group; the same test later adds the opening notice.
		setTitle(order_sn == null ? "支付开团" : "支付参团");
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_addr = (EditText) findViewById(R.id.et_addr);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_yuer = (TextView) findViewById(R.id.tv_yuer);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		findViewById(R.id.la_pay).setOnClickListener(this);
		findViewById(R.id.la2_pay).setOnClickListener(this);
		((Button) findViewById(R.id.pay_btn)).setOnClickListener(this);
		// the address last chosen in MyAddressActivity
		SharedPreferences last = getSharedPreferences("lastStore", MODE_PRIVATE);
		et_name.setText(last.getString("name1", ""));
		et_phone.setText(last.getString("phone1", ""));
		et_addr.setText(last.getString("two", ""));

		// The balance and goods requests run at the same time. Their replies may come in either
		// order, since each case only touches its own views.
		new PersonalAPI().getBalance(getBaseMap(), this, BALANCE_CODE);
		if (goods_price == null) {
			// TuanMainActivity's deals reach here with the goods id only
			Map<String, String> input = getBaseMap();
			input.put("store_id", Constants.store_id);
			input.put("goods_id", goods_id);
			new SortsAPI().getSingleGood(input, this, GOODS_CODE);
		} else {
			showGoods();
		}
	}

	private void showGoods() {
		tv_price.setText(goods_name + "  ￥" + goods_price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.la2_pay:
		case R.id.la_pay:
			// la_pay chooses WeChat and shows img1; la2_pay chooses the balance and shows img2.
			pay_type = v.getId() == R.id.la_pay ? "wxpay" : "balance";
			img1.setVisibility(v.getId() == R.id.la_pay ? View.VISIBLE : View.INVISIBLE);
			img2.setVisibility(v.getId() == R.id.la_pay ? View.INVISIBLE : View.VISIBLE);
			break;
		case R.id.pay_btn:
			Map<String, String> input = getBaseMap();
			input.put("goods_id", goods_id);
			// When opening a group, order_sn is null and goes into the map as null.
			input.put("order_sn", order_sn);
			// A store from the intent wins; otherwise the default store is used.
			input.put("store_id", store_id == null ? Constants.store_id : store_id);
			input.put("consignee", et_name.getText().toString());
			input.put("consignee_phone", et_phone.getText().toString());
			input.put("consignee_addr", et_addr.getText().toString());
			input.put("pay_type", pay_type);
			new TuanAPI().buildOrder(input, this, BUILD_ORDER_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		if (param.length < 2 || !(param[1] instanceof String)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(param[1].toString());
			// success is compared as the string "1".
			if (!"1".equals(object.getString("success"))) {
				Util.toastInfo(this, object.getString("message"));
				return;
			}
			// data is read before the switch, so a reply without a data object throws here and
			// nothing is done.
			JSONObject data = object.getJSONObject("data");
			switch ((Integer) param[0]) {
			case BALANCE_CODE:
				tv_yuer.setText("余额 ￥" + data.getString("balance"));
				break;
			case GOODS_CODE:
				goods_name = data.getString("name");
				goods_price = data.getString("price");
				showGoods();
				break;
			case BUILD_ORDER_CODE:
				// A reply with a prepayid goes to WeChat pay. The screen stays open and no result
				// is set here.
				if (data.has("prepayid")) {
					Util.payByWeChat(this, data);
					break;
				}
				Util.toastInfo(this, object.getString("message"));
				Intent intent = new Intent(this, TuxedoActivity.class);
				intent.putExtra("order_sn", data.getString("order_sn"));
				// The notice goes only to a group just opened, never to one just joined.
				if (order_sn == null) {
					intent.putExtra("open_tuan_tips", "1");
				}
				startActivity(intent);
				// The result is set before finish so the caller receives 20.
				setResult(20);
				finish();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
