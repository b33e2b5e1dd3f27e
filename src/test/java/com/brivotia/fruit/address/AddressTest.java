package com.brivotia.fruit.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.address.AddActivity;
import com.brivotia.fruit.function.address.MapActivity;
import com.brivotia.fruit.function.address.MyAddressActivity;
import com.brivotia.fruit.function.address.UpdataAddessActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.three.address.activity.ThreeCityActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The address list as the personal center (and the cart) open it. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private String userid;

	@Before
	public void start() throws Exception {
		AppTestSupport.server();
		userid = AppTestSupport.signIn(RuntimeEnvironment.getApplication(), AppTestSupport.newPhone(), "secret1");
		// addr_id 0 adds a new address, so every list opens with exactly one row: 王五 at 人民路小区 in
		// 上城区.
		AppTestSupport.post("user/UpdateAddr", "userid", userid, "addr_id", "0", "name", "王五", "phone", "13900000001",
				"city", "浙江省杭州市上城区", "addr", "浙江省杭州市上城区人民路小区", "num", "1幢101", "lat", "30.2745", "lng", "120.156");
	}

	@Test
	public void addAnAddressWithARegionAndAMapPlace() throws Exception {
		// Passing my_info_center as the extra's value opens the list as the personal center does.
		MyAddressActivity list = openList("my_info_center", 1);
		click(list, R.id.add_addr_right);
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		AddActivity add = Robolectric.buildActivity(AddActivity.class, toAdd).setup().get();

		click(add, R.id.tv_city);
		ThreeCityActivity picker = Robolectric.buildActivity(ThreeCityActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		// Each pair is a level's list view id and the position tapped: levels 1 and 2 take their
		// first province and city, and level 3 its third district, giving 浙江省杭州市西湖区.
		for (int[] pick : new int[][] { { 1, 0 }, { 2, 0 }, { 3, 2 } }) {
			ListView level = (ListView) picker.findViewById(pick[0]);
			level.performItemClick(null, pick[1], pick[1]);
		}
		// The picker has finished itself; its result is delivered to the add screen by hand.
		returnResult(add, picker);
		assertEquals("浙江省杭州市西湖区", text(add, R.id.tv_city));

		click(add, R.id.chose_address);
		Intent toMap = shadowOf(add).getNextStartedActivity();
		assertEquals("form_add", toMap.getStringExtra("form_add"));
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		// the given city's places: Hangzhou's nine
		waitRows(map, R.id.lv_map, 9);
		// Searching 文三 narrows the nine places to one.
		type(map, R.id.keyWord, "文三");
		click(map, R.id.map_btn_ok);
		waitRows(map, R.id.lv_map, 1);
		row(map, R.id.lv_map, 0).performClick();
		// Idled so that work queued by the tap runs before returnResult checks that the map screen
		// is finishing.
		shadowOf(map.getMainLooper()).idle();
		returnResult(add, map);
		assertEquals("文三路小区", text(add, R.id.chose_address));
		assertEquals(View.VISIBLE, add.findViewById(R.id._btn).getVisibility());

		type(add, R.id.address_name, "张三");
		type(add, R.id.address_phone, "13900000002");
		type(add, R.id.address_num, "2幢301");
		click(add, R.id.address_btn);
		AppTestSupport.waitUntil("saved", add::isFinishing);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// Handing back the result makes the list load its rows again, now two.
		returnResult(list, add);
		ListView rows = waitRows(list, R.id.add_listview, 2);
		// Index 1 is the new address, after the setup one. Its stored address joins the picked
		// region and the map place, and its latitude and search city come from the map place, not
		// from typing.
		JSONObject saved = AppTestSupport.post("user/GetAddrList", "userid", userid).getJSONArray("data").getJSONObject(1);
		assertEquals("浙江省杭州市西湖区文三路小区", saved.getString("consignee_addr"));
		assertEquals("30.2815", saved.getString("addr_lat"));
		assertEquals("杭州市", saved.getString("search_city"));
		// a recycled row shows its own address
		View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
		assertEquals("浙江省杭州市西湖区文三路小区2幢301", text(row, R.id.tv_address));
	}

	@Test
	public void editThenChooseFromThePersonalCenter() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		main.findViewById(R.id.sorts).performClick();
		// the personal center that opened the list (its own screen is another area's)
		PersonalActivity.instance = Robolectric.buildActivity(PersonalActivity.class).get();
		MyAddressActivity list = openList("my_info_center", 1);
		// Tapping the row's layou area opens the edit screen for that address.
		row(list, R.id.add_listview, 0).findViewById(R.id.layou).performClick();
		shadowOf(list.getMainLooper()).idle();
		UpdataAddessActivity edit = Robolectric.buildActivity(UpdataAddessActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The edit screen shows only the place part of the saved address, without its region
		// prefix 浙江省杭州市上城区.
		assertEquals("人民路小区", text(edit, R.id.chose_address));

		click(edit, R.id.chose_address);
		Intent toMap = shadowOf(edit).getNextStartedActivity();
		// The map is handed the address's region as city, so it lists that city's places.
		assertEquals("浙江省杭州市上城区", toMap.getStringExtra("city"));
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		waitRows(map, R.id.lv_map, 9);
		// Row 3 of the nine is the place 湖滨银泰.
		row(map, R.id.lv_map, 3).performClick();
		shadowOf(map.getMainLooper()).idle();
		returnResult(edit, map);
		assertEquals("湖滨银泰", text(edit, R.id.chose_address));
		// an empty region is refused here and sent nowhere
		type(edit, R.id.tv_city, "");
		click(edit, R.id.updata_address_btn);
		assertEquals("地区未填写", ShadowToast.getTextOfLatestToast());
		// Half a second and an idle give any request that did go out time to come back and finish
		// the screen; it must still be open.
		Thread.sleep(500);
		shadowOf(edit.getMainLooper()).idle();
		assertFalse(edit.isFinishing());
		// With the region restored, the only change from the setup address is the name, along with
		// the new map place.
		type(edit, R.id.tv_city, "浙江省杭州市上城区");
		type(edit, R.id.address_name, "王小五");
		click(edit, R.id.updata_address_btn);
		AppTestSupport.waitUntil("saved", edit::isFinishing);
		returnResult(list, edit);
		// The edit replaced the address rather than adding one, so there is still one row.
		waitRows(list, R.id.add_listview, 1);
		View row = row(list, R.id.add_listview, 0);
		assertEquals("王小五", text(row, R.id.tv_name));
		assertEquals("浙江省杭州市上城区湖滨银泰1幢101", text(row, R.id.tv_address));

		// lv_item_id is the choose action, unlike layou, which opens the edit screen.
		row.findViewById(R.id.lv_item_id).performClick();
		shadowOf(list.getMainLooper()).idle();
		assertTrue(list.isFinishing());
		// instance is the never-started PersonalActivity set above; its finish is still recorded
		// by isFinishing.
		assertTrue(PersonalActivity.instance.isFinishing());
		assertEquals(0, main.MARK);
		assertEquals("王小五", list.getSharedPreferences("lastStore", 0).getString("name1", ""));
	}

	@Test
	public void theCartGetsTheChoiceAndTheFormIsChecked() throws Exception {
		// instance is static, so it is cleared to keep an earlier test's value out and to show at
		// the end that choosing for the cart leaves it untouched.
		PersonalActivity.instance = null;
		// An empty my_info_center opens the list as the cart does.
		MyAddressActivity list = openList("", 1);
		row(list, R.id.add_listview, 0).findViewById(R.id.lv_item_id).performClick();
		shadowOf(list.getMainLooper()).idle();
		assertTrue(list.isFinishing());
		// The choice goes out as an app broadcast; the last one sent is the one the choice
		// produced.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent toCart = sent.get(sent.size() - 1);
		assertEquals("action_shopcar", toCart.getAction());
		assertEquals("王五", toCart.getStringExtra("name_item"));
		assertEquals("浙江省杭州市上城区人民路小区1幢101", toCart.getStringExtra("addr_item"));
		assertEquals(AppTestSupport.post("user/GetAddrList", "userid", userid).getJSONArray("data")
				.getJSONObject(0).getString("id"), toCart.getStringExtra("address_id"));
		assertNull(PersonalActivity.instance);

		// the last store's region fills in a new address's region
		list.getSharedPreferences("lastStore", 0).edit().putString("province", "浙江省").putString("city", "杭州市")
				.putString("strict", "滨江区").commit();
		// Started without extras after lastStore is written, so the new screen takes its region
		// from those three entries.
		AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
		assertEquals("浙江省杭州市滨江区", text(add, R.id.tv_city));
		// name, phone and house number are checked here; a form that fails a check is not sent
		click(add, R.id.address_btn);
		assertEquals("联系人未填写", ShadowToast.getTextOfLatestToast());
		type(add, R.id.chose_address, "江南大道小区");
		type(add, R.id.address_num, "5号");
		type(add, R.id.address_phone, "13900000002");
		click(add, R.id.address_btn);
		// With place, number and phone filled, the missing name alone still blocks sending.
		assertEquals("联系人未填写", ShadowToast.getTextOfLatestToast());
		type(add, R.id.address_name, "张三");
		// Twelve digits fail the eleven-digit check.
		type(add, R.id.address_phone, "139000000021");
		click(add, R.id.address_btn);
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		type(add, R.id.address_phone, "13900000002");
		click(add, R.id.address_btn);
		AppTestSupport.waitUntil("saved", add::isFinishing);
		// showedToast searches every toast shown in the test, so these prove the screen never used
		// these other wordings.
		assertFalse(ShadowToast.showedToast("请输入收货人姓名"));
		assertFalse(ShadowToast.showedToast("请输入11位手机号"));
		// Two addresses now: the one from setup and the one just added.
		assertEquals(2, AppTestSupport.post("user/GetAddrList", "userid", userid).getJSONArray("data").length());
	}

	private MyAddressActivity openList(String myInfoCenter, int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)
				.putExtra("my_info_center", myInfoCenter);
		// the list is asked for in onCreate: wait for it before the rest of the start, because
		// android-async-http 1.4.4 holds a reply's handler weakly and a collection while the reply
		// waits in the queue loses it
		ActivityController<MyAddressActivity> start = Robolectric.buildActivity(MyAddressActivity.class, intent).create();
		waitRows(start.get(), R.id.add_listview, rows);
		return start.start().postCreate(null).resume().visible().get();
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnResult(Activity caller, Activity called) {
		ShadowActivity shadow = shadowOf(called);
		assertTrue(called.isFinishing());
		// The called screen's own starting intent is passed back so Robolectric can match it to
		// the caller's pending request.
		shadowOf(caller).receiveResult(called.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	private static ListView waitRows(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// getAdapter may be null at first; the exception that causes counts as "not yet" inside
		// waitUntil.
		AppTestSupport.waitUntil(count + " rows", () -> list.getAdapter().getCount() == count);
		return list;
	}

	private static View row(Activity a, int id, int position) {
		ListView list = (ListView) a.findViewById(id);
		// Builds a fresh row view from the adapter, not the one on screen; clicks on it run
		// whatever listeners getView attached.
		return list.getAdapter().getView(position, null, list);
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view lets one finder serve both whole screens and single row
		// views.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
