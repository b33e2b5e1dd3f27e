/*
 * Drives the sorts tab inside MainActivity, with the category list lv_sorts beside the goods list
 * lv_product. It checks category switches, keyword and home-grid searches, the plus/minus bar with
 * its cart confirm, sold-out rows and the group-buy category. start() opens the tab and waits for
 * six categories and the first category's first goods, then settle() lets pending replies land, so
 * every test begins from that state. Rows are built through the adapter rather than read from the
 * screen. search(String) types into the box and fires the editor action as the keyboard key would.
 */
package com.brivotia.fruit.sorts;

import static com.brivotia.fruit.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.tuan.TuanDetaActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sorts tab (SortsIndex) as MainActivity's pager shows it, against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SortsTabTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		AppTestSupport.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.sorts).performClick();
		// Six categories plus the expected first goods name mean the first category's goods have
		// arrived too.
		waitUntil("categories and the first category's goods", () -> list(R.id.lv_sorts).getCount() == 6
				&& "红富士苹果".equals(name(0)));
		settle();
	}

	/** Lets late replies arrive; every loading dialog the requests opened must close again. */
	static void settle() throws InterruptedException {
		// Ten rounds of idling with 20 ms sleeps, about 200 ms in all. This gives replies from
		// other threads time to post back to the main looper before the dialog check.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A dialog still showing means a request has not finished, so the check repeats until none
		// is.
		waitUntil("no loading dialog left open", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void categoriesAndTheirGoods() {
		// Index 1 of the main pager is the sorts tab, reached by the click in start().
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		// Position 5 is the group-buy category, used again in
		// groupBuyCategoryTakesACodeAndOpensTheDeal. A null parent is enough to read its label.
		assertEquals("拼团特惠", text(list(R.id.lv_sorts).getAdapter().getView(5, null, null), R.id.tv_tag));
		assertEquals(3, list(R.id.lv_product).getCount());
		assertEquals("12.80", text(row(0), R.id.tv_price));
		chooseCategory(1);
		waitUntil("imported fruit", () -> "智利车厘子".equals(name(0)));
		assertEquals(3, list(R.id.lv_product).getCount());
		// the chosen category is highlighted
		TextView chosen = (TextView) list(R.id.lv_sorts).getAdapter().getView(1, null, null).findViewById(R.id.tv_tag);
		// The highlight is compared as an exact ARGB int, so any colour change in the adapter
		// breaks this check.
		assertEquals(0xFFFF74A4, chosen.getCurrentTextColor());
	}

	@Test
	public void searchByKeywordThenCancel() {
		chooseCategory(2);
		waitUntil("tropical fruit", () -> "海南香蕉".equals(name(0)));
		search("芒果");
		// The keyword search replaces the goods with one result and hides the category list. The
		// cancel container top_right_linear appears.
		waitUntil("the search result", () -> list(R.id.lv_product).getCount() == 1 && "台农芒果".equals(name(0)));
		assertEquals(View.GONE, list(R.id.lv_sorts).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_right_linear).getVisibility());
		// title_right cancels the search, brings back the category chosen before (position 2), and
		// clears the box.
		main.findViewById(R.id.title_right).performClick();
		waitUntil("the chosen category again", () -> list(R.id.lv_product).getCount() == 3 && "海南香蕉".equals(name(0)));
		assertEquals(View.VISIBLE, list(R.id.lv_sorts).getVisibility());
		assertEquals("", search().getText().toString());
		// an empty search leaves search mode and shows the first category
		search("芒果");
		waitUntil("the search result", () -> list(R.id.lv_product).getCount() == 1);
		// A single space counts as empty. It ends search mode and returns to category 0, not to
		// the category 2 chosen earlier.
		search(" ");
		waitUntil("the first category", () -> "红富士苹果".equals(name(0)));
		assertEquals(View.VISIBLE, list(R.id.lv_sorts).getVisibility());
	}

	@Test
	public void aFruitFromTheHomeGridIsSearched() throws Exception {
		// leaving the tab reloads its first category; the user taps a fruit on the home page after that
		main.changeUI(R.id.homeindex, null);
		// Leaving the tab reloads its first category. Settling lets that finish, so it cannot
		// overwrite the search result that follows.
		settle();
		// A fruit name as the second argument opens the tab with that name already searched.
		main.changeUI(R.id.sorts, "海南菠萝");
		waitUntil("the fruit's goods", () -> list(R.id.lv_product).getCount() == 1 && "海南菠萝".equals(name(0)));
		assertEquals("海南菠萝", search().getText().toString());
		assertEquals(View.GONE, list(R.id.lv_sorts).getVisibility());
		// once cancelled, the search does not come back with the next visit
		main.findViewById(R.id.top_right_linear).performClick();
		main.changeUI(R.id.homeindex, null);
		settle();
		// Coming back by the tab button, with no fruit name, shows the first category and not the
		// cancelled search.
		main.findViewById(R.id.sorts).performClick();
		waitUntil("the first category", () -> list(R.id.lv_product).getCount() == 3 && "红富士苹果".equals(name(0)));
		assertEquals(View.VISIBLE, list(R.id.lv_sorts).getVisibility());
	}

	@Test
	public void plusMinusThenConfirmFillsTheCart() throws Exception {
		// nothing chosen: the server's message, and no tab change
		main.findViewById(R.id.btn_confirm).performClick();
		// The refusal text comes from the server, so the toast is polled. The pager stays on index
		// 1.
		waitUntil("the refusal", () -> ShadowToast.showedToast("请选择商品"));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		// The two rows are built once and reused. Two adds and a reduce on the apples leave 1, and
		// one add on the pears gives 1, so 2 portions are chosen.
		View apples = row(0), pears = row(1);
		apples.findViewById(R.id.ib_add).performClick();
		apples.findViewById(R.id.ib_add).performClick();
		pears.findViewById(R.id.ib_add).performClick();
		apples.findViewById(R.id.ib_reduce).performClick();
		// Lets the totals bar pick up the count changes.
		shadowOf(main.getMainLooper()).idle();
		assertEquals("1", text(apples, R.id.tv_product_num));
		assertEquals("2份", text(main.findViewById(android.R.id.content), R.id.tv_choosed_num));
		// The total is each count times its row price: 12.80 for the apples plus 15.90 for the
		// pears gives 28.70.
		assertEquals("28.70", text(main.findViewById(android.R.id.content), R.id.tv_total_money));
		main.findViewById(R.id.btn_confirm).performClick();
		waitUntil("the cart tab", () -> ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == 2);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// After the confirm the chosen count resets to zero.
		assertEquals("0份", text(main.findViewById(android.R.id.content), R.id.tv_choosed_num));
		// Without a sign-in, the cart is queried by the device_uuid kept in the userinfo
		// preferences.
		String device = main.getSharedPreferences("userinfo", 0).getString("device_uuid", "");
		JSONArray lines = AppTestSupport.post("user/MyCartCoupons", "device_uuid", device)
				.getJSONObject("data").getJSONArray("goods_list");
		assertEquals(2, lines.length());
		for (int i = 0; i < 2; i++) {
			// Line order is not checked. Each line must be goods 101 or 102 with num 1.
			assertTrue(lines.getJSONObject(i).getString("goods_id").matches("101|102"));
			assertEquals("1", lines.getJSONObject(i).getString("num"));
		}
	}

	@Test
	public void soldOutGoodsHaveNoPlusButton() {
		chooseCategory(4);
		// Category 4 holds two goods, the second of them sold out.
		waitUntil("cut fruit", () -> list(R.id.lv_product).getCount() == 2);
		View soldOut = row(1);
		assertEquals("西瓜果切", text(soldOut, R.id.tv_name));
		// Sold out hides the plus button entirely (GONE) and shows single_inventory. A row in
		// stock keeps its plus.
		assertEquals(View.GONE, soldOut.findViewById(R.id.ib_add).getVisibility());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.single_inventory).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.ib_add).getVisibility());
	}

	@Test
	public void groupBuyCategoryTakesACodeAndOpensTheDeal() {
		chooseCategory(5);
		waitUntil("group deals", () -> "三人团·麒麟西瓜".equals(name(0)));
		assertEquals("3人起团", text(row(0), R.id.tv_people_num));
		// In the group-buy category the search box asks for a group code, and enter_sorts appears.
		assertEquals("请输入参团码", search().getHint().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.enter_sorts).getVisibility());
		// logged out: the code goes nowhere but to the login
		search("123456");
		// Logged out, both the keyboard action and enter_sorts start LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.enter_sorts).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// logged in, with no code
		main.getSharedPreferences("userinfo", 0).edit().putBoolean("login_state", true).commit();
		search().setText("");
		// An empty code gives the toast at once, checked without waiting.
		main.findViewById(R.id.enter_sorts).performClick();
		assertEquals("木有输入团码君~", ShadowToast.getTextOfLatestToast());
		// a deal row opens the group-buy detail
		ListView deals = list(R.id.lv_product);
		// The deal's intent carries the row's fields as strings, including the category tag 32 and
		// is_group 1. GroupBuyTest.sortsGoodsRow builds the same shape.
		deals.performItemClick(row(0), 0, 0);
		Intent deal = shadowOf(main).getNextStartedActivity();
		assertEquals(TuanDetaActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals("32", deal.getStringExtra("tuan_tag"));
		assertEquals("115", deal.getStringExtra("goods_id"));
		assertEquals("三人团·麒麟西瓜", deal.getStringExtra("name"));
		assertEquals("19.90", deal.getStringExtra("price"));
		assertEquals("3人起团", deal.getStringExtra("min_person"));
		assertEquals("1", deal.getStringExtra("is_group"));
		assertTrue(deal.getStringExtra("thumbnail").startsWith("http"));
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	private View row(int position) {
		ListView products = list(R.id.lv_product);
		return products.getAdapter().getView(position, null, products);
	}

	private String name(int position) {
		// Returns null rather than throwing while the list is shorter, so waitUntil can poll it
		// before the goods arrive.
		return list(R.id.lv_product).getCount() > position ? text(row(position), R.id.tv_name) : null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private AutoCompleteTextView search() {
		return (AutoCompleteTextView) main.findViewById(R.id.tvSearch);
	}

	/** Types the text and presses the keyboard's action key (one line, so the key is the imeOptions action). */
	private void search(String text) {
		assertEquals(0, search().getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		search().setText(text);
		// Masking imeOptions with IME_MASK_ACTION gives the action id the keyboard would pass.
		search().onEditorAction(search().getImeOptions() & EditorInfo.IME_MASK_ACTION);
	}

	private void chooseCategory(int position) {
		// Passes a null view with position and id equal, so the item click listener must work from
		// the position alone.
		list(R.id.lv_sorts).performItemClick(null, position, position);
	}
}
