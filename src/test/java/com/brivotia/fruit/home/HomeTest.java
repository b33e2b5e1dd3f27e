/*
 * Robolectric tests that start MainActivity the way the launcher does, then check the tab bar, the
 * home page's three pagers (banner, fruits, products), the cart badge, back handling, push
 * notification taps, the pay result, the group-buy entry, recreation and the store choice. Each
 * test sets up AppTestSupport.server() first. The shared statics Constants.store_id,
 * Constants.stroe_name and HomeIndex.tuan_tuan are put back after each test, because the store
 * dialog and the group-buy entry change them. Pager pages only exist once laid out, so start and
 * waitForHome repeatedly measure and lay out the window by hand before any view is looked up.
 * slotOf and pageOf find views by their shown text, and assertTab checks a tab's text colour, icon
 * and pager position together.
 */
package com.brivotia.fruit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.function.homeindex.HomeIndex;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.function.sku.CommonSkuActivity;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** The start, the tabs and the home page, through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Application app;
	private MainActivity main;

	@Before
	public void setUp() {
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void resetStore() {
		// The values from before any store was chosen, so a store picked in one test does not leak
		// into the next.
		Constants.store_id = "0";
		Constants.stroe_name = "";
		HomeIndex.tuan_tuan = 0;
	}

	@Test
	public void startShowsTheTabsTheHomePageAndTheCartBadge() throws Exception {
		// The cart is added under this device id on the server before the screen starts. The badge
		// then sums the two lines: 2 + 3 = 5.
		String device = app.getSharedPreferences("userinfo", 0).getString("device_uuid", "");
		AppTestSupport.post("user/appendcart", "device_uuid", device,
				"cart_goods", "[{\"goods_id\":\"101\",\"num\":\"2\"},{\"goods_id\":\"104\",\"num\":\"3\"}]");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Confirms that the manifest makes MainActivity the launcher's target before building it
		// from the same intent.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		main = Robolectric.buildActivity(MainActivity.class, launch.setClass(app, MainActivity.class)).setup().get();
		waitForHome();
		AppTestSupport.waitUntil("the cart badge", () -> "5".equals(text(R.id.message_num)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_num).getVisibility());
		assertTab(0);
		// The title line shows the current banner's title.
		assertEquals("三人拼团 西瓜一元起", text(R.id.title));
		ViewPager fruits = pager(R.id.guidePagers2);
		assertTrue(slotOf(fruits, "红富士苹果").isShown());
		assertTrue(slotOf(fruits, "丹东草莓").isShown());
		// A product slot's text is its name and price on two lines.
		assertTrue(slotOf(pager(R.id.guidePagers), "海南香蕉\n￥6.50").isShown());
	}

	@Test
	public void tabsFollowSwipesAndTaps() {
		start();
		ViewPager pages = pager(R.id.view_pager);
		long t = SystemClock.uptimeMillis();
		int w = pages.getWidth();
		// A drag from near the right edge to near the left edge, over more than half the width,
		// pages the tab pager forward one tab.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 20, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w - 40, 20, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w / 2, 20, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 10, 20, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 20, 0));
		assertTab(1);
		main.findViewById(R.id.homeindex).performClick();
		assertTab(0);
		main.findViewById(R.id.shopcart).performClick();
		assertTab(2);
	}

	@Test
	public void personalTabOpensLoginOrPersonalAndTheHighlightReturns() throws Exception {
		start();
		main.findViewById(R.id.share).performClick();
		// While logged out, the personal tab starts LoginActivity for a result and leaves tab 0
		// highlighted.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTab(0);
		// A cancelled login changes nothing: the highlight stays on home.
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTab(0);

		AppTestSupport.signIn(main, AppTestSupport.newPhone(), "123456");
		// Moving to tab 1 first shows that, once logged in, opening the personal screen leaves the
		// highlight on the tab that was current.
		main.findViewById(R.id.sorts).performClick();
		main.findViewById(R.id.share).performClick();
		assertEquals(PersonalActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTab(1);
	}

	@Test
	public void backTwiceLeavesToTheHomeScreen() {
		start();
		// The first back only shows the hint and starts nothing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// A second back sends the app to the home screen with a HOME intent instead of finishing
		// MainActivity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void tappedNotificationOpensMainActivity() {
		// The category is the package name; a received notification alone must start nothing.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()));
		// Idling the main looper delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// NEW_TASK is required because the start comes from the application, not from an activity.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void payResultReachesOnRespAndItsDialog() {
		start();
		IWXAPI api = WXAPIFactory.createWXAPI(main, "wx0000000000000000");
		api.registerApp("wx0000000000000000");
		PayReq req = new PayReq();
		req.appId = "wx0000000000000000";
		req.prepayId = "wx1001standin";
		// The pay answer comes back by starting WXPayEntryActivity with the result, and that
		// screen finishes itself once it has passed the result on.
		assertTrue(api.sendReq(req));
		Intent answer = shadowOf(main).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
		// the stand-in never pays: the app is told the user cancelled (-2)
		assertEquals("支付结果：-2", ShadowToast.getTextOfLatestToast());
		assertEquals("微信支付结果：-2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fruitTapSearchesItOnTheSortsTab() {
		start();
		ViewPager fruits = pager(R.id.guidePagers2);
		// Tapping a fruit switches to tab 1 and puts the fruit's name both into MainActivity and
		// into the search box.
		slotOf(fruits, "赣南脐橙").performClick();
		assertTab(1);
		assertEquals("赣南脐橙", main.getFruit());
		assertEquals("赣南脐橙", ((TextView) main.findViewById(R.id.tvSearch)).getText().toString());

		// the second page holds the 11th to 14th fruit; its other slots stay hidden
		main.findViewById(R.id.homeindex).performClick();
		// Page 1 is the second fruit page.
		fruits.setCurrentItem(1);
		View slot = slotOf(fruits, "巨峰葡萄");
		slot.performClick();
		assertTab(1);
		assertEquals("巨峰葡萄", main.getFruit());
		View page = pageOf(fruits, slot);
		// Slot 4 holds the 14th and last fruit, so slot 5 has nothing to show.
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_fruit_4).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_fruit_5).getVisibility());
	}

	@Test
	public void productAndBannerTapsOpenTheGoods() {
		start();
		ViewPager products = pager(R.id.guidePagers);
		// A product slot opens CommonSkuActivity with that goods' id.
		slotOf(products, "赣南脐橙\n￥9.90").performClick();
		assertGoodsOpened("103");

		// 14 goods on three pages of five: the last slot is empty and hidden
		products.setCurrentItem(2);
		// Laying out again makes the third page exist before it is searched.
		layout();
		// Each product page keeps a HomeIndex.ViewHolder as its tag. The three pages hold 5 + 5 +
		// 4 = 14 goods, so the fifth slot of page three has an empty url and is hidden.
		HomeIndex.ViewHolder last = (HomeIndex.ViewHolder) pageOf(products, slotOf(products, "缤纷果切拼盘\n￥28.00")).getTag();
		assertEquals("", last.url_5);
		assertEquals(View.INVISIBLE, last.rl_5.getVisibility());

		// the banner shown is the third (its title); a tap opens its goods
		ViewPager banner = pager(R.id.viewpager);
		for (int i = 0; i < banner.getChildCount(); i++) {
			View child = banner.getChildAt(i);
			// Pages sit side by side at position × width, so the child whose left edge matches
			// that offset is the page on screen; a down and an up at the same point make a tap on
			// it.
			if (child.getLeft() == banner.getCurrentItem() * banner.getWidth()) {
				long t = SystemClock.uptimeMillis();
				child.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
				child.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			}
		}
		assertEquals("三人拼团 西瓜一元起", text(R.id.title));
		assertGoodsOpened("115");
	}

	@Test
	public void groupBuyEntryTappedBeforeTheCategoriesAreIn() {
		// their requests wait for the tap
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		CountDownLatch tapped = new CountDownLatch(1);
		HttpRequestInterceptor late = (request, context) -> {
			try {
				// Only requests whose URI ends in "getcates" are held, for up to 10 seconds, until
				// the tap has been made.
				if (request.getRequestLine().getUri().endsWith("getcates")) tapped.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		DefaultHttpClient http = (DefaultHttpClient) BaseAPI.client.getHttpClient();
		http.addRequestInterceptor(late);
		try {
			main = controller.start().resume().visible().get();
			main.findViewById(R.id.ll_gngv).performClick();
			layout();
			assertTab(1);
		} finally {
			// Released and removed in finally, so the held requests go on and the shared client is
			// left clean even if an assertion fails.
			tapped.countDown();
			http.removeRequestInterceptorByClass(late.getClass());
		}
		// no crash: the tab fills in once they arrive
		AppTestSupport.waitUntil("the categories", () -> ((ListView) main.findViewById(R.id.lv_sorts)).getCount() == 6);
		assertEquals(0, HomeIndex.tuan_tuan);
		assertTab(1);
	}

	@Test
	public void groupBuyEntryOpensTheGroupBuyCategoryOnceItIsIn() {
		start();
		// Waits for at least one category, so the tap finds them in place.
		AppTestSupport.waitUntil("the categories", () -> ((ListView) main.findViewById(R.id.lv_sorts)).getCount() > 0);
		main.findViewById(R.id.ll_gngv).performClick();
		assertTab(1);
		assertEquals(0, HomeIndex.tuan_tuan);
		// The search hint asks for a group code once the group-buy category is open.
		assertEquals("请输入参团码", ((TextView) main.findViewById(R.id.tvSearch)).getHint().toString());
	}

	@Test
	public void recreatedTheTabsShowItsOwnPages() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		waitForHome();
		// The first instance's goods list must be filled before recreating.
		AppTestSupport.waitUntil("the first category's goods", () -> ((ListView) main.findViewById(R.id.lv_product)).getCount() == 3);
		controller.recreate();
		main = controller.get();
		waitForHome();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager(R.id.view_pager).getAdapter();
		// After recreation, the adapter's items must be the fragments the new activity actually
		// attached; fresh copies would not be added.
		assertTrue(pages.getItem(0).isAdded());
		main.findViewById(R.id.sorts).performClick();
		layout();
		assertTrue(pages.getItem(1).isAdded());
		AppTestSupport.waitUntil("the categories", () -> ((ListView) main.findViewById(R.id.lv_sorts)).getCount() == 6);
	}

	@Test
	public void storeChoiceSetsTheStore() {
		start();
		// Kept so the dialog that appears after the server answers can be told apart from any
		// earlier one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.store_name_top).performClick();
		AppTestSupport.waitUntil("the store list", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog stores = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, stores.getListView().getCount());
		assertEquals("鲜果坊·文三路店", stores.getListView().getItemAtPosition(1));
		shadowOf(stores).clickOnItem(1);
		// The choice at index 1 sets the store id and the store name (the field name is used as
		// spelled) and shows the name at the top.
		assertEquals("2", Constants.store_id);
		assertEquals("鲜果坊·文三路店", Constants.stroe_name);
		assertEquals("鲜果坊·文三路店", text(R.id.store_name_top));
	}

	private void start() {
		// The same launcher intent as a real start, but with the class set directly.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		waitForHome();
	}

	/** Until the banner, the fruits and the products are in (pages are made when laid out). */
	private void waitForHome() {
		AppTestSupport.waitUntil("the home page", () -> {
			// Laid out on each poll because a pager gets its pages only once it is measured. All
			// three adapters must be set before the page counts as ready.
			layout();
			return pager(R.id.viewpager).getAdapter() != null && pager(R.id.guidePagers2).getAdapter() != null
					&& pager(R.id.guidePagers).getAdapter() != null;
		});
		layout();
	}

	private void layout() {
		View decor = main.getWindow().getDecorView();
		DisplayMetrics dm = main.getResources().getDisplayMetrics();
		// Measures and lays out the whole window at exactly the screen's size, so views get real
		// widths, as the swipe reads, and pagers build their pages.
		decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
	}

	private ViewPager pager(int id) {
		return (ViewPager) main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The slot (the TextView's parent) that shows this text. */
	private static View slotOf(View view, String text) {
		// Depth-first search that returns the parent of the first TextView whose whole text
		// matches exactly, or null if none does.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View slot = slotOf(((ViewGroup) view).getChildAt(i), text);
			if (slot != null) {
				return slot;
			}
		}
		return null;
	}

	private static View pageOf(ViewPager pager, View view) {
		// Climbs until the direct child of the pager, which is the page; the view must lie inside
		// that pager.
		while (view.getParent() != pager) {
			view = (View) view.getParent();
		}
		return view;
	}

	private void assertGoodsOpened(String goodsId) {
		// Consumes the next started activity, so each call checks a different start.
		Intent sku = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonSkuActivity.class.getName(), sku.getComponent().getClassName());
		assertEquals(goodsId, sku.getStringExtra("goods_id"));
	}

	/** The tab bar shows this tab (0 home .. 3 personal) selected, and the pager is on it. */
	private void assertTab(int tab) {
		int[] texts = { R.id.text_homeindex, R.id.text_sorts, R.id.text_shopcart, R.id.text_share };
		int[] icons = { R.id.img_homeindex, R.id.img_sorts, R.id.img_shopcart, R.id.img_share };
		int[] on = { R.drawable.home_click, R.drawable.sort_click, R.drawable.shopcart_click, R.drawable.share_click };
		int[] off = { R.drawable.home_unclick, R.drawable.sort_unclick, R.drawable.shopcart_unclick, R.drawable.share_unclick };
		// Only the chosen tab may have the "on" colour and the "click" icon; the other three must
		// show the "off" ones.
		for (int i = 0; i < 4; i++) {
			assertEquals(main.getResources().getColor(i == tab ? R.color.action_on : R.color.action_down),
					((TextView) main.findViewById(texts[i])).getCurrentTextColor());
			assertEquals(i == tab ? on[i] : off[i],
					shadowOf(((ImageView) main.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
		}
		assertEquals(tab, pager(R.id.view_pager).getCurrentItem());
	}
}
