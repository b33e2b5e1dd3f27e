/*
 * Drives CommonSkuActivity under Robolectric. The screen is reached either by tapping the first
 * row of MainActivity's sorts tab or by building the intent the home pager builds. The tests check
 * what the screen shows and how it reacts, against the server AppTestSupport.server() starts.
 * Every test goes through open(), which builds the activity and waits until the price carries the
 * currency sign and the comment list exists inside viewpager2. Helpers read views by id through
 * the decor view, find the comment list by type, and fake swipes as a down, move and up event. The
 * tests share only the MainActivity built in start(), which badge() reads for the cart count.
 */
package com.brivotia.fruit.sorts;

import static com.brivotia.fruit.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.homeindex.ui.RollViewPager;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.sku.CommonSkuActivity;
import com.brivotia.fruit.function.sku.adapter.FoundWebView;
import com.brivotia.fruit.view.xlistview.XListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The goods detail (CommonSkuActivity), started as a sorts row or a home product starts it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
	/**
	 * Built fresh before each test. The goods screens are separate activities, so the cart badge
	 * and tab changes are read from this one.
	 */
	private MainActivity main;

	/**
	 * The server is started before MainActivity is built. setup() then runs the activity through
	 * create, start and resume.
	 */
	@Before
	public void start() {
		AppTestSupport.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void showsTheGoodsItsPagesAndComments() throws Exception {
		main.findViewById(R.id.sorts).performClick();
		final ListView products = (ListView) main.findViewById(R.id.lv_product);
		waitUntil("the sorts tab's goods", () -> products.getCount() == 3);
		// Idles the looper and waits until every loading dialog has closed before the row is
		// clicked.
		SortsTabTest.settle();
		// performItemClick needs a row view, so one is built through the adapter at position 0.
		// The click only records an intent, which is read back and started by hand in open().
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonSkuActivity.class.getName(), intent.getComponent().getClassName());
		CommonSkuActivity sku = open(intent);
		// The expected texts are the first row's goods as the server returns them.
		assertEquals("/约500g/份", text(sku, R.id.tv_price_id));
		assertEquals("200", text(sku, R.id.inventory));
		assertEquals("326", text(sku, R.id.tv_sale_num));
		assertEquals("85", text(sku, R.id.tv_nutrition));
		assertEquals("红富士苹果", text(sku, R.id.tvTitle));
		// Three dots, one per carousel picture, which is why the page index below is taken modulo
		// 3.
		assertEquals(3, ((ViewGroup) sku.findViewById(R.id.ll_dot)).getChildCount());
		// the carousel's caption, and its focused dot following the picture shown
		assertEquals("红富士苹果", text(sku, R.id.title));
		ViewPager pictures = (ViewPager) sku.findViewById(R.id.viewpager);
		// The pager's index can run past the picture count, so it is compared with page % 3. For
		// example, page 4 shows dot 1.
		int shown = focusedDot(sku), page = pictures.getCurrentItem();
		assertEquals(page % 3, shown);
		// Advancing the main looper by one SWITCH_DURATION causes one automatic page change. From
		// page 4 the pager reaches 5, and the dot moves from 1 to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RollViewPager.SWITCH_DURATION));
		// the roll goes on to the next page
		assertEquals(page + 1, pictures.getCurrentItem());
		assertEquals((shown + 1) % 3, focusedDot(sku));
		// The goods page is the web view tagged tvRecord1 in viewpager2. Its URL ends with the
		// first row's goods id, 101.
		FoundWebView detail = (FoundWebView) sku.findViewById(R.id.viewpager2).findViewWithTag("tvRecord1");
		assertTrue(shadowOf(detail).getLastLoadedUrl().endsWith("/page/goods/101"));
		// the comments tab: newest first
		sku.findViewById(R.id.btn_2).performClick();
		assertEquals(1, ((ViewPager) sku.findViewById(R.id.viewpager2)).getCurrentItem());
		final XListView comments = comments(sku);
		// The count includes the list's header and footer rows, so two comments give 4, and the
		// newest comment sits at adapter position 1.
		waitUntil("two comments between the list's header and footer", () -> comments.getCount() == 2 + 2);
		View newest = comments.getAdapter().getView(1, null, comments);
		assertEquals("果果", text(newest, R.id.tv_name));
		assertEquals("个头均匀，送货很快。", text(newest, R.id.tv_comment));
		// a reply that holds fewer comments than its total shows those it holds
		sku.refresh(CommonSkuActivity.COMMENTS_REQUEST_CODE, "{\"success\":\"1\",\"message\":\"\",\"data\":{\"totalcount\":5,"
				+ "\"items\":[{\"id\":\"9\",\"nickname\":\"小林\",\"uid\":\"7\",\"avatar_thumb\":\"\",\"content\":\"好吃\",\"create_date\":\"2026-12-01\"}]}}");
		// refresh() hands a reply to the screen as if it had come back for the comments request.
		// totalcount is 5 but only one item is given, and the list shows 1 + 2 rows, so it follows
		// the items array rather than totalcount.
		assertEquals(1 + 2, comments.getCount());
		assertEquals("小林", text(comments.getAdapter().getView(1, null, comments), R.id.tv_name));
		sku.findViewById(R.id.btn_1).performClick();
		assertEquals(0, ((ViewPager) sku.findViewById(R.id.viewpager2)).getCurrentItem());
		// the title bar's back button
		sku.findViewById(R.id.title_Left).performClick();
		assertTrue(sku.isFinishing());
	}

	@Test
	public void quantityThenAddToCartGrowsTheBadge() throws Exception {
		// A new phone number gives a new user, so the cart read below holds what this test adds.
		// The returned id is used for that query.
		String userid = AppTestSupport.signIn(main, AppTestSupport.newPhone(), "123456");
		CommonSkuActivity sku = open(product("104"));
		// Reducing from the start leaves the count at 1, a floor of one. The two adds that follow
		// give 3.
		sku.findViewById(R.id.ib_reduce).performClick();
		assertEquals("1", text(sku, R.id.tv_product_num));
		sku.findViewById(R.id.ib_add).performClick();
		sku.findViewById(R.id.ib_add).performClick();
		assertEquals("3", text(sku, R.id.tv_product_num));
		// The badge may already show a number, so the check is relative: before + 3.
		final long before = badge();
		sku.findViewById(R.id.btn_add_shopcart).performClick();
		waitUntil("the badge", () -> badge() == before + 3);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The cart is read from the server, so this checks what was stored, not only what the
		// badge shows.
		JSONArray cart = AppTestSupport.post("user/MyCartCoupons", "userid", userid)
				.getJSONObject("data").getJSONArray("goods_list");
		assertEquals("104", cart.getJSONObject(0).getString("goods_id"));
		assertEquals("3", cart.getJSONObject(0).getString("num"));
		assertTrue(!sku.isFinishing());
	}

	@Test
	public void buyNowOpensTheCartTab() throws Exception {
		AppTestSupport.signIn(main, AppTestSupport.newPhone(), "123456");
		final CommonSkuActivity sku = open(product("101"));
		sku.findViewById(R.id.btn_buy).performClick();
		// Both conditions are polled together because they arrive asynchronously. Index 2 of
		// MainActivity's pager is the cart tab.
		waitUntil("the cart tab", () -> sku.isFinishing()
				&& ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == 2);
	}

	@Test
	public void loggedOutGoesToLoginAndSoldOutCannotBeBought() throws Exception {
		// No sign-in here, so both purchase buttons start LoginActivity with source "request"
		// instead of acting.
		CommonSkuActivity sku = open(product("101"));
		for (int button : new int[] { R.id.btn_add_shopcart, R.id.btn_buy }) {
			sku.findViewById(button).performClick();
			Intent login = shadowOf(sku).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("request", login.getStringExtra("source"));
		}
		final CommonSkuActivity soldOut = open(product("114"));
		// The sold-out text appears only after goods 114's reply, hence the wait.
		waitUntil("the sold-out goods", () -> ">.< 已售完 ".equals(text(soldOut, R.id.inventory)));
		assertEquals(View.INVISIBLE, soldOut.findViewById(R.id.ib_add).getVisibility());
		assertEquals(View.INVISIBLE, soldOut.findViewById(R.id.tv_product_num).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.rl_total).getVisibility());
		// opened with type 1 the purchase bar is hidden
		assertEquals(View.GONE, open(product("101").putExtra("type", 1)).findViewById(R.id.rl_total).getVisibility());
		// no comments: one placeholder row between the list's header and footer
		XListView comments = comments(soldOut);
		// With no comments the list still has its header and footer, plus one placeholder text row
		// at position 1.
		assertEquals(1 + 2, comments.getCount());
		assertEquals("暂无评价", ((TextView) comments.getAdapter().getView(1, null, comments)).getText().toString());
	}

	@Test
	public void commentListSwipesHideShowRefreshAndLoadMore() throws Exception {
		CommonSkuActivity sku = open(product("101"));
		sku.findViewById(R.id.btn_2).performClick();
		final XListView comments = comments(sku);
		// Child views must also be laid out, or the touch events below would reach no rows.
		waitUntil("the comments", () -> comments.getCount() == 2 + 2 && comments.getChildCount() > 0);
		// a short swipe up gives the comments the whole screen
		swipe(comments, 300, 260);
		// A 40-pixel upward swipe from y 300 to 260 hides both the header layout and the picture
		// pager.
		assertEquals(View.GONE, sku.findViewById(R.id.headlayout1).getVisibility());
		assertEquals(View.GONE, sku.findViewById(R.id.layout_viewpager).getVisibility());
		// Lets posted layout work run before the next gesture.
		shadowOf(Looper.getMainLooper()).idle();
		// pulling the end of the list up loads more; the screen stops it after 2 s
		swipe(comments, 300, 100);
		// A 200-pixel pull from 300 to 100 starts load-more. The footer text changes at once and
		// reverts only after the looper is advanced by 2 seconds.
		assertEquals("正在加载...", text(comments, R.id.xlistview_footer_hint_textview));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("查看更多", text(comments, R.id.xlistview_footer_hint_textview));
		assertEquals(0, comments.getFirstVisiblePosition());
		// pulling the header down refreshes and brings the pictures back, also stopped after 2 s
		swipe(comments, 100, 300);
		// Pulling down from 100 to 300 restores both hidden layouts and starts the header's
		// refresh at the same time.
		assertEquals(View.VISIBLE, sku.findViewById(R.id.headlayout1).getVisibility());
		assertEquals(View.VISIBLE, sku.findViewById(R.id.layout_viewpager).getVisibility());
		assertEquals("正在加载...", text(comments, R.id.xlistview_header_hint_textview));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("下拉刷新", text(comments, R.id.xlistview_header_hint_textview));
		assertEquals("刚刚", text(comments, R.id.xlistview_header_time));
	}

	/** The intent the home page's product pager builds. */
	private Intent product(String goodsId) {
		// Only goods_id is set. open() waits for the price before a test uses the screen.
		return new Intent(main, CommonSkuActivity.class).putExtra("goods_id", goodsId);
	}

	private static CommonSkuActivity open(Intent intent) {
		final CommonSkuActivity sku = Robolectric.buildActivity(CommonSkuActivity.class, intent).setup().get();
		// The price shows the goods have loaded. comments() turns non-null only once the detail
		// pager holds its XListView child.
		waitUntil("the goods", () -> text(sku, R.id.tv_price).startsWith("￥") && comments(sku) != null);
		return sku;
	}

	/** The comment list: page 1 of the detail pager. */
	private static XListView comments(CommonSkuActivity sku) {
		ViewGroup pager = (ViewGroup) sku.findViewById(R.id.viewpager2);
		// Returns the first XListView child found by type. Returns null when none is attached yet,
		// which open() polls on.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof XListView) {
				return (XListView) pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The one dot that shows the focused background. */
	private static int focusedDot(CommonSkuActivity sku) {
		ViewGroup dots = (ViewGroup) sku.findViewById(R.id.ll_dot);
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Compares the drawable resource each background was inflated from. The assert fails
			// if a second dot is focused, so -1 comes back only when no dot is.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dot_focus) {
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	private long badge() {
		TextView badge = (TextView) main.findViewById(R.id.message_num);
		// A hidden badge counts as 0. A visible one must hold a number, or parseLong throws.
		return badge.getVisibility() == View.VISIBLE ? Long.parseLong(badge.getText().toString()) : 0;
	}

	private static void swipe(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t and step 10 ms apart at x 50. Only y changes, so
		// direction and distance come from fromY and toY alone.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(CommonSkuActivity sku, int id) {
		// Searching from the decor view finds ids in both the title bar and the content.
		return text(sku.getWindow().getDecorView(), id);
	}
}
