/*
 * Shows the user's cart as rows with count, money and nutrition totals, and below them the form
 * that turns the cart into an order. Each server call passes this fragment and a request code, and
 * the reply comes back to refresh, which routes on that code. The cart reply fills the rows,
 * coupons and totals, the delivery info fills the address and dates, a chosen date fetches its
 * times, and the store list fills the store spinner. A new order reloads the cart and is paid by
 * WeChat or from the balance. Messages to mHandler move the totals at once and send the line's new
 * number to the server.
 */
package com.brivotia.fruit.function.shopcart;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.entity.CouponVO;
import com.brivotia.fruit.entity.DeliverDate;
import com.brivotia.fruit.entity.DeliverTime;
import com.brivotia.fruit.entity.ShopcartGoodsVO;
import com.brivotia.fruit.entity.SortsGoodsHolder;
import com.brivotia.fruit.function.address.MyAddressActivity;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.shopcart.adapter.ShopCartAdapter;
import com.brivotia.fruit.function.shopcart.api.ShopcartAPI;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面: the cart lines with their totals, then the order form (address, delivery date and
 * time, store, coupon, pay type, remark), the order and its payment.
 */
public class ShopCartIndex extends BaseFragment implements View.OnClickListener {
	private ListView lv_goods;
	private TextView tv_choosed, tv_total, tv_zhifu, tv_bonus_hint, tv_address;
	private Spinner s_bonus, s_pay, s_date, s_time, shopcar_store_id;
	private EditText et_remark;
	private ArrayList<View> goodsListViews;
	private ShopCartAdapter adapter;
	public ShopcartAPI api;
	/**
	 * The only what value mHandler acts on; every other message is ignored.
	 */
	public final int RECEIVE_MSG = 1;

	/**
	 * Request codes go out with each API call and come back as param[0] of refresh, which is how
	 * replies are told apart, so each code must be distinct.
	 */
	public static final int SHOPCART_REQUEST_CODE = 1;
	public static final int UPDATE_REQUEST_CODE = 2;
	public static final int INFO_REQUEST_CODE = 3;
	public static final int TIME_REQUEST_CODE = 4;
	public static final int STORE_REQUEST_CODE = 5;
	public static final int ORDER_REQUEST_CODE = 6;
	public static final int BALANCE_REQUEST_CODE = 7;

	/** 支付方式, in the order of R.array.shop_car */
	private static final String[] PAY_TYPES = { "balance", "wxpay" };
	/** MyAddressActivity sends the chosen address with this action */
	private static final String ACTION_SHOPCAR = "action_shopcar";

