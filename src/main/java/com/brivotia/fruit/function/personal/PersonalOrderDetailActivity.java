/*
 * Shows one order, named by extra order_sn, and reloads it from the server on every resume, so
 * returning from a review or a payment shows the new state. Each detail answer rebuilds the goods
 * rows from scratch and redraws the text fields, and updateUI shows the pay buttons only while
 * pay_state is not "1". A pay button asks for repay info first. That answer decides whether to
 * settle from the balance with a second request, which reloads the order when done, or to hand the
 * data to WeChat pay. Review taps come back from OrderDetailAdapter through mHandler.
 */
package com.brivotia.fruit.function.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.GoodsItemHolder;
import com.brivotia.fruit.entity.GoodsItemVO;
import com.brivotia.fruit.entity.OrderDetailVO;
import com.brivotia.fruit.function.personal.adapter.OrderAdapter;
import com.brivotia.fruit.function.personal.adapter.OrderDetailAdapter;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情: the order (/order/orderinfo) with its goods rows; a paid order's goods can be reviewed
 * (ReviewActivity), an unpaid order can be paid again (/order/repay, then /order/PayBalance or
 * WeChat pay).
 */
public class PersonalOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that refresh switches on; every answer carries success and message, and the
	 * detail and repay answers also carry a data object.
	 */
	public final int ORDER_DETAIL_REQUEST_CODE = 1;
	public final int REPAY_REQUEST_CODE = 2;
	public final int PAY_BALANCE_REQUEST_CODE = 3;

	/** 1: the goods rows show the review entry (read by OrderDetailAdapter) */
	public static int allow_comment;

	private PersonalAPI api = null;
	/**
	 * Set once from the intent in onCreate; every request this screen sends carries it.
	 */
	String order_sn;
	public OrderDetailVO orderDetail = new OrderDetailVO();
	/**
	 * goods_items and goodsViews are filled in the same loop, so index i of one matches index i of
	 * the other, and a row position from the adapter is a valid goods_items index.
	 */
	public ArrayList<GoodsItemVO> goods_items = new ArrayList<GoodsItemVO>();
	public ArrayList<View> goodsViews = new ArrayList<View>();
	public OrderDetailAdapter orderAdapter;

	TextView my_info_ddbh, my_info_zt, my_info_xdsj, my_info_zje, my_info_zyyzs, my_info_pay_type,
			my_info_pssj, my_info_shr, my_info_shdh, my_info_shdz, my_info_beizhu;
	ListView lv_goods;
	LinearLayout layout_pay;
	Button btn_yue, btn_weixin;

	/** what = 1 from OrderDetailAdapter: the review entry of goods row arg1 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reads the is_commented flag from the last load, so a review made since then
				// counts only after the onResume reload.
				GoodsItemVO goods = goods_items.get(msg.arg1);
				if (goods.getIs_commented() == 1) {
					Util.toastInfo(PersonalOrderDetailActivity.this, "已经评论过了");
					break;
				}
				Intent intent = new Intent(PersonalOrderDetailActivity.this, ReviewActivity.class);
				intent.putExtra("goods_id", goods.getGoods_id());
				// The review screen gets both the goods and the order it was bought in.
				intent.putExtra("order_sn", order_sn);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presonal_order_detail);
		order_sn = getIntent().getStringExtra("order_sn");
		initView();
	}

	/** The detail is (re)loaded whenever the screen shows: after a review or a WeChat payment too. */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is the first load as well.
		initData();
	}

	public void initData() {
		// api is made on the first load; repay and payBalance use it, and a button can only be
		// tapped after onResume has run this.
		if (api == null) {
			api = new PersonalAPI();
		}
		Map<String, String> input = getBaseMap();
		input.put("order_sn", order_sn);
		api.orderDetail(input, this, ORDER_DETAIL_REQUEST_CODE);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("订单详情");
		displayLeft();
		button_left.setOnClickListener(this);

		my_info_ddbh = (TextView) findViewById(R.id.my_info_ddbh);
		my_info_zt = (TextView) findViewById(R.id.my_info_zt);
		my_info_xdsj = (TextView) findViewById(R.id.my_info_xdsj);
		my_info_zje = (TextView) findViewById(R.id.my_info_zje);
		my_info_zyyzs = (TextView) findViewById(R.id.my_info_zyyzs);
		my_info_pay_type = (TextView) findViewById(R.id.my_info_pay_type);
		my_info_pssj = (TextView) findViewById(R.id.my_info_pssj);
		my_info_shr = (TextView) findViewById(R.id.my_info_shr);
		my_info_shdh = (TextView) findViewById(R.id.my_info_shdh);
		my_info_shdz = (TextView) findViewById(R.id.my_info_shdz);
		my_info_beizhu = (TextView) findViewById(R.id.my_info_beizhu);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		btn_yue = (Button) findViewById(R.id.btn_yue);
		btn_yue.setOnClickListener(this);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.btn_yue:
			repay("balance");
			break;
		case R.id.btn_weixin:
			repay("wxpay");
			break;
		}
	}

	/** 重新支付: the server takes the pay type and answers what the payment needs */
	void repay(String pay_type) {
		Map<String, String> input = getBaseMap();
		input.put("order_sn", order_sn);
		// pay_type is "balance" or "wxpay", matching the two buttons.
		input.put("pay_type", pay_type);
		api.getRepayInfo(input, this, REPAY_REQUEST_CODE);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be an Integer request code; the base call has already toasted an ERROR.
		int what = (Integer) param[0];
		if (param.length < 2 || !(param[1] instanceof String)) {
			return;
		}
		String jsondata = param[1].toString();
		Log.d("brivotia", " ORDER_DETAIL = " + jsondata);
		try {
			JSONObject object = new JSONObject(jsondata);
			int success = Integer.parseInt(object.getString("success"));
			// success arrives as a string; anything other than 1 shows the server message and
			// stops, so no later step runs.
			if (1 != success) {
				Util.toastInfo(this, object.getString("message"));
				return;
			}
			switch (what) {
			case ORDER_DETAIL_REQUEST_CODE:
				JSONObject data = object.getJSONObject("data");
				orderDetail.setOrder_sn(data.getString("order_sn"));
				orderDetail.setState_text(data.getString("state_text"));
				orderDetail.setCreate_date(data.getString("create_date"));
				orderDetail.setPrice(data.getString("price"));
				orderDetail.setNutrition(data.getString("nutrition"));
				orderDetail.setConsignee(data.getString("consignee"));
				orderDetail.setConsignee_phone(data.getString("consignee_phone"));
				orderDetail.setConsignee_addr(data.getString("consignee_addr"));
				orderDetail.setDeliver_datetime(data.getString("deliver_datetime"));
				orderDetail.setIntro(data.getString("intro"));
				orderDetail.setPay_state(data.getString("pay_state"));
				// Read as an int, so a missing or non-numeric value throws and the rest of this
				// answer is skipped.
				allow_comment = data.getInt("allow_comment");

				// Both lists are cleared before refilling; without this, each resume would append
				// the goods again.
				goods_items.clear();
				goodsViews.clear();
				JSONArray goods_list = data.getJSONArray("goods_list");
				LayoutInflater inflater = getLayoutInflater();
				for (int i = 0; i < goods_list.length(); i++) {
					JSONObject obj = goods_list.getJSONObject(i);
					GoodsItemVO vo = new GoodsItemVO();
					vo.setGoods_id(obj.getString("goods_id"));
					vo.setName(obj.getString("name"));
					vo.setNum(obj.getString("num"));
					vo.setPrice(obj.getString("price"));
					vo.setAmount(obj.getString("amount"));
					vo.setThumbnail(obj.getString("thumbnail"));
					vo.setNutrition(obj.getString("nutrition"));
					vo.setIs_commented(obj.getInt("is_commented"));
					goods_items.add(vo);

					View view = inflater.inflate(R.layout.order_detail_item, null);
					GoodsItemHolder holder = new GoodsItemHolder();
					holder.iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
					holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
					holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
					holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
					holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
					holder.tv_nutrition = (TextView) view.findViewById(R.id.tv_nutrition);
					holder.layout_nutrition = (LinearLayout) view.findViewById(R.id.layout_nutrition);
					holder.btn_detail = (TextView) view.findViewById(R.id.btn_detail);
					holder.iv_url = vo.getThumbnail();
					holder.tv_name.setText(vo.getName());
					holder.tv_num.setText("x" + vo.getNum());
					holder.tv_price.setText("￥" + vo.getPrice());
					holder.tv_total.setText("小计：￥" + vo.getAmount());
					holder.tv_nutrition.setText("营养指数：" + vo.getNutrition());
					// The row button reads 已评论 once the goods are reviewed; mHandler still checks
					// the flag and toasts instead of opening the review.
					holder.btn_detail.setText(vo.getIs_commented() == 1 ? "已评论" : "评论");
					view.setTag(holder);
					goodsViews.add(view);
				}
				// A new adapter each time, over the freshly built views.
				orderAdapter = new OrderDetailAdapter(this, goodsViews);
				lv_goods.setAdapter(orderAdapter);
				updateUI(data.getString("pay_type"));
				break;
			case REPAY_REQUEST_CODE:
				JSONObject pay = object.getJSONObject("data");
				// The server's answer, not the tapped button, picks the path: only pay_type
				// "balance" sends payBalance, and anything else goes to WeChat pay with the same
				// data object.
				if ("balance".equals(pay.getString("pay_type"))) {
					Map<String, String> input = getBaseMap();
					input.put("order_sn", order_sn);
					api.payBalance(input, this, PAY_BALANCE_REQUEST_CODE);
				} else {
					Util.payByWeChat(this, pay);
				}
				break;
			case PAY_BALANCE_REQUEST_CODE:
				// The message is shown even on success; then the order is reloaded so its state
				// and pay buttons update.
				Util.toastInfo(this, object.getString("message"));
				initData();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void updateUI(String pay_type) {
		my_info_ddbh.setText("订单编号：" + orderDetail.getOrder_sn());
		my_info_zt.setText("订单状态：" + orderDetail.getState_text());
		my_info_xdsj.setText("下单时间：" + orderDetail.getCreate_date());
		my_info_zje.setText("总金额：￥" + orderDetail.getPrice());
		my_info_zyyzs.setText("总营养指数：" + orderDetail.getNutrition());
		// pay_type is passed in rather than kept in orderDetail, and OrderAdapter turns it into
		// display text.
		my_info_pay_type.setText("支付方式：" + OrderAdapter.payTypeText(pay_type));
		my_info_pssj.setText("配送时间：" + orderDetail.getDeliver_datetime());
		my_info_shr.setText("收货人：" + orderDetail.getConsignee());
		my_info_shdh.setText("收货电话：" + orderDetail.getConsignee_phone());
		my_info_shdz.setText("收货地址：" + orderDetail.getConsignee_addr());
		my_info_beizhu.setText("备注：" + orderDetail.getIntro());
		// 未付款的订单可以重新支付
		layout_pay.setVisibility("1".equals(orderDetail.getPay_state()) ? View.GONE : View.VISIBLE);
	}
}
