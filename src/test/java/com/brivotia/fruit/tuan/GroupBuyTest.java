/*
 * Follows group buying across its screens: deal list, deal detail, process page, payment, group
 * page and the user's group orders. signInNewUser() gives each test a fresh user. Tests then start
 * screens themselves with start(), feeding each one the intent the previous screen recorded, read
 * through next() or forResult(). Results are handed back with receiveResult, and server state such
 * as balance and order state is checked directly with post(). Every controller start() creates is
 * kept in started, so destroy() can tear them all down after the test. openGroup() prepares a
 * group on the server without the UI.
 */
package com.brivotia.fruit.tuan;

import static com.brivotia.fruit.AppTestSupport.newPhone;
import static com.brivotia.fruit.AppTestSupport.post;
import static com.brivotia.fruit.AppTestSupport.signIn;
import static com.brivotia.fruit.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.tuan.PayTuanActivity;
import com.brivotia.fruit.function.tuan.ProcessActivity;
import com.brivotia.fruit.function.tuan.TuanDetaActivity;
import com.brivotia.fruit.function.tuan.TuanMainActivity;
import com.brivotia.fruit.function.tuan.TuanOrderActivity;
import com.brivotia.fruit.function.tuan.TuanOrderDetailsActivity;
import com.brivotia.fruit.function.tuan.TuxedoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Group buying, from the sorts tab's group-buy category and the personal center. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	/**
	 * Filled by start() and emptied only by the JUnit lifecycle, since a new instance is made per
	 * test.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	private Application app;
	private String userid;

	@Before
	public void signInNewUser() throws Exception {
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// The id is used later to read the balance and the orders from the server.
		userid = signIn(app, newPhone(), "123456");
	}

	@After
	public void destroy() {
		// TuxedoActivity's countdown thread runs until the screen is destroyed
		for (ActivityController<?> c : started) {
			// Walks each controller back from resumed in lifecycle order, as setup() left it
			// resumed.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void dealListOpensTheDetailAndTheProcessPage() {
		// PersonalActivity's rl_tuan opens the group orders; their return_btn opens the deal list
		TuanOrderActivity orders = start(TuanOrderActivity.class, new Intent());
		orders.findViewById(R.id.return_btn).performClick();
		// next(orders) is the intent return_btn recorded. start() retargets it at
		// TuanMainActivity.
		final TuanMainActivity main = start(TuanMainActivity.class, next(orders));
		final ListView list = (ListView) main.findViewById(R.id.tuan_listView);
		waitUntil("the deals", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// For a deal, tv_name shows the headcount, here 3.
		assertEquals("3", text(row, R.id.tv_name));
		assertEquals("19.90", text(row, R.id.tv_price));
		main.findViewById(R.id.top_right_linear).performClick();
		// The orders intent is read and dropped, so the next() after the row click sees only the
		// detail's intent.
		assertEquals(TuanOrderActivity.class.getName(), next(main).getComponent().getClassName());

		list.performItemClick(row, 0, 0);
		final TuanDetaActivity deta = start(TuanDetaActivity.class, next(main));
		waitUntil("the detail", () -> text(deta, R.id.tvTitle).equals("三人团·麒麟西瓜"));
		assertEquals("19.90", text(deta, R.id.tv_total));
		// The detail's web view and the process page load the same /page/process/115 path.
		assertTrue(loaded(deta, R.id.webView).endsWith("/page/process/115"));
		deta.findViewById(R.id.re_deta).performClick();
		final ProcessActivity process = start(ProcessActivity.class, next(deta));
		waitUntil("the process page", () -> loaded(process, R.id.webView_process).endsWith("/page/process/115"));
	}

	@Test
	public void groupOpenedFromTheBalanceShowsItsPageAndSharingFails() throws Exception {
		// Built as SortsIndex builds it for a group-buy row. The test waits only until the web
		// view has loaded something.
		final TuanDetaActivity deta = start(TuanDetaActivity.class, sortsGoodsRow("115", "三人团·麒麟西瓜", "19.90", "3"));
		waitUntil("the detail", () -> loaded(deta, R.id.webView) != null);
		deta.findViewById(R.id.confirm_btn).performClick();
		// confirm_btn starts the pay screen for a result with request code 20.
		IntentForResult pay = forResult(deta);
		assertEquals(20, pay.requestCode);
		final PayTuanActivity payTuan = start(PayTuanActivity.class, pay.intent);
		// The new user's balance reads 200.00. Paying 19.90 leaves 180.10, checked on the server
		// below.
		waitUntil("the balance", () -> text(payTuan, R.id.tv_yuer).equals("余额 ￥200.00"));
		assertEquals("三人团·麒麟西瓜  ￥19.90", text(payTuan, R.id.tv_price));
		payAs(payTuan, "张三");
		waitUntil("the payment", payTuan::isFinishing);
		// Result code 20 from the pay screen, fed back to the detail, makes the detail finish.
		assertEquals(20, shadowOf(payTuan).getResultCode());
		shadowOf(deta).receiveResult(pay.intent, 20, null);
		assertTrue(deta.isFinishing());
		assertEquals("180.10", post("order/GetBalance", "userid", userid).getJSONObject("data").getString("balance"));

		// the group page by order_sn, with the notice of the opening
		Intent page = next(payTuan);
		// The pay screen also starts the group page, marked open_tuan_tips 1 for a newly opened
		// group. That is what brings up the notice dialog read next.
		assertEquals("1", page.getStringExtra("open_tuan_tips"));
		final TuxedoActivity tuxedo = start(TuxedoActivity.class, page);
		final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		final ListView members = (ListView) tuxedo.findViewById(R.id.tuxdo_listView);
		// One member so far: the one who opened it.
		waitUntil("the members", () -> members.getAdapter().getCount() == 1);
		assertEquals("开团成功啦！限时凑够3个小伙伴才能'团团赚'噢～～～", ((TextView) notice.findViewById(R.id.tv1)).getText().toString());
		View leader = members.getAdapter().getView(0, null, members);
		assertEquals("团长", text(leader, R.id.tv_tag));
		assertEquals("三人团·麒麟西瓜拼团", text(tuxedo, R.id.tvTitle));
		// The join code is made on the server, so only its length of six is checked.
		assertEquals(6, text(tuxedo, R.id.join_code).length());
		assertEquals(3, ((ViewGroup) tuxedo.findViewById(R.id.lv_hotLabel)).getChildCount());
		// pay_tuan is hidden for the group's own leader, unlike the joiner's view in the next
		// test.
		assertEquals(View.GONE, tuxedo.findViewById(R.id.pay_tuan).getVisibility());

		notice.findViewById(R.id.sucess_btn_share).performClick();
		// The share panel is a PopupWindow, recorded on the application's shadow. Its friend
		// target ends in the failure toast.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.toFridend).performClick();
		waitUntil("the share error", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void joiningByCodeFromTheDealList() throws Exception {
		// A first new user opens the group on the server. The second signIn then makes a different
		// user the current one for the screens.
		final String code = openGroup(signIn(app, newPhone(), "123456"), "balance").getString("join_code");
		signIn(app, newPhone(), "123456");
		final TuanMainActivity main = start(TuanMainActivity.class, new Intent());
		((EditText) main.findViewById(R.id.input)).setText(code);
		main.findViewById(R.id.enter).performClick();
		// The button checks the code with the server first, so the start is polled with peek,
		// which leaves it queued for next().
		waitUntil("the group page", () -> shadowOf(main).peekNextStartedActivity() != null);
		final TuxedoActivity tuxedo = start(TuxedoActivity.class, next(main));
		final ListView members = (ListView) tuxedo.findViewById(R.id.tuxdo_listView);
		waitUntil("the members", () -> members.getAdapter().getCount() == 1);
		assertEquals(code, text(tuxedo, R.id.join_code));
		assertEquals(View.VISIBLE, tuxedo.findViewById(R.id.pay_tuan).getVisibility());

		// sharing from the title's list fails too
		tuxedo.findViewById(R.id.title_right).performClick();
		ListView shares = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup_list);
		// Item 0 of the title's share list, clicked with a null view.
		shares.performItemClick(null, 0, 0);
		waitUntil("the share error", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

		tuxedo.findViewById(R.id.pay_tuan).performClick();
		waitUntil("the pay screen", () -> shadowOf(tuxedo).peekNextStartedActivity() != null);
		IntentForResult pay = forResult(tuxedo);
		// The headcount text passes through to the pay screen unchanged.
		assertEquals("3人起团", pay.intent.getStringExtra("min_person"));
		final PayTuanActivity payTuan = start(PayTuanActivity.class, pay.intent);
		assertEquals("支付参团", text(payTuan, R.id.tvTitle));
		payAs(payTuan, "李四");
		waitUntil("the payment", payTuan::isFinishing);
		assertEquals(20, shadowOf(payTuan).getResultCode());
		shadowOf(tuxedo).receiveResult(pay.intent, 20, null);
		assertTrue(tuxedo.isFinishing());

		// the joined group's page: the joiner is on the sofa
		Intent page = next(payTuan);
		// A join carries no open_tuan_tips, so no opening notice appears.
		assertNull(page.getStringExtra("open_tuan_tips"));
		final TuxedoActivity joined = start(TuxedoActivity.class, page);
		final ListView now = (ListView) joined.findViewById(R.id.tuxdo_listView);
		waitUntil("two members", () -> now.getAdapter().getCount() == 2);
		// The joiner's row at position 1 is tagged as the sofa, after the leader at 0.
		assertEquals("沙发", text(now.getAdapter().getView(1, null, now), R.id.tv_tag));
	}

	@Test
	public void weChatPaymentIsLeftUnpaid() throws Exception {
		// TuanDetaActivity sends the list's deals with the goods id and headcount only
		final PayTuanActivity payTuan = start(PayTuanActivity.class,
				new Intent().putExtra("goods_id", "116").putExtra("min_person", "5"));
		// The price line is the goods name, two spaces, then the price, filled from the server for
		// goods 116.
		waitUntil("the goods", () -> text(payTuan, R.id.tv_price).equals("五人团·阳光玫瑰  ￥49.00"));
		payTuan.findViewById(R.id.la_pay).performClick();
		// img1 turning visible shows the WeChat choice was taken.
		assertEquals(View.VISIBLE, payTuan.findViewById(R.id.img1).getVisibility());
		payAs(payTuan, "王五");
		waitUntil("WeChat", () -> shadowOf(payTuan).peekNextStartedActivity() != null);
		Intent wx = next(payTuan);
		// The recorded intent carries error code -2. The pay screen stays open and the order stays
		// unpaid.
		assertTrue(wx.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
		assertEquals(-2, wx.getIntExtra("_wxapi_baseresp_errcode", 0));
		assertFalse(payTuan.isFinishing());
		// The newest order is item 0. State "0" and join_num "0" show nothing was paid.
		JSONObject order = post("group/myorder", "userid", userid).getJSONObject("data").getJSONArray("items").getJSONObject(0);
		assertEquals("0", post("group/orderinfo", "userid", userid, "order_sn", order.getString("order_sn"))
				.getJSONObject("data").getString("state"));
		assertEquals("0", order.getString("join_num"));
	}

	@Test
	public void myGroupOrdersAndTheirDetails() throws Exception {
		final TuanOrderActivity empty = start(TuanOrderActivity.class, new Intent());
		// A fresh user has no group orders, so no_order is shown.
		waitUntil("no orders", () -> empty.findViewById(R.id.no_order).getVisibility() == View.VISIBLE);

		String sn = openGroup(userid, "balance").getString("order_sn");
		final TuanOrderActivity orders = start(TuanOrderActivity.class, new Intent());
		final ListView list = (ListView) orders.findViewById(R.id.listview);
		waitUntil("the order", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// join_num shows "1/" and min_person "3", read together as one of three.
		assertEquals("1/", text(row, R.id.join_num));
		assertEquals("3", text(row, R.id.min_person));
		// tuan_myorder opens the order details, and tuan_myorder_details opens the group page.
		// Both wait on the server, hence peek.
		row.findViewById(R.id.tuan_myorder).performClick();
		waitUntil("the detail screen", () -> shadowOf(orders).peekNextStartedActivity() != null);
		final TuanOrderDetailsActivity detail = start(TuanOrderDetailsActivity.class, next(orders));
		waitUntil("the detail", () -> text(detail, R.id.order_sn).equals(sn));
		assertEquals("已付款", text(detail, R.id.state));
		assertEquals("余额支付", text(detail, R.id.pay_type));
		// The consignee is the one openGroup() sends.
		assertEquals("赵六", text(detail, R.id.consignee));
		row.findViewById(R.id.tuan_myorder_details).performClick();
		waitUntil("the group page", () -> shadowOf(orders).peekNextStartedActivity() != null);
		Intent page = next(orders);
		assertEquals(TuxedoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(sn, page.getStringExtra("order_sn"));
	}

	@Test
	public void wrongCodesEndedGroupsAndMissingConsignee() {
		final TuanMainActivity main = start(TuanMainActivity.class, new Intent());
		EditText input = (EditText) main.findViewById(R.id.input);
		main.findViewById(R.id.enter).performClick();
		// An empty code gives the toast at once, without a request.
		assertEquals("木有输入团码君~", ShadowToast.getTextOfLatestToast());
		input.setText("000000");
		main.findViewById(R.id.enter).performClick();
		waitUntil("the server's message", () -> "团码不存在，请核对后再输入".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Clearing login_state makes the same button open LoginActivity.
		app.getSharedPreferences("userinfo", 0).edit().putBoolean("login_state", false).commit();
		main.findViewById(R.id.enter).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		// a group whose 24 hours passed (seeded) can't be joined
		final TuxedoActivity ended = start(TuxedoActivity.class, new Intent().putExtra("input_code", "444444"));
		// Opened by input_code, the group page loads that group. The seeded group 444444 has
		// expired, so it shows tuan_failure and hides pay_tuan.
		waitUntil("the group", () -> text(ended, R.id.join_code).equals("444444"));
		assertEquals(R.drawable.tuan_failure,
				shadowOf(((ImageView) ended.findViewById(R.id.tuan_success)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, ended.findViewById(R.id.pay_tuan).getVisibility());

		app.getSharedPreferences("userinfo", 0).edit().putBoolean("login_state", true).commit();
		final PayTuanActivity payTuan = start(PayTuanActivity.class, sortsGoodsRow("115", "三人团·麒麟西瓜", "19.90", "3"));
		payTuan.findViewById(R.id.pay_btn).performClick();
		// The consignee fields are left empty, so the server refuses and the pay screen stays
		// open.
		waitUntil("the server's message", () -> "请填写收货人和收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(payTuan.isFinishing());
	}

	/** The intent SortsIndex builds for a goods row of the group-buy category "32". */
	private Intent sortsGoodsRow(String id, String name, String price, String minPerson) {
		// min_person gets the same suffix the row shows, and thumbnail is left empty.
		return new Intent().putExtra("tuan_tag", "32").putExtra("goods_id", id).putExtra("name", name)
				.putExtra("price", price).putExtra("min_person", minPerson + "人起团").putExtra("thumbnail", "")
				.putExtra("is_group", "1");
	}

	private static void payAs(PayTuanActivity pay, String name) {
		((EditText) pay.findViewById(R.id.et_name)).setText(name);
		((EditText) pay.findViewById(R.id.et_phone)).setText("13912345678");
		((EditText) pay.findViewById(R.id.et_addr)).setText("人民路88号");
		pay.findViewById(R.id.pay_btn).performClick();
	}

	/** A group of goods 115 opened on the server by that user (a test's own setup). */
	private static JSONObject openGroup(String uid, String payType) throws Exception {
		// Posts the build request with a fixed consignee, the one the order detail test expects.
		// Returns the data object, which holds join_code and order_sn.
		return post("group/buildorder", "userid", uid, "goods_id", "115", "consignee", "赵六",
				"consignee_phone", "13912345678", "consignee_addr", "人民路88号", "pay_type", payType)
				.getJSONObject("data");
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass overrides the intent's target, so a recorded or empty intent starts the class
		// given. setup() runs it to resumed.
		ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
		started.add(c);
		return c.get();
	}

	private static Intent next(Activity from) {
		// Pops the next recorded start, or null when none is left.
		return shadowOf(from).getNextStartedActivity();
	}

	/** The next activity started for a result (plain starts are recorded in the same queue). */
	private static IntentForResult forResult(Activity from) {
		IntentForResult r;
		// Skips entries whose request code is negative, which are plain starts, until it reaches a
		// start for a result.
		while ((r = shadowOf(from).getNextStartedActivityForResult()).requestCode < 0) {
		}
		// The same start is also recorded in the plain-start queue. Taking one entry off there
		// keeps next() from returning it again.
		shadowOf(from).getNextStartedActivity();
		return r;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String loaded(Activity a, int id) {
		// Null before any load, which lets callers poll until the page has been requested.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}
}