	/** 购物车里每种商品的数量, by goods id */
	private Map<String, Integer> cartNums = new HashMap<String, Integer>();
	/**
	 * These running totals are reset and rebuilt by displayShopCart, then moved by each mHandler
	 * delta until the next cart reply.
	 */
	private long TOTAL_COUNT = 0;
	private float TOTAL_MONEY = 0;
	private float TOTAL_NUTRITION = 0;
	/**
	 * Position i + 1 in s_bonus is couponList entry i, because s_bonus position 0 is the no-coupon
	 * entry.
	 */
	private ArrayList<CouponVO> couponList = new ArrayList<CouponVO>();
	/**
	 * Same positions as s_date. A date's times are filled in only after its TIME reply arrives.
	 */
	private ArrayList<DeliverDate> dateList = new ArrayList<DeliverDate>();
	/**
	 * Same positions as the store spinner.
	 */
	private ArrayList<String> storeIds = new ArrayList<String>();
	/**
	 * Empty until the delivery info or a broadcast sets it; it is sent with the order as it
	 * stands.
	 */
	private String address_id = "";
	/** the user the delivery info was last asked for; it is asked again when the user changes */
	private String infoUserid = null;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The picked address replaces the server's. If the broadcast has no address text,
			// showAddress shows the prompt instead.
			address_id = intent.getStringExtra("address_id");
			showAddress(intent.getStringExtra("name_item"), intent.getStringExtra("phone_item"),
					intent.getStringExtra("addr_item"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the receiver only serves the app's own MyAddressActivity
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, new IntentFilter(ACTION_SHOPCAR), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33 there is no export flag argument, so only the filter is passed.
			// Registering in onCreate and not in onCreateView ties the receiver to the fragment,
			// not to its views.
			getActivity().registerReceiver(receiver, new IntentFilter(ACTION_SHOPCAR));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopcart_index, container, false);
		// The api must exist before the store request below and before any spinner callback uses
		// it.
		api = new ShopcartAPI();
		initView(view);
		// The store list is fetched once per new view. Its reply fills the spinner and selects
		// Constants.store_id if that store is in the list.
		api.getStoreList(getBaseMap(), this, STORE_REQUEST_CODE);
		// the pager drops this page's views when the user is two tabs away: new views ask again
		infoUserid = null;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart reloads each time the page comes back. The delivery info reloads only when the
		// user differs from infoUserid.
		showShopCart();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering a receiver that was never
		// registered throws, so both calls must stay in this lifecycle pair.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void initView(View view) {
		lv_goods = (ListView) view.findViewById(R.id.lv_goods);
		tv_choosed = (TextView) view.findViewById(R.id.tv_choosed);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_zhifu = (TextView) view.findViewById(R.id.tv_zhifu);
		tv_bonus_hint = (TextView) view.findViewById(R.id.tv_bonus_hint);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		s_bonus = (Spinner) view.findViewById(R.id.s_bonus);
		s_pay = (Spinner) view.findViewById(R.id.s_pay);
		s_date = (Spinner) view.findViewById(R.id.s_date);
		s_time = (Spinner) view.findViewById(R.id.s_time);
		shopcar_store_id = (Spinner) view.findViewById(R.id.shopcar_store_id);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		tv_zhifu.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		// Spinner positions index PAY_TYPES, so R.array.shop_car must list balance first and
		// WeChat second.
		s_pay.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.shop_car, R.layout.spinner_layout));
		// 选择日期后取这一天的配送时间
		s_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new adapter on s_date selects position 0 and fires this, so the first date's
				// times load without a tap. The reply is stored under whichever date is selected
				// when it arrives.
				Map<String, String> input = getBaseMap();
				input.put("date", dateList.get(position).getValue());
				api.getDeliverTime_time(input, ShopCartIndex.this, TIME_REQUEST_CODE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		goodsListViews = new ArrayList<View>();
		// The adapter shares goodsListViews; displayShopCart refills it and then notifies the
		// adapter.
		adapter = new ShopCartAdapter((MainActivity) getActivity(), this, goodsListViews);
		lv_goods.setAdapter(adapter);
	}

	/** Loads the cart, and the delivery info when it is not yet known for this user. */
	public void showShopCart() {
		Map<String, String> input = getBaseMap();
		api.getShopcart(input, this, SHOPCART_REQUEST_CODE);
		// A null infoUserid never equals the userid, so every new view asks once. After that, only
		// a change of user asks again.
		if (!input.get("userid").equals(infoUserid)) {
			infoUserid = input.get("userid");
			api.getShopCartInfo(input, this, INFO_REQUEST_CODE);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a login, any click opens LoginActivity and nothing else runs.
		if (!isLogined()) {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			loginIntent.putExtra("source", "request");
			startActivity(loginIntent);
			return;
		}
		switch (v.getId()) {
		case R.id.tv_address:
			Intent intent = new Intent(getActivity(), MyAddressActivity.class);
			intent.putExtra("my_info_center", "");
			startActivity(intent);
			break;
		case R.id.tv_zhifu:
			generateOrder();
			break;
		}
	}

	/** 生成订单 */
	void generateOrder() {
		Map<String, String> input = getBaseMap();
		String deliver_date = "", deliver_time = "";
		// An empty spinner gives position -1, so the date and time are sent as empty strings.
		int date = s_date.getSelectedItemPosition();
		if (date >= 0) {
			deliver_date = dateList.get(date).getValue();
			ArrayList<DeliverTime> times = dateList.get(date).getDeliver_time();
			// times stays null until the TIME reply for this date has arrived.
			if (times != null && s_time.getSelectedItemPosition() >= 0) {
				deliver_time = times.get(s_time.getSelectedItemPosition()).getValue();
			}
		}
		int bonus = s_bonus.getSelectedItemPosition();
		int store = shopcar_store_id.getSelectedItemPosition();
		input.put("address_id", address_id);
		input.put("deliver_date", deliver_date);
		input.put("deliver_time", deliver_time);
		input.put("pay_type", PAY_TYPES[s_pay.getSelectedItemPosition()]);
		// Example: bonus 0 sends "0" (no coupon); bonus 3 sends the id of couponList.get(2).
		input.put("coupon_id", bonus > 0 ? couponList.get(bonus - 1).getCoupon_id() : "0");
		input.put("remark", et_remark.getText().toString());
		// If no store list has loaded, the default store is sent.
		input.put("store_id", store >= 0 ? storeIds.get(store) : Constants.store_id);
		api.generateOrder(input, this, ORDER_REQUEST_CODE);
	}

	/** Changes a cart line on the server to its new number. */
	void updateShopcart(String goods_id, int num) {
		Map<String, String> input = getBaseMap();
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> goods = new HashMap<String, String>();
		goods.put("goods_id", goods_id);
		// The line's new total number is sent, not the change.
		goods.put("num", num + "");
		list.add(goods);
		// cart_goods is a JSON array holding this single line.
		input.put("cart_goods", Util.toJSONArray(list));
		api.updateShopcart(input, this, UPDATE_REQUEST_CODE);
	}

	/**
	 * Quantity changes from the cart rows: {count delta, unit price, goods id, nutrition}. The
	 * totals follow, and the line's new number goes to the server.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE_MSG:
				// Layout: [0] the signed count change, [1] the unit price, [2] the goods id, [3]
				// the nutrition. Example: {-1, 5.5, 123, 3} lowers the count by 1, the money by
				// 5.5 and the nutrition by 3. If the line held 4, the server is then sent 3.
				float[] receiveNum = (float[]) msg.obj;
				TOTAL_COUNT += (long) receiveNum[0];
				TOTAL_MONEY += receiveNum[0] * receiveNum[1];
				TOTAL_NUTRITION += receiveNum[0] * receiveNum[3];
				updateTotalUI();
				// The id travels as a float and is cast to long, so a goods id of 123 becomes the
				// key "123".
				String goods_id = String.valueOf((long) receiveNum[2]);
				Integer num = cartNums.get(goods_id);
				// A goods id not yet in cartNums counts up from 0.
				int nums = (num == null ? 0 : num) + (int) receiveNum[0];
				cartNums.put(goods_id, nums);
				updateShopcart(goods_id, nums);
				break;
			default:
				break;
			}
		}
	};

	private void updateTotalUI() {
		// Nutrition is rounded to a whole number (12.5 shows as 13). Money is shown with grouping
		// and two decimals, so 1234.5 becomes 1,234.50 with the locale's separators.
		tv_choosed.setText(TOTAL_COUNT + "份  营养指数" + Math.round(TOTAL_NUTRITION));
		tv_total.setText("￥" + String.format("%1$,.2f", TOTAL_MONEY));
	}

	private void showAddress(String name, String phone, String addr) {
		// With no address text, the name and phone are not shown.
		if (addr == null || addr.equals("")) {
			tv_address.setText("请选择收货地址 >");
		} else {
			tv_address.setText(name + "  " + phone + "\n" + addr);
		}
	}

	private void setSpinner(Spinner spinner, ArrayList<String> items) {
		spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, items));
	}

	/**
	 * param[0] is the request code and param[1] the JSON reply. A reply with success other than 1
	 * shows its message; a refused line change reloads the cart, whose rows have already moved.
	 */
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int flag = (Integer) param[0];
		// Replies without a String body are dropped after the base refresh.
		if (param.length < 2 || !(param[1] instanceof String)) {
			return;
		}
		try {
			JSONObject jsonData = new JSONObject(param[1].toString());
			// success arrives as a string and is parsed; any value other than 1 counts as a
			// failure.
			int success = Integer.parseInt(jsonData.getString("success"));
			if (1 != success) {
				Util.toastInfo(getActivity(), jsonData.getString("message"));
				if (flag == UPDATE_REQUEST_CODE) {
					showShopCart();
				}
				return;
			}
			switch (flag) {
			case SHOPCART_REQUEST_CODE:
				displayShopCart(jsonData.getJSONObject("data"));
				break;
			case INFO_REQUEST_CODE:// 送货信息
				JSONObject info = jsonData.getJSONObject("data");
				// The delivery info overwrites the address and address_id, including one picked
				// earlier through the broadcast.
				address_id = info.getString("address_id");
				showAddress(info.getString("consignee"), info.getString("consignee_phone"),
						info.getString("consignee_addr"));
				JSONArray dates = info.getJSONArray("deliver_date");
				ArrayList<String> dateTexts = new ArrayList<String>();
				// Rebuilt in reply order so positions match the new s_date adapter.
				dateList.clear();
				for (int i = 0; i < dates.length(); i++) {
					DeliverDate date = new DeliverDate();
					date.setValue(dates.getJSONObject(i).getString("value"));
					date.setText(dates.getJSONObject(i).getString("text"));
					dateList.add(date);
					dateTexts.add(date.getText());
				}
				setSpinner(s_date, dateTexts);
				break;
			case TIME_REQUEST_CODE:// 配送时间
				JSONArray slots = jsonData.getJSONArray("data");
				ArrayList<DeliverTime> times = new ArrayList<DeliverTime>();
				ArrayList<String> timeTexts = new ArrayList<String>();
				for (int i = 0; i < slots.length(); i++) {
					DeliverTime time = new DeliverTime();
					time.setValue(slots.getJSONObject(i).getString("value"));
					time.setText(slots.getJSONObject(i).getString("text"));
					times.add(time);
					timeTexts.add(time.getText());
				}
				// The times attach to the date s_date shows now, which generateOrder then reads
				// back by the same position.
				dateList.get(s_date.getSelectedItemPosition()).setDeliver_time(times);
				setSpinner(s_time, timeTexts);
				break;
			case STORE_REQUEST_CODE:// 门店
				JSONArray stores = jsonData.getJSONArray("data");
				ArrayList<String> storeNames = new ArrayList<String>();
				storeIds.clear();
				for (int i = 0; i < stores.length(); i++) {
					storeIds.add(stores.getJSONObject(i).getString("id"));
					storeNames.add(stores.getJSONObject(i).getString("name"));
				}
				setSpinner(shopcar_store_id, storeNames);
				// Otherwise the spinner keeps its first store.
				if (storeIds.contains(Constants.store_id)) {
					shopcar_store_id.setSelection(storeIds.indexOf(Constants.store_id));
				}
				break;
			case ORDER_REQUEST_CODE:// 订单已生成, 购物车已清空, 然后支付
				JSONObject order = jsonData.getJSONObject("data");
				// The remark is cleared and the cart reloaded before payment starts.
				et_remark.setText("");
				showShopCart();
				// Any pay_type other than wxpay is paid from the balance using the new order
				// number.
				if (order.getString("pay_type").equals("wxpay")) {
					Util.payByWeChat(getActivity(), order);
				} else {
					Map<String, String> input = getBaseMap();
					input.put("order_sn", order.getString("order_sn"));
					api.payBalance(input, this, BALANCE_REQUEST_CODE);
				}
				break;
			case BALANCE_REQUEST_CODE:// 余额支付
				// A successful balance payment only shows the server's message.
				Util.toastInfo(getActivity(), jsonData.getString("message"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Builds one row per cart line, with the coupons and the totals, and sets the badge. */
	void displayShopCart(JSONObject data) throws JSONException {
		JSONArray goods_list = data.getJSONArray("goods_list");
		// Everything is reset, so the totals come fresh from the server and any local deltas are
		// dropped.
		goodsListViews.clear();
		cartNums.clear();
		TOTAL_COUNT = 0;
		TOTAL_MONEY = 0;
		TOTAL_NUTRITION = 0;
		for (int i = 0; i < goods_list.length(); i++) {
			JSONObject goods = goods_list.getJSONObject(i);
			ShopcartGoodsVO vo = new ShopcartGoodsVO();
			vo.setGoods_id(goods.getString("goods_id"));
			vo.setName(goods.getString("name"));
			vo.setNum(goods.getString("num"));
			vo.setPrice(goods.getString("price"));
			vo.setNutrition(goods.getString("nutrition"));
			vo.setThumbnail(goods.getString("thumbnail"));

			// Every row is built here in full; the adapter only hands these views out.
			View view = getActivity().getLayoutInflater().inflate(R.layout.shopcart_item, null);
			SortsGoodsHolder holder = new SortsGoodsHolder();
			holder.id = vo.getGoods_id();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_nutrition = (TextView) view.findViewById(R.id.tv_nutrition);
			holder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
			holder.layout_price = (LinearLayout) view.findViewById(R.id.layout_price);
			holder.iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
			// The thumbnail address is kept on the image view's tag; nothing here loads it.
			holder.iv_thumbnail.setTag(vo.getThumbnail());
			holder.ib_reduce = (ImageButton) view.findViewById(R.id.ib_reduce);
			holder.ib_add = (ImageButton) view.findViewById(R.id.ib_add);
			holder.tv_name.setText(vo.getName());
			holder.tv_price.setText(vo.getPrice());
			holder.tv_nutrition.setText(vo.getNutrition());
			holder.tv_product_num.setText(vo.getNum());
			view.setTag(holder);
			goodsListViews.add(view);

			// Example: num 2, price "3.50" and nutrition "8" add 2 to the count, 7.0 to the money
			// and 16 to the nutrition.
			int num = Integer.parseInt(vo.getNum());
			cartNums.put(vo.getGoods_id(), num);
			TOTAL_COUNT += num;
			TOTAL_MONEY += num * Float.valueOf(vo.getPrice());
			TOTAL_NUTRITION += num * Float.valueOf(vo.getNutrition());
		}
		adapter.notifyDataSetChanged();
		updateTotalUI();

		JSONArray coupons = data.getJSONArray("coupon_list");
		ArrayList<String> couponNames = new ArrayList<String>();
		// This entry at position 0 is why s_bonus positions run one ahead of couponList.
		couponNames.add("不使用优惠券");
		couponList.clear();
		for (int i = 0; i < coupons.length(); i++) {
			CouponVO coupon = new CouponVO();
			coupon.setCoupon_id(coupons.getJSONObject(i).getString("coupon_id"));
			coupon.setName(coupons.getJSONObject(i).getString("name"));
			couponList.add(coupon);
			couponNames.add(coupon.getName());
		}
		setSpinner(s_bonus, couponNames);
		tv_bonus_hint.setText(couponList.size() + "张可用");

		//更新首页里的小气泡
		Message msg = new Message();
		msg.what = MainActivity.RECEIVE_MSG;
		// The count is boxed as a Long. The message goes through MainActivity's static
		// guideActivity, so that activity must exist.
		msg.obj = TOTAL_COUNT;
		MainActivity.guideActivity.mHandler.sendMessage(msg);
	}
}
