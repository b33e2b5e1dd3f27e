/*
 * Loads the recharge choices once at creation and the balance on every resume, and turns a tap on
 * the WeChat button into a recharge order request. All three answers come back through refresh,
 * keyed by request code, each carrying a JSON object under data. The recharge choices become radio
 * buttons whose tag holds the amount sent with the order.
 */
package com.brivotia.fruit.function.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.Util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包: the balance (/order/GetBalance), the recharge amounts (/recharge/GetInfo), and a
 * recharge: /recharge/BuildOrder makes an unpaid recharge order that is paid by WeChat pay.
 */
public class PersonalMoneyActivity extends BaseActivity implements View.OnClickListener {
	public final int BALANCE_REQUEST_CODE = 1;
	public final int RECHARGE_INFO_REQUEST_CODE = 2;
	public final int BUILD_ORDER_REQUEST_CODE = 3;

	private PersonalAPI api = null;
	TextView tv_yuer;
	RadioGroup radioGroup1;
	Button btn_weixin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presonal_money);
		initView();
		api = new PersonalAPI();
		// Sent only here, so the radio buttons are added once per screen instance.
		api.getRecharge(getBaseMap(), this, RECHARGE_INFO_REQUEST_CODE);
	}

	/** The balance is (re)loaded whenever the screen shows, so also after a WeChat payment. */
	@Override
	protected void onResume() {
		super.onResume();
		api.getBalance(getBaseMap(), this, BALANCE_REQUEST_CODE);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("我的钱包");
		displayLeft();
		button_left.setOnClickListener(this);
		tv_yuer = (TextView) findViewById(R.id.tv_yuer);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.btn_weixin:
			// With nothing checked the id is -1, the lookup gives null, and the toast asks for an
			// amount.
			View checked = radioGroup1.findViewById(radioGroup1.getCheckedRadioButtonId());
			if (checked == null) {
				Util.toastInfo(this, "请选择充值金额");
				break;
			}
			Map<String, String> input = getBaseMap();
			// The amount comes from the tag set when the buttons were built, not from the label
			// text.
			input.put("amount", (String) checked.getTag());
			input.put("pay_type", "wxpay");
			api.getBuilderOrder(input, this, BUILD_ORDER_REQUEST_CODE);
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be an Integer; the base call has already toasted an ERROR code.
		int what = (Integer) param[0];
		if (param.length < 2 || !(param[1] instanceof String)) {
			return;
		}
		Log.d("brivotia", " MONEY = " + param[1]);
		try {
			JSONObject object = new JSONObject(param[1].toString());
			int success = Integer.parseInt(object.getString("success"));
			if (1 != success) {
				Util.toastInfo(this, object.getString("message"));
				return;
			}
			JSONObject data = object.getJSONObject("data");
			switch (what) {
			case BALANCE_REQUEST_CODE:
				// The balance is shown as the server's string after the yuan sign, with no
				// formatting.
				tv_yuer.setText("￥" + data.getString("balance"));
				break;
			case RECHARGE_INFO_REQUEST_CODE:
				JSONArray items = data.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					// Added without an id; RadioGroup gives each child one as it is added, so
					// getCheckedRadioButtonId can report it.
					RadioButton rb = new RadioButton(this);
					rb.setText(items.getJSONObject(i).getString("text"));
					rb.setTag(items.getJSONObject(i).getString("amount"));
					radioGroup1.addView(rb);
				}
				break;
			case BUILD_ORDER_REQUEST_CODE:
				// 充值订单已生成，未支付
				Util.payByWeChat(this, data);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
