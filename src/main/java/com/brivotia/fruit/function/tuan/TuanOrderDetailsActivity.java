/*
 * Shows the details of one group-buy order. onCreate reads order_sn from the launching intent,
 * which TuanOrderActivity's mHandler supplies. init binds the views, and getData sends that
 * order_sn through TuanAPI with request code 0. refresh parses the "data" object into a
 * TuanOrderDetailsVo and writes it to the views, turning state and pay type codes into Chinese
 * labels. init must run before getData because refresh writes to the views it binds.
 */
package com.brivotia.fruit.function.tuan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.tuan.api.TuanAPI;
import com.brivotia.fruit.function.tuanvo.TuanOrderDetailsVo;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团单详情
 * 
 */
public class TuanOrderDetailsActivity extends BaseActivity {

	/**
	 * refresh matches param[0] against this code.
	 */
	private static final int TUAN_ORDER_DETAIL_CODE = 0;
	private TuanAPI api;
	String order_sn;
	TextView tvTitle;
	ImageView iv_img;
	TextView name, tv_order_sn, tv_state,price,consignee,pay_type,consignee_addr,created_at;
	private LinearLayout top_left_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuanorderdetails);
		// Null if the screen is started without the extra, and that null is then put into the
		// request map.
		order_sn = getIntent().getStringExtra("order_sn");
		init();
		getData();
	}

	private void init() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Made visible here; refresh later sets its text to the product name.
		tvTitle.setVisibility(View.VISIBLE);
		// 返回按钮监听
		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);
		top_left_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Back only finishes, which returns to whatever screen launched this one.
				finish();
			}
		});

		name = (TextView) findViewById(R.id.name);
		tv_order_sn = (TextView) findViewById(R.id.order_sn);
		tv_state = (TextView)findViewById(R.id.state);
		price = (TextView)findViewById(R.id.price);
		pay_type = (TextView)findViewById(R.id.pay_type);
		consignee = (TextView)findViewById(R.id.consignee);
		created_at = (TextView)findViewById(R.id.created_at);
		consignee_addr = (TextView)findViewById(R.id.consignee_addr);
		iv_img = (ImageView) findViewById(R.id.iv_img);
	}

	private void getData() {
		Map<String, String> input = getBaseMap();
		api = new TuanAPI();
		// order_sn is added on top of the base map so the server knows which order to return.
		input.put("order_sn", order_sn);
		api.getTuanOrderDetail_RLG(input, this,
				TUAN_ORDER_DETAIL_CODE);
	}

	/**
	 * 将请求结果显示到界面
	 * 
	 */

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int flag = (Integer) param[0];
		switch (flag) {

		case TUAN_ORDER_DETAIL_CODE:
			if (param.length > 0 && param[1] != null
					&& (param[1] instanceof String)) {
				String jsondata = param[1].toString();
				Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
				try {
					JSONObject object = new JSONObject(jsondata);
					// org.json's getString accepts both a numeric and a string 1 here.
					int success = Integer
							.parseInt(object.getString("success"));
					if (1 == success) {

						// "data" has to be an object.
						JSONObject data = (object.getJSONObject("data"));
						// All eleven getString calls come before the first setText, so a missing
						// key throws before any view changes.
						TuanOrderDetailsVo vo = new TuanOrderDetailsVo();
						vo.setOrder_sn(data.getString("order_sn"));
						vo.setPrice(data.getString("price"));
						vo.setState(data.getString("state"));
						vo.setPay_type(data.getString("pay_type"));
						vo.setConsignee(data.getString("consignee"));
						vo.setConsignee_phone(data.getString("consignee_phone"));
						vo.setConsignee_addr(data.getString("consignee_addr"));
						vo.setCreated_at(data.getString("created_at"));
						vo.setGoods_id(data.getString("goods_id"));
						vo.setGoods_img(data.getString("goods_img"));
						vo.setName(data.getString("name"));
						
						tvTitle.setText(vo.getName());
						
						// Maps state codes to labels: 0 unpaid, 1 paid, 2 preparing, 3 delivering,
						// 4 done, 9 closed, 8 refunded.
						if ((data.getString("state")).equals("0")) {
							tv_state.setText("未付款 ");
						}else if((data.getString("state")).equals("1")) {
							tv_state.setText("已付款");
						}else if((data.getString("state")).equals("2")) {
							tv_state.setText("备货中");
						}else if((data.getString("state")).equals("3")) {
							tv_state.setText("配送中");
						}else if((data.getString("state")).equals("4")) {
							tv_state.setText("已完成");
						}else if((data.getString("state")).equals("9")) {
							tv_state.setText("已关闭");
						}else if((data.getString("state")).equals("8")) {
							tv_state.setText("已退款");
						}
						// "alipay", "balance" and "wxpay" get labels; any other value, like an
						// unlisted state code above, leaves that TextView as it was.
						if ((vo.getPay_type()).equals("alipay")) {
							pay_type.setText("支付宝");
						}else if((vo.getPay_type()).equals("balance")) {
							pay_type.setText("余额支付");
						}else if((vo.getPay_type()).equals("wxpay")) {
							pay_type.setText("微信支付");
						}
						tv_order_sn.setText(vo.getOrder_sn());
						// The price shows as the raw string, without the "元/" suffix the list rows
						// add.
						price.setText(vo.getPrice());
						consignee.setText(vo.getConsignee());
						created_at.setText(vo.getCreated_at());
						consignee_addr.setText(vo.getConsignee_addr());
						name.setText(vo.getName());
						String url = vo.getGoods_img();
						ImageLoader.getInstance().displayImage(url, iv_img,
								MainActivity.options);	
					} else {

						// On failure the server's "message" is shown as a toast and the views keep
						// their layout defaults.
						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					// Parse errors are only logged, so the screen stays partly or wholly unfilled.
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
