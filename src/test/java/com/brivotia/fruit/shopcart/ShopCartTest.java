/*
 * Tests MainActivity's cart tab and checkout under Robolectric against the local shop server.
 * Carts are seeded on the server by device_uuid for a guest, or by userid after signIn. openCart
 * builds MainActivity, opens the tab and sets the controller, main, cart and lv_goods fields that
 * every helper reads, so it must run before row, text, select or badge. Widgets are clicked on the
 * page, and results are checked on screen and through post. settle keeps draining the main looper
 * for a while, because replies may arrive more than once.
 */
package com.brivotia.fruit.shopcart;

import static com.brivotia.fruit.AppTestSupport.post;
import static com.brivotia.fruit.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.address.MyAddressActivity;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The cart tab and checkout, through MainActivity's cart tab against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * The cart page's root, reached as the goods list's parent and used to find the order-form
	 * widgets; it is set again after the page is rebuilt.
	 */
	private View cart;
	private ListView lv_goods;
	private Context app;

	@Before
	public void start() {
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void cartComesFromTheServerAndPlusMinusChangeItAndTheBadge() throws Exception {
		// A guest's cart is keyed by the device_uuid the app keeps in its preferences.
		final String device = app.getSharedPreferences("userinfo", 0).getString("device_uuid", "");
		post("user/appendcart", "device_uuid", device, "cart_goods",
				"[{\"goods_id\":\"101\",\"num\":\"2\"},{\"goods_id\":\"103\",\"num\":\"1\"}]");
		openCart();
		assertEquals("红富士苹果", rowText(0, R.id.tv_name));
		assertEquals("2", rowText(0, R.id.tv_product_num));
		// 2 plus 1 gives 3 pieces, and the nutrition text shows their sum.
		assertEquals("3份  营养指数260", text(R.id.tv_choosed));
		assertEquals("￥35.50", text(R.id.tv_total));
		// The tab badge shows the piece count, 3.
		assertEquals("3", badge());

		row(0).findViewById(R.id.ib_add).performClick();
		// serverNums lists lines as "goods_id:num,", so this means 101 now has 3 and 103 still has
		// 1.
		waitUntil("101 x3 on the server", () -> serverNums("device_uuid", device).equals("101:3,103:1,"));
		assertEquals("3", rowText(0, R.id.tv_product_num));
		// One more 101 adds 12.80: 35.50 becomes 48.30, so three of 101 cost 38.40 and 103 costs
		// 9.90.
		assertEquals("￥48.30", text(R.id.tv_total));
		assertEquals("4", badge());

		row(1).findViewById(R.id.ib_reduce).performClick();
		// Reducing a line that holds 1 removes it from the server cart.
		waitUntil("103 gone from the server", () -> serverNums("device_uuid", device).equals("101:3,"));
		// The nutrition drops from 260 to 255 once 103 is gone.
		assertEquals("3份  营养指数255", text(R.id.tv_choosed));
		assertEquals("3", badge());
	}

	@Test
	public void addressChosenByBroadcastAndOrderPaidFromTheBalance() throws Exception {
		String userid = signInWithCart("[{\"goods_id\":\"101\",\"num\":\"2\"}]");
		// addr_id "0" creates a new address; its returned id is what the broadcast below names.
		String first = post("user/UpdateAddr", "userid", userid, "addr_id", "0", "name", "张三", "phone",
				"13800000001", "addr", "人民路1号", "num", "2单元").getJSONObject("data").getString("id");
		post("user/UpdateAddr", "userid", userid, "addr_id", "0", "name", "李四", "phone", "13800000002",
				"addr", "文三路5号", "num", "");
		openCart();
		// The form first shows the address added later.
		waitUntil("the delivery info", () -> text(R.id.tv_address).contains("文三路5号"));

		cart.findViewById(R.id.tv_address).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MyAddressActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("", started.getStringExtra("my_info_center"));
		// what MyAddressActivity broadcasts when a row is chosen (my_info_center "")
		main.sendBroadcast(new Intent("action_shopcar").putExtra("address_id", first).putExtra("name_item", "张三")
				.putExtra("phone_item", "13800000001").putExtra("addr_item", "人民路1号2单元")
				.putExtra("addr_num_item", "2单元"));
		// Idling delivers the broadcast to the receiver the cart page registered.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三  13800000001\n人民路1号2单元", text(R.id.tv_address));

		// The pay button submits the order with the payment type already selected, which here is
		// taken from the balance.
		cart.findViewById(R.id.tv_zhifu).performClick();
		waitUntil("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = post("user/myorder", "userid", userid).getJSONObject("data").getJSONArray("items")
				.getJSONObject(0);
		assertEquals("1", order.getString("pay_state"));
		// The stored address joins the street and the unit with a space.
		assertEquals("人民路1号 2单元", order.getString("consignee_addr"));
		assertEquals("25.60", order.getString("price"));
		// 200.00 minus 25.60 leaves 174.40.
		assertEquals("174.40", post("order/GetBalance", "userid", userid).getJSONObject("data").getString("balance"));
		waitUntil("the emptied cart", () -> lv_goods.getAdapter().getCount() == 0 && !badgeShown());

		// After destroy no receiver for action_shopcar remains, so the page unregisters its
		// receiver.
		controller.pause().stop().destroy();
		assertTrue(shadowOf((android.app.Application) app).getReceiversForIntent(new Intent("action_shopcar")).isEmpty());
	}

	@Test
	public void weChatPaymentIsLeftUnpaidWithTheFormValues() throws Exception {
		String userid = signInWithCart("[{\"goods_id\":\"101\",\"num\":\"2\"}]");
		post("user/UpdateAddr", "userid", userid, "addr_id", "0", "name", "张三", "phone", "13800000001",
				"addr", "人民路1号", "num", "");
		openCart();
		// Picking date 1 reloads the time spinner with a new adapter, which is told apart from the
		// first one by identity.
		select(R.id.s_date, 1);
		waitUntil("the second day's times", () -> ((Spinner) cart.findViewById(R.id.s_time)).getAdapter() != timesOfDay1);
		// Lets repeated replies to the date change land before the time is chosen, so they cannot
		// reset it.
		settle();
		select(R.id.s_time, 2);
		select(R.id.shopcar_store_id, 1);
		select(R.id.s_bonus, 3);
		assertEquals("10元无门槛券", ((Spinner) cart.findViewById(R.id.s_bonus)).getSelectedItem());
		((TextView) cart.findViewById(R.id.et_remark)).setText("放门口");
		// Payment choice 1 is stored as pay_type wxpay, as asserted below.
		select(R.id.s_pay, 1);

		cart.findViewById(R.id.tv_zhifu).performClick();
		// The lambda stores into the payAnswer field, since it may not assign a local variable.
		waitUntil("the WeChat stand-in's answer", () -> (payAnswer = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), payAnswer.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer).setup();
		assertEquals("支付结果：-2", ShadowToast.getTextOfLatestToast());

		JSONObject order = post("user/myorder", "userid", userid).getJSONObject("data").getJSONArray("items")
				.getJSONObject(0);
		assertEquals("0", order.getString("pay_state"));
		assertEquals("wxpay", order.getString("pay_type"));
		// 25.60 minus the 10-yuan coupon gives 15.60.
		assertEquals("15.60", order.getString("price"));
		assertEquals("15:00-17:00", order.getString("deliver_time"));
		// Date choice 1 is delivered two days from today.
		assertEquals(dayAfterTomorrow(), order.getString("deliver_date"));
		assertEquals("2", order.getString("store_id"));
		assertEquals("放门口", order.getString("remark"));
	}

	@Test
	public void guestGoesToLoginARefusedChangeReloadsAndARebuiltPageRefills() throws Exception {
		final String device = app.getSharedPreferences("userinfo", 0).getString("device_uuid", "");
		// Goods 113 is filled to its full stock of 50.
		post("user/appendcart", "device_uuid", device, "cart_goods", "[{\"goods_id\":\"113\",\"num\":\"50\"}]");
		openCart();
		// As a guest, paying opens the login screen with source "request" instead of submitting.
		cart.findViewById(R.id.tv_zhifu).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("request", login.getStringExtra("source"));
		cart.findViewById(R.id.tv_address).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// goods 113 has 50 left: one more is refused, and the cart comes back as the server has it
		row(0).findViewById(R.id.ib_add).performClick();
		// The count rises on screen before the server answers.
		assertEquals("51", rowText(0, R.id.tv_product_num));
		waitUntil("the refusal", () -> "缤纷果切拼盘 库存不足".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil("the reloaded cart", () -> rowText(0, R.id.tv_product_num).equals("50") && badge().equals("50"));
		assertEquals("113:50,", serverNums("device_uuid", device));
		// The refusal starts no other screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		// two tabs away the pager drops the page's views; back on the tab the form is filled again
		main.findViewById(R.id.homeindex).performClick();
		// Two seconds of looper time let the tab switch finish before going back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.findViewById(R.id.shopcart).performClick();
		// The old views were dropped, so the list and the page root are looked up again.
		lv_goods = (ListView) main.findViewById(R.id.lv_goods);
		cart = (View) lv_goods.getParent();
		// Waits for both the refilled form and the reloaded single cart line.
		waitUntil("the form again", () -> ((Spinner) cart.findViewById(R.id.s_time)).getCount() > 0
				&& lv_goods.getAdapter().getCount() == 1);
	}

	/**
	 * Set inside the waiting lambda when the WeChat answer arrives.
	 */
	private Intent payAnswer;
	/**
	 * The time spinner's first adapter, kept to spot the reload after the date changes.
	 */
	private Object timesOfDay1;

	/** Builds MainActivity, taps the cart tab and waits until the cart and the order form are loaded. */
	private void openCart() {
		// Each call builds a new MainActivity and replaces every shared field.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.shopcart).performClick();
		lv_goods = (ListView) main.findViewById(R.id.lv_goods);
		cart = (View) lv_goods.getParent();
		waitUntil("the cart and the order form", () -> lv_goods.getAdapter().getCount() > 0
				&& ((Spinner) cart.findViewById(R.id.s_time)).getCount() > 0
				&& ((Spinner) cart.findViewById(R.id.shopcar_store_id)).getCount() > 0);
		settle();
		timesOfDay1 = ((Spinner) cart.findViewById(R.id.s_time)).getAdapter();
	}

	/** Lets repeated replies in: MainActivity resumes the page by hand, and a spinner may report a choice twice. */
	private static void settle() {
		// Idles repeatedly for 300 ms of wall time, because replies come from other threads and
		// may queue work after a single idle.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String signInWithCart(String cartGoods) throws Exception {
		String userid = AppTestSupport.signIn(app, AppTestSupport.newPhone(), "123456");
		post("user/appendcart", "userid", userid, "cart_goods", cartGoods);
		return userid;
	}

	private View row(int position) {
		// Builds a fresh row with no convertView, so its views belong to the adapter's current
		// item.
		return lv_goods.getAdapter().getView(position, null, lv_goods);
	}

	private String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	private void select(int spinner, int position) {
		((Spinner) cart.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean badgeShown() {
		return main.findViewById(R.id.message_num).getVisibility() == View.VISIBLE;
	}

	private String badge() {
		// Returns an empty string while the badge is hidden.
		return badgeShown() ? ((TextView) main.findViewById(R.id.message_num)).getText().toString() : "";
	}

	/** The server's cart as "goods_id:num," lines. */
	private static String serverNums(String key, String value) throws Exception {
		// The cart lines are read from goods_list in MyCartCoupons' reply.
		JSONArray lines = post("user/MyCartCoupons", key, value).getJSONObject("data").getJSONArray("goods_list");
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lines.length(); i++) {
			out.append(lines.getJSONObject(i).getString("goods_id")).append(':')
					.append(lines.getJSONObject(i).getString("num")).append(',');
		}
		return out.toString();
	}

	private static String dayAfterTomorrow() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, 2);
		// Formats as yyyy-MM-dd in the default time zone, for example two days after today.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
