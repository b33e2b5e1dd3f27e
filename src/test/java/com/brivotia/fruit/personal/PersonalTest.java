/*
 * Drives the personal-center screens under Robolectric against the local shop server, and checks
 * both what each screen shows and what the server stores afterwards, read back through
 * AppTestSupport.post. start signs in a phone number from AppTestSupport.newPhone before every
 * test. Screens are built with open, which runs the lifecycle and drains the main looper. click
 * returns the intent a tap started, so a test can assert the target and then open that screen with
 * the same intent. Server replies arrive asynchronously, so tests wait on visible text or list
 * counts with AppTestSupport.waitUntil. Orders are made server-side by buildOrder, and WeChat SDK
 * answers are decoded by assertUnpaidWeChatAnswer.
 */
package com.brivotia.fruit.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.R;
import com.brivotia.fruit.dialog.FootDialog;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.address.MyAddressActivity;
import com.brivotia.fruit.function.personal.AboutActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.function.personal.PersonalAlterInfoActivity;
import com.brivotia.fruit.function.personal.PersonalInfoActivity;
import com.brivotia.fruit.function.personal.PersonalMoneyActivity;
import com.brivotia.fruit.function.personal.PersonalMsgActivity;
import com.brivotia.fruit.function.personal.PersonalNutritionActivity;
import com.brivotia.fruit.function.personal.PersonalOrderActivity;
import com.brivotia.fruit.function.personal.PersonalOrderDetailActivity;
import com.brivotia.fruit.function.personal.ReviewActivity;
import com.brivotia.fruit.function.tuan.TuanOrderActivity;
import com.brivotia.fruit.wxapi.WXPayEntryActivity;
import com.example.wireframe.HomeArc;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/** The personal center, from PersonalActivity as the personal tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * The Robolectric application, used for shared preferences and as the context of every intent
	 * built here.
	 */
	private Context app;
	/**
	 * phone gives the default nickname that nickname() expects, and uid keys every server call
	 * made for the signed-in user.
	 */
	private String phone, uid;

	@Before
	public void start() throws Exception {
		// Starts the shop server that the screens and the post helper talk to, before signIn uses
		// it.
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
		phone = AppTestSupport.newPhone();
		// signIn leaves the app logged in, so screens opened later see a user; the logged-out test
		// overwrites login_state to undo this.
		uid = AppTestSupport.signIn(app, phone, "123456");
	}

	@Test
	public void centerShowsTheProfileAndOpensEachRow() {
		// center() returns only after the header shows the nickname, so the profile has loaded
		// before any row is clicked.
		PersonalActivity center = center();
		// A new user starts at 0; couponsNutritionAndAbout shows the index after a paid order.
		assertEquals("总营养指数：0", text(center, R.id.tv_nutrition));
		assertEquals(PersonalInfoActivity.class.getName(), click(center, R.id.rl_info).getComponent().getClassName());
		Intent nutrition = click(center, R.id.rl_nutrition);
		// The nutrition row hands the loaded profile on as a serializable extra, checked here by
		// its user id.
		assertEquals(uid, ((UserInfo) nutrition.getSerializableExtra("userInfo")).getUserid());
		assertEquals(PersonalOrderActivity.class.getName(), click(center, R.id.rl_order).getComponent().getClassName());
		assertEquals(TuanOrderActivity.class.getName(), click(center, R.id.rl_tuan).getComponent().getClassName());
		Intent address = click(center, R.id.rl_address);
		assertEquals(MyAddressActivity.class.getName(), address.getComponent().getClassName());
		// The address list learns it was opened from the center through this extra; the cart tab
		// opens the same screen with an empty value.
		assertEquals("my_info_center", address.getStringExtra("my_info_center"));
		assertEquals(PersonalMoneyActivity.class.getName(), click(center, R.id.rl_money).getComponent().getClassName());
		assertEquals(PersonalMsgActivity.class.getName(), click(center, R.id.rl_msg).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(center, R.id.rl_about).getComponent().getClassName());
		// The service row starts a dial intent instead of an app screen, and the phone URI is
		// checked exactly.
		Intent dial = click(center, R.id.my_kefu);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		click(center, R.id.btn_exit);
		assertTrue(center.isFinishing());
		// The read defaults to true, so this passes only if logging out stored false.
		assertFalse(app.getSharedPreferences("userinfo", 0).getBoolean("login_state", true));
	}

	@Test
	public void loggedOutTheRowsAskForALoginAndOnlyTheServiceCallGoes() {
		// commit writes synchronously, so the activity built on the next line already reads the
		// logged-out state.
		app.getSharedPreferences("userinfo", 0).edit().putBoolean("login_state", false).commit();
		PersonalActivity center = open(PersonalActivity.class, new Intent(app, PersonalActivity.class));
		for (int row : new int[] { R.id.rl_info, R.id.rl_nutrition, R.id.rl_order, R.id.rl_tuan,
				R.id.rl_address, R.id.rl_money, R.id.rl_msg, R.id.rl_about }) {
			// A logged-out row starts nothing, so click returns null, and each row in turn must
			// raise the login toast.
			assertNull(click(center, row));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		// The service call is the one row that works without a login.
		assertEquals(Intent.ACTION_DIAL, click(center, R.id.my_kefu).getAction());
	}

	@Test
	public void profileIsEditedWithAnAvatarFromTheGallery() throws Exception {
		// The info screen is opened with the intent the center's row produced, so its extras match
		// the app's own navigation.
		final PersonalInfoActivity info = open(PersonalInfoActivity.class, click(center(), R.id.rl_info));
		AppTestSupport.waitUntil("profile", () -> nickname().equals(text(info, R.id.iv_nic)));
		// edit is kept so it can be handed back to the info screen as the finished request near
		// the end.
		Intent edit = click(info, R.id.title_right);
		final PersonalAlterInfoActivity alter = open(PersonalAlterInfoActivity.class, edit);
		AppTestSupport.waitUntil("edit form", () -> nickname().equals(text(alter, R.id.et_nic)));

		// the avatar menu: 从相册选择
		IntentForResult menu = clickForResult(alter, R.id.ib_head);
		// clickForResult leaves the looper alone, because the start request is recorded at once;
		// the dialog is then built from that intent.
		FootDialog dialog = open(FootDialog.class, menu.intent);
		ListView items = (ListView) dialog.findViewById(R.id.lv_popup_list);
		assertEquals(3, items.getCount());
		// Position 1 is the second of the three menu items.
		items.performItemClick(null, 1, 1);
		assertEquals(4, shadowOf(dialog).getResultCode());
		// The dialog's result code is forwarded unchanged with no data; the form then starts its
		// gallery pick, which is read only after the provider is set up.
		shadowOf(alter).receiveResult(menu.intent, shadowOf(dialog).getResultCode(), null);

		// the gallery answers a MediaStore picture, the crop answers the cropped bitmap
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, "media");
		// Must be set before the gallery result is delivered, since Gallery.query and openFile
		// read this static field.
		Gallery.photo = new File(app.getCacheDir(), "gallery.png");
		// The same 60x60 bitmap is written as the gallery file and later returned as the crop's
		// "data" extra.
		Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(Gallery.photo);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		IntentForResult gallery = shadowOf(alter).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The id at the end of the URI is never read, because Gallery answers every query with its
		// one row.
		shadowOf(alter).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Once a picture is picked, the form starts a crop request, whose result carries the
		// bitmap under "data".
		IntentForResult crop = shadowOf(alter).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(alter).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// alter.url holds the uploaded avatar's address once the upload answered; it is compared
		// with the stored avatar_thumb below.
		AppTestSupport.waitUntil("avatar upload", () -> alter.url.contains("/upload/"));

		((EditText) alter.findViewById(R.id.et_nic)).setText("果粉小王");
		((EditText) alter.findViewById(R.id.et_phone)).setText("13911112222");
		click(alter, R.id.ib_complete);
		// Saving finishes the form only after the server replies, so the profile is read from the
		// server only afterwards.
		AppTestSupport.waitUntil("saved", alter::isFinishing);
		JSONObject profile = AppTestSupport.post("user/profile", "userid", uid).getJSONObject("data");
		assertEquals(alter.url, profile.getString("avatar_thumb"));
		assertEquals("13911112222", profile.getString("consignee_phone"));

		// The result is a cancel, yet the info screen is expected to show the new nickname, so its
		// reload does not depend on the result code.
		shadowOf(info).receiveResult(edit, Activity.RESULT_CANCELED, null);
		AppTestSupport.waitUntil("profile again", () -> "果粉小王".equals(text(info, R.id.iv_nic)));
	}

	@Test
	public void ordersAreListedDeletedPaidFromTheBalanceAndReviewed() throws Exception {
		// kept is two of goods 101, 25.60 in all; dropped is one of goods 102 and is built second.
		final String kept = buildOrder("101", 2), dropped = buildOrder("102", 1);
		final PersonalOrderActivity orders = open(PersonalOrderActivity.class, click(center(), R.id.rl_order));
		final ListView list = (ListView) orders.findViewById(R.id.lv_order);
		AppTestSupport.waitUntil("orders", () -> list.getAdapter().getCount() == 2);
		// Building a row with a null convertView gives a fresh view bound to the adapter's item,
		// so its delete button acts on that order.
		View row = list.getAdapter().getView(0, null, list);
		// The newer order comes first, so row 0 is dropped.
		assertEquals("订单号：" + dropped, ((TextView) row.findViewById(R.id.tv_sn)).getText().toString());
		assertEquals("未付款", ((TextView) row.findViewById(R.id.my_order_state)).getText().toString());
		row.findViewById(R.id.del_order).performClick();
		AppTestSupport.waitUntil("deleted", () -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// After the delete, position 0 is the kept order, and the detail is started for a result
		// with its order_sn.
		list.performItemClick(null, 0, 0);
		IntentForResult show = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(kept, show.intent.getStringExtra("order_sn"));
		final PersonalOrderDetailActivity detail = open(PersonalOrderDetailActivity.class, show.intent);
		AppTestSupport.waitUntil("detail", () -> text(detail, R.id.my_info_ddbh).endsWith(kept));
		assertEquals("总金额：￥25.60", text(detail, R.id.my_info_zje));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_pay).getVisibility());
		// Paying from the balance hides the pay buttons; a new user's 200.00 minus 25.60 leaves
		// 174.40.
		click(detail, R.id.btn_yue);
		AppTestSupport.waitUntil("paid", () -> detail.findViewById(R.id.layout_pay).getVisibility() == View.GONE);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("174.40", AppTestSupport.post("user/profile", "userid", uid).getJSONObject("data").getString("balance"));

		ListView goods = (ListView) detail.findViewById(R.id.lv_goods);
		View line = goods.getAdapter().getView(0, null, goods);
		// The review button shows on a line of the paid order.
		assertEquals(View.VISIBLE, line.findViewById(R.id.btn_detail).getVisibility());
		Intent review = click(detail, line.findViewById(R.id.btn_detail));
		assertEquals("101", review.getStringExtra("goods_id"));
		final ReviewActivity reviewing = open(ReviewActivity.class, review);
		((EditText) reviewing.findViewById(R.id.et_content)).setText("很甜");
		click(reviewing, R.id.btn_review);
		AppTestSupport.waitUntil("reviewed", reviewing::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The server marks the reviewed line with is_commented 1.
		assertEquals(1, AppTestSupport.post("order/orderinfo", "userid", uid, "order_sn", kept)
				.getJSONObject("data").getJSONArray("goods_list").getJSONObject(0).getInt("is_commented"));
	}

	@Test
	public void paymentsThatDoNotGoThroughLeaveTheOrderUnpaid() throws Exception {
		final String sn = buildOrder("104", 4); // 236.00, more than the 200.00 a new user has
		Intent show = new Intent(app, PersonalOrderDetailActivity.class).putExtra("order_sn", sn);
		final PersonalOrderDetailActivity detail = open(PersonalOrderDetailActivity.class, show);
		AppTestSupport.waitUntil("detail", () -> text(detail, R.id.my_info_ddbh).endsWith(sn));
		click(detail, R.id.btn_yue);
		// The refusal toast is matched by its prefix, so any text after "余额不足" is allowed.
		AppTestSupport.waitUntil("refused", () -> ShadowToast.getTextOfLatestToast().startsWith("余额不足"));
		click(detail, R.id.btn_weixin);
		// The WeChat answer comes back asynchronously as a started activity, so the test waits for
		// one to be queued.
		AppTestSupport.waitUntil("wechat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		assertUnpaidWeChatAnswer(shadowOf(detail).getNextStartedActivity(), sn);
		// After both failed payments the server still has pay_state "0" for the order.
		assertEquals("0", AppTestSupport.post("order/orderinfo", "userid", uid, "order_sn", sn)
				.getJSONObject("data").getString("pay_state"));
	}

	@Test
	public void walletShowsTheBalanceAndLeavesARechargeUnpaid() throws Exception {
		final PersonalMoneyActivity wallet = open(PersonalMoneyActivity.class, click(center(), R.id.rl_money));
		final RadioGroup amounts = (RadioGroup) wallet.findViewById(R.id.radioGroup1);
		// The balance and the four recharge options load separately, so both are waited for
		// together.
		AppTestSupport.waitUntil("wallet", () -> "￥200.00".equals(text(wallet, R.id.tv_yuer)) && amounts.getChildCount() == 4);
		assertEquals("充100元送10元", ((TextView) amounts.getChildAt(1)).getText().toString());
		// Clicking the radio child selects that amount, which the WeChat button then uses.
		amounts.getChildAt(1).performClick();
		click(wallet, R.id.btn_weixin);
		AppTestSupport.waitUntil("wechat", () -> shadowOf(wallet).peekNextStartedActivity() != null);
		// A recharge has no order, so sn is empty; with contains("") the prepay check accepts any
		// id and only the cancel code decides.
		assertUnpaidWeChatAnswer(shadowOf(wallet).getNextStartedActivity(), "");
		// The balance stays at the starting 200.00 because the recharge was never paid.
		assertEquals("200.00", AppTestSupport.post("order/GetBalance", "userid", uid).getJSONObject("data").getString("balance"));
	}

	@Test
	public void inputChecksSendNothing() {
		// Opened directly with no amount chosen, so the check fires before any request.
		PersonalMoneyActivity wallet = open(PersonalMoneyActivity.class, new Intent(app, PersonalMoneyActivity.class));
		click(wallet, R.id.btn_weixin);
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		ReviewActivity review = open(ReviewActivity.class, new Intent(app, ReviewActivity.class)
				.putExtra("goods_id", "101").putExtra("order_sn", "1"));
		((EditText) review.findViewById(R.id.et_content)).setText("   ");
		// Content of only spaces is refused like empty text.
		click(review, R.id.btn_review);
		assertEquals("请输入评论信息，然后再提交。", ShadowToast.getTextOfLatestToast());
		// The exit button finishes the review screen without sending anything.
		click(review, R.id.btn_exit);
		assertTrue(review.isFinishing());
	}

	@Test
	public void couponsNutritionAndAbout() throws Exception {
		// Takes the third usable coupon and spends it on a balance-paid order through the server
		// directly, so the screens only display the result.
		String coupon = AppTestSupport.post("user/MyCoupons", "userid", uid).getJSONObject("data")
				.getJSONArray("usable_list").getJSONObject(2).getString("coupon_id");
		// buildOrder's extra arguments put coupon_id in place of the remark field.
		AppTestSupport.post("order/PayBalance", "userid", uid, "order_sn", buildOrder("101", 2, "coupon_id", coupon));
		PersonalActivity center = center();
		final PersonalMsgActivity coupons = open(PersonalMsgActivity.class, click(center, R.id.rl_msg));
		AppTestSupport.waitUntil("coupons", () -> "共2张".equals(text(coupons, R.id.tv_not_used_num)));
		assertEquals("共1张", text(coupons, R.id.tv_used_num));
		assertEquals("共1张", text(coupons, R.id.tv_timeout_num));
		ViewGroup expired = (ViewGroup) coupons.findViewById(R.id.ll_timeout_use);
		assertEquals("过期体验券", ((TextView) expired.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		View usable = coupons.findViewById(R.id.ll_not_use);
		assertEquals(2, ((ViewGroup) usable).getChildCount());
		((View) coupons.findViewById(R.id.tv_not_used_num).getParent()).performClick();
		assertEquals(View.GONE, usable.getVisibility());
		((View) coupons.findViewById(R.id.tv_not_used_num).getParent()).performClick();
		assertEquals(View.VISIBLE, usable.getVisibility());

		// Two of goods 101 bring the index from 0 to 170, shown once the profile reply arrives.
		AppTestSupport.waitUntil("nutrition", () -> "总营养指数：170".equals(text(center, R.id.tv_nutrition)));
		PersonalNutritionActivity nutrition = open(PersonalNutritionActivity.class, click(center, R.id.rl_nutrition));
		assertEquals("新的开始", text(nutrition, R.id.level));
		// Child 1 of the arc container is the HomeArc drawing.
		assertTrue(((ViewGroup) nutrition.findViewById(R.id.arc)).getChildAt(1) instanceof HomeArc);
		UserInfo top = new UserInfo();
		top.setNutrition("100000");
		// A profile with nutrition 100000 selects the highest level text.
		nutrition = open(PersonalNutritionActivity.class, new Intent(app, PersonalNutritionActivity.class).putExtra("userInfo", top));
		assertEquals("实在没词了,文案求出规则", text(nutrition, R.id.level));
		// started without a profile: the screen opens, with no level
		nutrition = open(PersonalNutritionActivity.class, new Intent(app, PersonalNutritionActivity.class));
		assertEquals("", text(nutrition, R.id.level));

		AboutActivity about = open(AboutActivity.class, click(center, R.id.rl_about));
		// The about rows are found by the start of their label text, searched depth-first from the
		// window's decor view.
		Intent dial = click(about, findText(about.getWindow().getDecorView(), "客服电话"));
		assertEquals("tel:4000000000", dial.getDataString());
		Intent qq = click(about, findText(about.getWindow().getDecorView(), "客服QQ"));
		assertTrue(qq.getDataString().startsWith("mqqwpa://im/chat"));
	}

	/** A MediaStore stand-in: one picture, with its file in the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before any query, since query calls photo.getPath() and openFile opens
		 * the same file.
		 */
		static File photo;

		/**
		 * Returning true reports the provider as loaded, so Robolectric can register it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * URI, projection, selection and order are all ignored, and every query answers the same
		 * single row holding the file path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { photo.getPath() });
			return cursor;
		}

		/**
		 * The file is opened read-only whatever mode is asked for.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * Every URI is typed as PNG, matching the file written by the test.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes change nothing: insert returns no URI, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** WeChat answers by starting WXPayEntryActivity: unpaid, for the prepaid order of the request. */
	private void assertUnpaidWeChatAnswer(Intent answer, String sn) {
		// The answer must be routed to WXPayEntryActivity before its extras are decoded.
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The one-element array lets the anonymous handler pass the response out, since it cannot
		// assign a local variable.
		final BaseResp[] resp = new BaseResp[1];
		// The assertions below rely on onResp having run while handleIntent decoded the answer's
		// extras.
		WXAPIFactory.createWXAPI(app, null).handleIntent(answer, new IWXAPIEventHandler() {
			public void onReq(BaseReq req) {
			}

			public void onResp(BaseResp r) {
				resp[0] = r;
			}
		});
		// The response must be a cancel, and is then cast to PayResp to read its prepay id.
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, resp[0].errCode);
		// The prepay id has to contain the order number from the payment request.
		assertTrue(((PayResp) resp[0]).prepayId.contains(sn));
	}

	private String buildOrder(String goods, int num, String... more) throws Exception {
		// Gives the user a delivery address before the order is built.
		AppTestSupport.post("user/editprofile", "userid", uid, "consignee_addr", "人民路1号");
		// The cart gets a single JSON line of goods and count, for example 101 with num 2.
		AppTestSupport.post("user/appendcart", "userid", uid, "cart_goods",
				"[{\"goods_id\":\"" + goods + "\",\"num\":\"" + num + "\"}]");
		// Delivery is set for ShopServer.day(1) in the 09:00-11:00 slot; without extra arguments
		// the last pair is an empty remark, otherwise more[0] and more[1] replace it and any
		// further entries are ignored.
		String[] form = { "userid", uid, "deliver_date", ShopServer.day(1), "deliver_time", "09:00-11:00",
				"pay_type", "balance", more.length > 0 ? more[0] : "remark", more.length > 0 ? more[1] : "" };
		// Only the new order number is returned from the reply.
		return AppTestSupport.post("order/buildorder", form).getJSONObject("data").getString("order_sn");
	}

	private String nickname() {
		// The default nickname is "用户" followed by the phone number from index 7 on.
		return "用户" + phone.substring(7);
	}

	private PersonalActivity center() {
		final PersonalActivity center = open(PersonalActivity.class, new Intent(app, PersonalActivity.class));
		// Waits until the header shows the nickname, so every caller gets a center with its
		// profile already loaded.
		AppTestSupport.waitUntil("profile header", () -> nickname().equals(text(center, R.id.preson_name)));
		return center;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the lifecycle through resume and makes the window visible; the idle then runs
		// any work posted during it.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent click(Activity screen, int id) {
		return click(screen, screen.findViewById(id));
	}

	private static Intent click(Activity screen, View view) {
		view.performClick();
		// Idling first lets posted work run, so a start made inside it is recorded before the
		// queue is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Returns null when the click started nothing, which the logged-out test relies on.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static IntentForResult clickForResult(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns the recorded request with its intent, so the caller can build the started screen
		// and feed a result back.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private static String text(Activity screen, int id) {
		// Fails with a ClassCastException if the id is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text starts with
	 * the prefix, or null when none does.
	 */
	private static View findText(View view, String start) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
