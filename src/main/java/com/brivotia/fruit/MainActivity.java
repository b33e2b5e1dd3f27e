/*
 * Hosts the main screen: a ViewPager of three fragment pages (home, sorts, cart) under a four-item
 * tab bar whose fourth item opens the personal center or login screen instead of a page. Tab
 * clicks go through changeUI, which moves the pager; onPageSelected then pauses the old page,
 * resumes the new one and repaints the bar through changeTabUI. MARKLAST keeps the last page index
 * so the bar can return to it after the fourth item is used. On creation the cart is requested,
 * and refresh sums its item counts and posts them to mHandler, which keeps the static TOTAL_COUNT
 * and the badge in step.
 */
package com.brivotia.fruit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.common.BaseFragmentActivity;
import com.brivotia.fruit.common.FragmentCallback;
import com.brivotia.fruit.function.homeindex.HomeIndex;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.function.shopcart.ShopCartIndex;
import com.brivotia.fruit.function.shopcart.api.ShopcartAPI;
import com.brivotia.fruit.function.sorts.SortsIndex;
import com.brivotia.fruit.util.CustomProgressDialog;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, IWXAPIEventHandler, FragmentCallback {
	/**
	 * Bundle keys under which currentContentFragmentTag and currentId are saved in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private String SAVE_TAG = "save_tag";
	private String SAVE_ID = "save_id";

	private String currentContentFragmentTag = null;
	/**
	 * Set to 1 while the share tab is handling a click, so a second click before it is reset does
	 * nothing.
	 */
	public int ISSHARE = 0;
	public int DestoryId = -1;
	public int MARK = 0;
	/**
	 * Index of the last selected pager page (0 to 2); viewids[MARKLAST] turns it back into a tab
	 * view id when the bar is restored.
	 */
	public int MARKLAST = 0;
	public static GestureDetector detector;
	final int DISTANT = 50;
	/**
	 * Cart item count shown on the badge; static, so it is shared by every instance and written
	 * only through mHandler.
	 */
	public static long TOTAL_COUNT;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static MainActivity guideActivity;

	private ImageView img_homeindex, img_sorts, img_shopcart, img_share;
	private TextView text_homeindex, text_sorts, text_shopcart, text_share;
	private ViewPager viewPager;
	/**
	 * Tab view ids in pager order, so viewids[i] is the tab for page i; R.id.share at index 3 has
	 * no page.
	 */
	private int[] viewids = { R.id.homeindex, R.id.sorts, R.id.shopcart,
			R.id.share };
	private LinearLayout homeindex, sorts, shopcart, share;
	private Resources resources;
	private List<BaseFragment> pagerList = new ArrayList<BaseFragment>();
	String fruit = null;
	private static final int SHOPCART_REQUEST_CODE = 0;
	public static final int ACTIVITY_RESULT_SHARE = 0;
	public static final int RECEIVE_MSG = 1;
	public static final int ADD_MSG = 2;
	public static final int INIT_MSG = 3;
	/**
	 * Image options built in onCreate: the default person image for empty or failed URIs, with
	 * memory and disc caching.
	 */
	public static DisplayImageOptions options;
	/**
	 * Starts at 0, so the first back press always shows the toast, because the current time minus
	 * 0 is far above 2000.
	 */
	private long exitTime = 0;

	MyReceiver receiver = new MyReceiver();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms sends the user to the home screen rather than
		// finishing this activity; e.g. presses at 10000 and 11500 ms go home, but 10000 and 12500
		// ms only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			// Returning true consumes the back key, so the default behavior of finishing the
			// activity never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serves the shared pagerList as pages and also listens for page changes so the tab bar
	 * follows swipes as well as clicks.
	 */
	private class MyPageListAdpter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		private List<BaseFragment> pagerList;

		public MyPageListAdpter(FragmentManager fm, List<BaseFragment> pagerList) {
			super(fm);
			this.pagerList = pagerList;
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pagerList.get(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Calls onPause on the previous page and onResume on the new page directly, since pager
		 * pages stay attached while off screen; the new page is resumed only once it is attached.
		 */
		@Override
		public void onPageSelected(int position) {
			// Only indexes 0 to 2 are pages.
			if (MARKLAST >= 0 && MARKLAST <= 2)
				pageAdapter.getItem(MARKLAST).onPause();
			if (pageAdapter.getItem(position).isAdded())
				pageAdapter.getItem(position).onResume();
			MARKLAST = position;
			changeTabUI(position, null);
		}
	}

	MyPageListAdpter pageAdapter;

	/**
	 * Builds the parameters common to server requests: user id and device uuid from the "userinfo"
	 * preferences (empty when unset), platform, version name, screen size, and an MD5 of user id,
	 * platform, version name and a fixed string.
	 */
	public Map<String, String> getBaseMap() {
		Map<String, String> input = new HashMap<String, String>();
		SharedPreferences spf = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		input.put("userid", spf.getString("userid", ""));
		input.put("device_uuid", spf.getString("device_uuid", ""));
		input.put("cp", "android");
		input.put("cv", app.versionName);
		input.put("cw", String.valueOf(app.dm_widthPixels));
		input.put("ch", String.valueOf(app.dm_heightPixels));
		input.put("uuid", MD5Util.MD5(spf.getString("userid", "")
				+ "android" + app.versionName + "SALT_PLACEHOLDER"));
		return input;
	}

	public String getFruit() {
		return fruit;
	}

	public void setFruit(String fruit) {
		this.fruit = fruit;
	}

	/**
	 * Page order here fixes the pager positions (0 home, 1 sorts, 2 cart) that changeUI,
	 * changeTabUI and changeShopCarts use; it must run after initView, which assigns viewPager and
	 * clears pagerList.
	 */
	public void initDataFrament() {
		// tab1
		BaseFragment fragment1 = new HomeIndex();
		Bundle bundle1 = new Bundle();
		bundle1.putString("fragmentType", "fragment1");
		fragment1.setArguments(bundle1);
		pagerList.add(fragment1);

		// tab2
		BaseFragment fragment2 = new SortsIndex();
		Bundle bundle2 = new Bundle();
		bundle2.putString("fragmentType", "fragment2");
		fragment2.setArguments(bundle2);
		pagerList.add(fragment2);

		// tab3
		BaseFragment fragment3 = new ShopCartIndex();
		Bundle bundle3 = new Bundle();
		bundle3.putString("fragmentType", "fragment2");
		fragment3.setArguments(bundle3);
		pagerList.add(fragment3);

		pageAdapter = new MyPageListAdpter(getSupportFragmentManager(),
				pagerList);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageAdapter);

	}
	private CustomProgressDialog cDialog = null; 
	/**
	 * Creates the dialog once and reuses it on later calls.
	 */
	private void startProgressDialog() {
		if (cDialog == null) {
			cDialog = CustomProgressDialog.createDialog(this);
		}

		cDialog.show();
	}

	/**
	 * Sends the cart request tagged with SHOPCART_REQUEST_CODE, the same code refresh switches on,
	 * then dismisses the dialog opened in onCreate once the request has been issued.
	 */
	public void initDate() {
		Log.d("TAG", "initDate");

		if (api == null) {
			api = new ShopcartAPI();
		}
		Map<String, String> input = getBaseMap();
		SharedPreferences userinfo = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		input.put("device_uuid", userinfo.getString("device_uuid", ""));
		api.getShopcart(input, this, SHOPCART_REQUEST_CODE);

		if (cDialog != null) {
			cDialog.dismiss();

		}

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);

		// param[0] must be an Integer flag; SHOPCART_REQUEST_CODE means a cart list reply whose
		// JSON string is in param[1].
		int flag = (Integer) param[0];

		switch (flag) {
		case SHOPCART_REQUEST_CODE:
			// 返回购物车列表
			if (param.length > 1 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				JSONObject object;
				try {
					object = new JSONObject(jsondata);
					// "success" arrives as a string and is parsed.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						JSONObject data = object.getJSONObject("data");
						JSONArray goods_list = data.getJSONArray("goods_list");
						// Sums the "num" of each item, so an empty goods_list yields 0 and hides
						// the badge.
						int sum = 0;
						// Example: items with num "2" and "3" give sum 5, which mHandler stores in
						// TOTAL_COUNT and shows as "5".
						for (int i = 0; i < goods_list.length(); i++) {
							JSONObject goods = goods_list.getJSONObject(i);
							sum += Integer
									.parseInt(goods.getString("num"));
						}

						// The update is posted to mHandler, whose handleMessage runs on the thread
						// the activity was built on, so the badge is changed there.
						Message msg = new Message();
						msg.obj = sum;
						msg.what = INIT_MSG;
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Caches views and registers this activity as click listener for all four tabs, then empties
	 * pagerList so initDataFrament starts from an empty list.
	 */
	private void initView() {
		resources = getResources();
		newMessageNum = (TextView) findViewById(R.id.message_num);

		homeindex = (LinearLayout) findViewById(R.id.homeindex);
		sorts = (LinearLayout) findViewById(R.id.sorts);
		shopcart = (LinearLayout) findViewById(R.id.shopcart);
		share = (LinearLayout) findViewById(R.id.share);

		homeindex.setOnClickListener(this);
		sorts.setOnClickListener(this);
		shopcart.setOnClickListener(this);
		share.setOnClickListener(this);

		img_homeindex = (ImageView) findViewById(R.id.img_homeindex);
		img_sorts = (ImageView) findViewById(R.id.img_sorts);
		img_shopcart = (ImageView) findViewById(R.id.img_shopcart);
		img_share = (ImageView) findViewById(R.id.img_share);

		text_homeindex = (TextView) findViewById(R.id.text_homeindex);
		text_sorts = (TextView) findViewById(R.id.text_sorts);
		text_shopcart = (TextView) findViewById(R.id.text_shopcart);
		text_share = (TextView) findViewById(R.id.text_share);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerList.clear();
	}

	private int currentId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs when the returned result code is 0: clears ISSHARE and repaints the bar for the
		// last page, undoing the share tab highlight.
		switch (resultCode) {
		case ACTIVITY_RESULT_SHARE:
			ISSHARE = 0;
			changeUI(viewids[MARKLAST], fruit);
			changeTabUI(MARKLAST, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		changeUI(id, fruit);
	}

	/**
	 * Tabs 0 to 2 only move the pager; the bar is repainted by onPageSelected, which runs only
	 * when the page actually changes. The share tab leaves the pager alone, highlights itself and
	 * opens the personal center.
	 */
	public void changeUI(int checkid, String fruit) {
		switch (checkid) {
		case R.id.homeindex:
			MARK = 0;
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.sorts:
			MARK = 1;
			setFruit(fruit);
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.shopcart:
			MARK = 2;
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.share:
			if (ISSHARE != 1) {
				MARK = 3;
				ISSHARE = 1;
				img_homeindex.setImageDrawable(resources
						.getDrawable(R.drawable.home_unclick));
				img_sorts.setImageDrawable(resources
						.getDrawable(R.drawable.sort_unclick));
				img_shopcart.setImageDrawable(resources
						.getDrawable(R.drawable.shopcart_unclick));
				img_share.setImageDrawable(resources
						.getDrawable(R.drawable.share_click));
				text_homeindex.setTextColor(resources
						.getColor(R.color.action_down));
				text_sorts.setTextColor(resources.getColor(R.color.action_down));
				text_shopcart.setTextColor(resources
						.getColor(R.color.action_down));
				text_share.setTextColor(resources.getColor(R.color.action_on));
				toPersonCenter();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Repaints icons and text colors for page 0, 1 or 2 and resumes that page if attached; any
	 * other value changes nothing.
	 */
	public void changeTabUI(int checkid, String fruit) {
		switch (checkid) {
		case 0:
			img_homeindex.setImageDrawable( resources
							.getDrawable(R.drawable.home_click) );
			img_sorts.setImageDrawable(resources
					.getDrawable(R.drawable.sort_unclick));
			img_shopcart.setImageDrawable(resources
					.getDrawable(R.drawable.shopcart_unclick));
			img_share.setImageDrawable(resources
					.getDrawable(R.drawable.share_unclick));
			text_homeindex.setTextColor(resources
					.getColor(R.color.action_on));
			text_sorts.setTextColor(resources.getColor(R.color.action_down));
			text_shopcart.setTextColor(resources
					.getColor(R.color.action_down));
			text_share.setTextColor(resources.getColor(R.color.action_down));
			if(pageAdapter.getItem(0).isAdded())
			pageAdapter.getItem(0).onResume();
			break;
		case 1:
			img_homeindex.setImageDrawable(resources
					.getDrawable(R.drawable.home_unclick));
			img_sorts.setImageDrawable(resources
					.getDrawable(R.drawable.sort_click));
			img_shopcart.setImageDrawable(resources
					.getDrawable(R.drawable.shopcart_unclick));
			img_share.setImageDrawable(resources
					.getDrawable(R.drawable.share_unclick));
			text_homeindex.setTextColor(resources
					.getColor(R.color.action_down));
			text_sorts.setTextColor(resources.getColor(R.color.action_on));
			text_shopcart.setTextColor(resources
					.getColor(R.color.action_down));
			text_share.setTextColor(resources.getColor(R.color.action_down));
			if(pageAdapter.getItem(1).isAdded())
				pageAdapter.getItem(1).onResume();
			break;
		case 2:
			img_homeindex.setImageDrawable(resources
					.getDrawable(R.drawable.home_unclick));
			img_sorts.setImageDrawable(resources
					.getDrawable(R.drawable.sort_unclick));
			img_shopcart.setImageDrawable(resources
					.getDrawable(R.drawable.shopcart_click));
			img_share.setImageDrawable(resources
					.getDrawable(R.drawable.share_unclick));
			text_homeindex.setTextColor(resources
					.getColor(R.color.action_down));
			text_sorts.setTextColor(resources.getColor(R.color.action_down));
			text_shopcart.setTextColor(resources.getColor(R.color.action_on));
			text_share.setTextColor(resources.getColor(R.color.action_down));
			if(pageAdapter.getItem(2).isAdded())
				pageAdapter.getItem(2).onResume();
			break;
		}
	}

	public void changeShopCarts(int checkid) {
		// Only refreshes the cart when that fragment is attached.
		if (R.id.shopcart == checkid&&pageAdapter.getItem(2).isAdded()) {
			((ShopCartIndex) pageAdapter.getItem(2)).showShopCart();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature has to come before setContentView, which installs the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_test);
		startProgressDialog();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defaut_person)
				.showImageOnFail(R.drawable.defaut_person).cacheInMemory()
				.cacheOnDisc().build();
		// initView must run before initDataFrament, which needs viewPager.
		initView();
		initDataFrament();

		guideActivity = this;
		// Only a fresh start selects the home tab; after a restore the saved ids are read back and
		// the recreated fragments removed.
		if (savedInstanceState != null) {
			DestoryId = savedInstanceState.getInt(SAVE_ID);
			currentContentFragmentTag = savedInstanceState.getString(SAVE_TAG);
			// After a restore, fragments the system recreated are removed by the pager's tags so
			// the fresh pager fragments are shown instead.
			removeAllFragment();
		} else {
			currentId = R.id.homeindex;
			changeUI(currentId, fruit);
			// the pager is already on page 0, so onPageSelected does not run for the first tab
			changeTabUI(0, fruit);
		}
		// The cart request goes out on both paths, so the badge is filled on each creation.
		initDate();
		

	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("brivotia", "onReq  11111111111111");
	}

	/**
	 * Every response toasts its error code; the dialog is shown only for payment responses.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("brivotia", "onResp  2222 onPayFinish, errCode = " + resp.errCode);

		Util.toastInfo(getContext(), "支付结果：" + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg,
					String.valueOf(resp.errCode)));
			builder.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The values are written before super is called, which saves the fragment and view state.
		outState.putInt(SAVE_ID, currentId);
		outState.putString(SAVE_TAG, currentContentFragmentTag);
		super.onSaveInstanceState(outState);
	}

	private void removeAllFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		// The pager's adapter tags its fragments "android:switcher:<pager id>:<position>".
		Fragment home = fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
		// Each fragment is removed only if it exists and is attached, so a missing tag is skipped.
		if (home != null && home.isAdded()) {
			tr.hide(home);
			tr.remove(home);
		}

		Fragment shopCart = fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
		if (shopCart != null && shopCart.isAdded()) {
			tr.hide(shopCart);
			tr.remove(shopCart);
		}

		Fragment sortsFragment = fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
		if (sortsFragment != null && sortsFragment.isAdded()) {
			tr.hide(sortsFragment);
			tr.remove(sortsFragment);
		}
		// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
		// state has been saved.
		tr.commitAllowingStateLoss();
		// Run now, before the restored fragments make their views and send their requests.
		fm.executePendingTransactions();

	}

	/**
	 * Saves a screenshot to the media store and offers it through a share chooser; result code 0
	 * from that chooser lands in onActivityResult, which restores the bar.
	 */
	void sharePic() {
		Bitmap bitmap = Util.takeScreenShot(this);
		String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
				null, null);
		Uri uri = Uri.parse(path);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(
				Intent.createChooser(share, "分享截图"),
				ACTIVITY_RESULT_SHARE);

	}

	/**
	 * After launching the next screen, the bar is put straight back to the last page. Example:
	 * with MARKLAST 1, viewids[1] is the sorts tab; the pager is already on page 1, so no page
	 * change fires and changeTabUI(1) repaints the bar.
	 */
	void toPersonCenter() {
		if (isLogined()) {
			Intent intent = new Intent(this, PersonalActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_SHARE);

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_SHARE);

		}
		ISSHARE = 0;
		changeUI(viewids[MARKLAST], fruit);
		changeTabUI(MARKLAST, null);
	}

	/**
	 * INIT_MSG and RECEIVE_MSG replace the count, ADD_MSG adds to it; e.g. TOTAL_COUNT 3 with
	 * ADD_MSG carrying 2 shows 5.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_MSG:
				// INIT_MSG and ADD_MSG carry an Integer, RECEIVE_MSG a Long.
				int reciveNum = (Integer) msg.obj;
				TOTAL_COUNT = reciveNum;
				updateTotalUI(TOTAL_COUNT);
				break;
			case RECEIVE_MSG:
				long reciveNum1 = (Long) msg.obj;
				TOTAL_COUNT = reciveNum1;
				updateTotalUI(TOTAL_COUNT);
				break;
			case ADD_MSG:
				int reciveNum2 = (Integer) msg.obj;
				TOTAL_COUNT += reciveNum2;
				updateTotalUI(TOTAL_COUNT);
				break;
			}
		};
	};

	ShopcartAPI api;

	private TextView newMessageNum;

	/**
	 * INVISIBLE keeps the badge's layout space while hidden.
	 */
	private void updateTotalUI(long total) {
		// Zero or a negative total hides the badge.
		if (total > 0) {
			newMessageNum.setVisibility(View.VISIBLE);
			newMessageNum.setText(total + "");
			newMessageNum.invalidate();
		} else {
			newMessageNum.setVisibility(View.INVISIBLE);
		}
	}

}
