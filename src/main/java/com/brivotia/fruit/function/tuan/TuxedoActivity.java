/*
 * Shows the detail screen of one group-buy order. It loads the group either by the order number or
 * by a join code taken from the launching intent, then fills in product fields, the full member
 * list, a fixed-size row of member slots and a countdown to the group's deadline. Each request
 * goes out through TuanAPI with a request code, and the answer comes back through refresh, which
 * dispatches on that code and writes the shared fields that later share and pay actions read. A
 * background thread ticks once a second into timeHandler, which recomputes the remaining time from
 * createDate. Shares go through ShareSDK, and the platform callbacks are routed back into
 * handleMessage as toasts.
 */
package com.brivotia.fruit.function.tuan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.tuan.api.TuanAPI;
import com.brivotia.fruit.function.tuanvo.TuxedoVo;
import com.brivotia.fruit.util.Constants;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuxedoActivity extends BaseActivity implements
		OnClickListener, IWXAPIEventHandler, PlatformActionListener,
		Handler.Callback {

	/**
	 * Request codes handed to TuanAPI. They come back as param[0] of refresh, which switches on
	 * them to choose how the JSON in param[1] is parsed.
	 */
	private static final int TUAN_TUXEDO_REQUEST_CODE = 0;
	/**
	 * Value 0 is reused on purpose-free ground: MSG_TIME travels as a Message.what, while the
	 * request codes travel through refresh, so the equal values never meet.
	 */
	protected static final int MSG_TIME = 0;// 拼团规定时间完成的标记
	private static final int IS_CODE = 2;
	private static final int CHECKGROUPSTATE = 1;
	/**
	 * Set as Message.what on every share callback message; handleMessage switches on arg1 instead,
	 * so this value only labels the message.
	 */
	private static final int MSG_ACTION_CCALLBACK = 4;
	private TextView hoursTv;
	private TextView minutesTv;
	private TextView secondsTv;
	private TuanAPI api;
	private ListView listView;
	Button title_right;
	TextView name;
	TextView min_person;
	TextView price;
	TextView join_code;
	ImageView imageView1;
	ImageView tuan_success;
	int totalHeight = 0;
	TextView tvTitle;
	private LinearLayout top_left_linear;
	TextView time;
	private LinearLayout top_right_linear;
	Button open_tuan;
	Button pay_tuan;
	String group_order_sn;
	String goods_id;

	ImageView share;
	String shareUrl;
	String url;

	private TuxedoAdapter tuxedoAdapter;

	String order_sn;
	/**
	 * Holds every member parsed from the response's items array, in server order. The index
	 * decides the position label that refresh gives each member, and this same list instance backs
	 * tuxedoAdapter.
	 */
	ArrayList<TuxedoVo> member_list = new ArrayList<TuxedoVo>();
	/**
	 * Holds exactly min_person entries for the horizontal slot row: real members first, then
	 * placeholders. The same list instance backs hotLabelAdapter.
	 */
	ArrayList<TuxedoVo> grouper_list = new ArrayList<TuxedoVo>();
	private HorizontalListView lv_hotLabel;
	private HotLabelAdapter hotLabelAdapter;
	DisplayImageOptions options;
	/**
	 * Hours added to created_at to get the group's deadline in countdownTime.
	 */
	int GRTOUP_LIFE = 24;
	Thread myTimeThread;
	/**
	 * Rebuilt on every share tap and then handed to the chosen platform, so no parameters carry
	 * over between shares.
	 */
	Platform.ShareParams wechat;
	Platform weixin;
	private PopupWindow mpopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuxedo);
		input_code = getIntent().getStringExtra("input_code");
		// Must run before any request is made, because refresh writes into the views that init
		// looks up.
		init();
		initDate();
		// initDate has to run first: iniPopupWindow binds moreList to a SimpleAdapter, and with
		// moreList still null the adapter would have no list to count.
		iniPopupWindow();
		intImageUtil();
		// Chooses the mode. With no join code, the group is loaded by order_sn; type becomes 3
		// when open_tuan_tips is present and 1 otherwise. With a join code, type becomes 2. type
		// is later forwarded to PayTuanActivity.
		if (null == input_code) {
			open_tuan_tips = getIntent().getStringExtra("open_tuan_tips");
			order_sn = getIntent().getStringExtra("order_sn");
			getData();
			if (open_tuan_tips != null) {
				type = 3;
				// Also assigns tv1, which the order branch of refresh fills with the minimum head
				// count once the response arrives.
				showNoticeDialog();
			} else {
				type = 1;
			}
		} else {
			type = 2;
			isCode();
		}
		// refresh compares each member's uid with this userid to set isjoined.
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
	}

	private void intImageUtil() {
		// Image options with rounded corners of radius 10, showing default_pic when the URI is
		// empty or loading fails.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/**
	 * Parses server timestamps of the form "yyyy-MM-dd HH:mm:ss" in the device's default time
	 * zone.
	 */
	public static Date StrToDate(String str) throws ParseException {
		// A new formatter is built on each call, so callers share no formatter state. Parsing uses
		// the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Goes through a Calendar set to the current millisecond, which yields the same instant as new
	 * Date(System.currentTimeMillis()).
	 */
	public static Date getNowDate() {
		long timeMillis = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(timeMillis);
		return mCalendar.getTime();
	}

	/**
	 * Returns the seconds left until createDate plus GRTOUP_LIFE hours. It returns 0 once that
	 * moment has passed, and also when createDate is null or cannot be parsed.
	 */
	public long countdownTime() {
		long time = 0l;
		try {
			// The hour-to-millisecond product is computed in int. For 24 it is 86,400,000, which
			// stays below Integer.MAX_VALUE for any GRTOUP_LIFE up to 596. Example: created at
			// 10:00:00 gives an end of 10:00:00 the next day.
			Date endDate = new Date(StrToDate(createDate).getTime() + GRTOUP_LIFE * 60 * 60 * 1000);
			Date nowDate = getNowDate();
			if(nowDate.getTime() < endDate.getTime()){
				// Integer division drops any partial second, so 1,999 ms left counts as 1.
				// Example: now at 09:59:30 on the next day gives 30.
				time = (endDate.getTime() - nowDate.getTime()) / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	int min_person_num = 0;
	boolean isjoined = false;
	String createDate = null;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity. Each tick with what 1 recomputes the time from the clock instead of
	 * decrementing a counter, so late or missed ticks cause no drift.
	 */
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				long time = countdownTime();
	
				// Splits the seconds into hours, minutes and seconds. Hours are not capped at 23.
				hoursTv.setText(String.format("%02d", time / 3600));
				// Example: 3725 seconds shows as 01, 02 and 05, because 3725/3600 = 1, 3725/60 =
				// 62 and 62 % 60 = 2, and 3725 % 60 = 5.
				minutesTv.setText(String.format("%02d", time / 60 % 60));
				secondsTv.setText(String.format("%02d", time % 60));
				// Compares the rendered strings, so this swaps to the finished panel whenever
				// countdownTime returns 0. That covers an expired deadline as well as a missing or
				// unparsable createDate.
				if (hoursTv.getText().equals("00")
						&& minutesTv.getText().equals("00")
						&& secondsTv.getText().equals("00")) {
					state_one.setVisibility(View.GONE);
					state_two.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private Handler timeHandle = new Handler() {
		public void handleMessage(Message msg) {
			int wht = msg.what;
		};
	};

	private Thread timeThread = new Thread() {
		public void run() {
			try {
				while (!isInterrupted()) {
					Log.d("brivotia", " timeLimit = ");
					timeHandle.sendEmptyMessage(MSG_TIME);
					Thread.sleep(1000); // sleep 1000ms
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Builds the bottom share sheet with friends, moments and cancel rows. Each row's listener
	 * reads share_title, share_content, url, shareUrl and tuan_code as they are at tap time, so
	 * these fields must already be filled by refresh.
	 */
	private void showPopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.pay_sucess_share_code_1, null);
		RelativeLayout toFridend = (RelativeLayout) view
				.findViewById(R.id.toFridend);
		RelativeLayout toWXQuan = (RelativeLayout) view
				.findViewById(R.id.toWXQuan);
		RelativeLayout bt_cancle = (RelativeLayout) view
				.findViewById(R.id.bt_cancle);
		toFridend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					// The friends path registers this activity as the PlatformActionListener, so
					// the outcome of this share comes back through onComplete, onError or onCancel
					// and then handleMessage.
					wechat = new ShareParams();
					wechat.setTitle(share_title);// 标题
					wechat.setText(share_content);// 内容摘要
					wechat.setImageUrl(url);
					// The join code travels as a query parameter on the shared page link.
					wechat.setUrl(shareUrl+"?code="+tuan_code);
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					weixin = ShareSDK.getPlatform(TuxedoActivity.this,
							Wechat.NAME);
					weixin.setPlatformActionListener(TuxedoActivity.this);
					weixin.share(wechat);
				}

			}
		});

		toWXQuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					wechat = new ShareParams();
					wechat.setTitle(share_title);// 标题

					wechat.setImageUrl(url);
					wechat.setUrl(shareUrl+"?code="+tuan_code);
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					Platform weixin = ShareSDK.getPlatform(
							TuxedoActivity.this, WechatMoments.NAME);
					weixin.share(wechat);
				}

			}
		});

		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		// 弹出动画
		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The PopupWindow is created once and reused. Later calls only swap in the freshly
		// inflated content view. The empty BitmapDrawable background together with
		// outside-touchable lets a tap outside dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(TuxedoActivity.this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		LayoutInflater layoutInflater = LayoutInflater
				.from(TuxedoActivity.this);
		View noticeView = layoutInflater.inflate(
				R.layout.pay_sucess_share_code, null);
		Button btn_ok = (Button) noticeView.findViewById(R.id.sucess_btn_share);
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	AlertDialog alertDialog;
	String input_code;
	/**
	 * 1 means the group was opened by order number, 2 means it was joined by code, and 3 means a
	 * group was just opened (open_tuan_tips present). It is sent to PayTuanActivity as the type
	 * extra.
	 */
	int type = 1;
	String open_tuan_tips;

	/**
	 * Shows the notice that follows opening a group. Its share button opens the share sheet and
	 * then closes the dialog, and its close button only dismisses it. tv1 is kept so refresh can
	 * write the head-count text into it later.
	 */
	private void showNoticeDialog() {
		LayoutInflater layoutInflater = LayoutInflater
				.from(TuxedoActivity.this);
		View noticeView = layoutInflater.inflate(
				R.layout.pay_sucess_share_code, null);
		tv1 = (TextView) noticeView.findViewById(R.id.tv1);
		Button btn_ok = (Button) noticeView.findViewById(R.id.sucess_btn_share);
		Button share_close = (Button) noticeView.findViewById(R.id.share_close);
		share_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopMenu();
				alertDialog.dismiss();
			}
		});
		alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(noticeView)
				.create();
		alertDialog.show();
	}

	@Override
	public void onDestroy() {
		// Clearing isRun ends the countdown thread's loop after its current one-second sleep.
		// open_tuan_tips becomes an empty string, which is still not null.
		super.onDestroy();
		open_tuan_tips = "";
		isRun = false;
	}

	/**
	 * Loads the group by the order_sn from the intent. The answer reaches refresh under
	 * TUAN_TUXEDO_REQUEST_CODE.
	 */
	private void getData() {

		Map<String, String> input = getBaseMap();
		api = new TuanAPI();
		input.put("order_sn", order_sn);
		api.getTuanPingOrderDetail_RLG(input, this, TUAN_TUXEDO_REQUEST_CODE);
	}

	/**
	 * Loads the group by the join code from the intent. The answer reaches refresh under IS_CODE,
	 * whose branch fills the same views as the order branch.
	 */
	private void isCode() {
		Map<String, String> input = getBaseMap();
		api = new TuanAPI();
		input.put("code", input_code);
		api.isCode_RLG(input, this, IS_CODE);
	}

	List<Map<String, String>> moreList;

	/**
	 * Each label is both the text shown in the dropdown and the key the item-click handler
	 * compares against, so changing one string means changing the matching comparison too.
	 */
	public void initDate() {
		moreList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key", "分享给朋友");
		moreList.add(map);

		map = new HashMap<String, String>();
		map.put("share_key", "分享朋友圈");
		moreList.add(map);
	}

	/**
	 * The popup height is (measured list height + 20) multiplied by this value. Example: a
	 * measured height of 40 gives (40 + 20) * 3 = 180 px.
	 */
	private int NUM_OF_VISIBLE_LIST_ROWS = 3; // 指定popupwindow中一屏显示的列表项数
	private ListView lvPopupList;
	private PopupWindow pwMyPopWindow;

	private void iniPopupWindow() {
		// 通过LayoutInflater将layout中定义的布局文件解析到view中
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(
				R.layout.task_detail_popupwindow, null, false);
		lvPopupList = (ListView) vPopupWindow
				.findViewById(R.id.lv_popup_list);
		pwMyPopWindow = new PopupWindow(vPopupWindow);
		pwMyPopWindow.setFocusable(true);
		SimpleAdapter mAdapter = new SimpleAdapter(this, moreList,
				R.layout.list_item_popupwindow, new String[] {
				"share_key" }, new int[] {
				R.id.tv_list_item });
		lvPopupList.setAdapter(mAdapter);
		lvPopupList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are matched by their label text.
				if(moreList.get(position).get("share_key").equals("分享朋友圈")){
					wechat = new ShareParams();
					wechat.setTitle(share_title);// 标题

					wechat.setImageUrl(url);
					wechat.setUrl(shareUrl+"?code="+tuan_code);
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					Platform weixin = ShareSDK.getPlatform(
							TuxedoActivity.this, WechatMoments.NAME);
					weixin.share(wechat);
				}
				// The two checks are separate ifs, but since the labels differ, at most one of
				// them matches a given row.
				if(moreList.get(position).get("share_key").equals("分享给朋友")){
					wechat = new ShareParams();
					wechat.setTitle(share_title);// 标题
					wechat.setText(share_content);// 内容摘要
					wechat.setImageUrl(url);
					wechat.setUrl(shareUrl+"?code="+tuan_code);
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					weixin = ShareSDK.getPlatform(TuxedoActivity.this,
							Wechat.NAME);
					weixin.setPlatformActionListener(TuxedoActivity.this);
					weixin.share(wechat);
				}
			}
		});

		// 测量视图尺寸
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight() + 20)
				* NUM_OF_VISIBLE_LIST_ROWS);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popupwindow));
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Sizes a ListView to show every row, each measured height plus 13 px.
	 */
	public void setListViewHeight(ListView listView) {
		for (int i = 0; i < tuxedoAdapter.getCount(); i++) {
			View listView_item = tuxedoAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the row reports its natural
			// height.
			listView_item.measure(0, 0);
			totalHeight += listView_item.getMeasuredHeight() + 3 * 1 + 10;
		}

		LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = totalHeight;
		listView.setLayoutParams(layoutParams);
	}

	RelativeLayout state_one;
	RelativeLayout state_two;
	TextView tv1;
	/**
	 * Looks up the views and wires the listeners. The list adapters are bound here to member_list
	 * and grouper_list, which are still empty; refresh fills those same lists and then rebinds.
	 */
	private void init() {
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setBackgroundResource(R.drawable.tuan_share_top);
		title_right.setClickable(false);
		state_one = (RelativeLayout) findViewById(R.id.state_one);
		state_two = (RelativeLayout) findViewById(R.id.state_two);
		name = (TextView) findViewById(R.id.name);
		min_person = (TextView) findViewById(R.id.min_person);
		price = (TextView) findViewById(R.id.price);
		join_code = (TextView) findViewById(R.id.join_code);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tuan_success = (ImageView) findViewById(R.id.tuan_success);

		title_right = (Button) findViewById(R.id.title_right);
		title_right.setClickable(false);

		hoursTv = (TextView) findViewById(R.id.hours_tv);
		minutesTv = (TextView) findViewById(R.id.minutes_tv);
		secondsTv = (TextView) findViewById(R.id.seconds_tv);

		listView = (ListView) findViewById(R.id.tuxdo_listView);
		tuxedoAdapter = new TuxedoAdapter(member_list, TuxedoActivity.this);
		listView.setAdapter(tuxedoAdapter);
		lv_hotLabel = (HorizontalListView) findViewById(R.id.lv_hotLabel);
		hotLabelAdapter = new HotLabelAdapter(grouper_list, TuxedoActivity.this);
		lv_hotLabel.setAdapter(hotLabelAdapter);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);
		time = (TextView) findViewById(R.id.time);
		top_right_linear = (LinearLayout) findViewById(R.id.top_right_linear);

		open_tuan = (Button) findViewById(R.id.open_tuan);
		pay_tuan = (Button) findViewById(R.id.pay_tuan);

		share = (ImageView) findViewById(R.id.share);

		tvTitle.setVisibility(View.VISIBLE);
		top_right_linear.setVisibility(View.VISIBLE);

		top_right_linear.setOnClickListener(this);

		share.setOnClickListener(this);
		open_tuan.setOnClickListener(this);
		pay_tuan.setOnClickListener(this);

		top_left_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// setOnClickListener makes the view clickable again, which undoes the setClickable(false)
		// calls above. Each tap toggles the share dropdown below the button.
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.showAsDropDown(title_right);
				}
			}
		});
	}

	/**
	 * Hour, minute and second counters used only by computeTime.
	 */
	private long mHour = 0l;
	private long mMin = 0l;
	private long mSecond = 0l;// 小时，分钟，秒

	/**
	 * startRun only starts a thread while this is false. The thread sets it to true once it runs,
	 * and onDestroy clears it to stop the loop.
	 */
	private boolean isRun = false;

	private void startRun() {
		if (!isRun) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					isRun = true;
					while (isRun) {
						// The thread sleeps before it posts, so the first countdown update appears
						// about one second after startRun. Message.obtain reuses pooled messages
						// rather than allocating one each second.
						try {
							Thread.sleep(1000); // sleep 1000ms
							Message message = Message.obtain();
							message.what = 1;
							timeHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Takes one second off the mHour, mMin and mSecond triple, borrowing across the units.
	 * Example: 1:00:00 becomes 0:59:59, and 0:00:00 wraps to 23:59:59.
	 */
	private void computeTime() {
		mSecond--;
		if (mSecond < 0) {
			mMin--;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour--;
				if (mHour < 0) {
					// 倒计时结束
					mHour = 23;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (20 == resultCode) {
			finish();
		}
	}

	Intent intent;

	/**
	 * Asks the server about the group's state before payment. Only a response with success 1
	 * reaches the branch in refresh that opens PayTuanActivity.
	 */
	private void CheckGroupState() {
		Map<String, String> input = getBaseMap();
		api = new TuanAPI();
		input.put("group_order_sn", group_order_sn);
		api.CheckGroupState(input, this, CHECKGROUPSTATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			showPopMenu();
			break;
		case R.id.open_tuan:
			// Switches the main activity to its sorts tab through its static guideActivity
			// reference, then closes this screen.
			MainActivity.guideActivity.changeUI(R.id.sorts, "");
			finish();
			break;
		case R.id.pay_tuan:
			CheckGroupState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Only pay-type responses show a dialog, with resp.errCode filled into the message string. All
	 * other response types are ignored.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 微信支付结果
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg,
					String.valueOf(resp.errCode)));
			builder.show();
		}
	}

	@SuppressWarnings("static-access")
	@SuppressLint("ShowToast")
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the outcome posted by onComplete (1), onError (2) and onCancel (3).
		switch (msg.arg1) {
		case 1: {
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			System.out.println("分享回调成功------------");
			break;
		}
		case 2: {
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			break;
		}
		case 3: {
			Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
			break;
		}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCancel(Platform platform, int action) {
		// This callback only packs the outcome into a Message. The toast is shown later in
		// handleMessage, to which UIHandler.sendMessage hands the message.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other two callbacks, this one puts the Throwable in obj rather than the
		// platform. handleMessage reads only arg1, so either is fine there.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int flag = (Integer) param[0];
		switch (flag) {
		case TUAN_TUXEDO_REQUEST_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				JSONObject obj_s;
				try {
					obj_s = new JSONObject(jsondata);
					int success = Integer.parseInt(obj_s.getString("success"));
					if (1 == success) {
						pay_tuan.setVisibility(View.GONE);
						TuxedoVo vo;
						vo = new TuxedoVo();
						JSONObject obj = obj_s.getJSONObject("data");
						JSONArray items = obj.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							JSONObject obj2 = items.getJSONObject(i);
							TuxedoVo vv = new TuxedoVo();
							vv.setAvatar_thumb(obj2.getString("avatar_thumb"));
							vv.setJoin_time(obj2.getString("join_time"));
							vv.setNickname(obj2.getString("nickname"));
							// Gives each member a position label by index: one label for index 0,
							// another for index 1, and a third for every later member.
							if (i == 0) {
								vv.setPos("团长");
							} else {
								if (i == 1) {
									vv.setPos("沙发");
								} else {
									vv.setPos("跟屁虫");
								}
							}
							// Marks the signed-in user as already a member, which later hides the
							// pay button.
							if (userid.equals(obj2.getString("uid"))) {
								isjoined = true;
							}
							member_list.add(vv);
						}
						vo.setShare_title(obj.getString("share_title"));
						vo.setShare_content(obj.getString("share_content"));
						// In this branch the head count gets a suffix appended. The IS_CODE branch
						// stores the raw number instead.
						vo.setMin_person(obj.getString("min_person") + "人");
						vo.setPrice(obj.getString("price"));
						vo.setJoin_num(obj.getString("join_num"));
						vo.setShare_url(obj.getString("share_url"));
						vo.setName(obj.getString("name"));
						vo.setGoods_id(obj.getString("goods_id"));
						vo.setState(obj.getString("state"));
						vo.setCreated_at(obj.getString("created_at"));
						vo.setOrder_sn(obj.getString("order_sn"));
						vo.setJoin_code(obj.getString("join_code"));
						vo.setJoin_uid(obj.getString("join_uid"));
						vo.setGoods_img(obj.getString("goods_img"));
						// The inner catch handles only a non-numeric min_person. Fields assigned
						// before that parse keep their new values, while a JSONException here
						// still propagates to the outer catch.
						try{
							group_order_sn = obj.getString("order_sn");
							share_title = obj.getString("share_title");
							share_content =  obj.getString("share_content");
							goods_id = obj.getString("goods_id");
							createDate = obj.getString("created_at");
							tuan_code = obj.getString("join_code");
							min_person_num = Integer.parseInt(obj.getString("min_person"));
						}catch(NumberFormatException ex){
							ex.printStackTrace();
						}
						shareUrl = obj.getString("share_url");
						url = vo.getGoods_img();
						ImageLoader.getInstance().displayImage(url, imageView1,
								MainActivity.options);
						name.setText(vo.getName());
						tvTitle.setText(vo.getName() + "拼团");
						min_person.setText(vo.getMin_person());
						join_code.setText(vo.getJoin_code());
						price.setText(vo.getPrice());

						// tv1 is set only by showNoticeDialog, which onCreate calls exactly when
						// open_tuan_tips is non-null, so this guard keeps the write on a view that
						// exists.
						if (open_tuan_tips != null) {
							tv1.setText("开团成功啦！限时凑够" + min_person_num + "个小伙伴才能'团团赚'噢～～～");
						}
						// State 0 is in progress and shows the countdown panel. State 1 is success
						// and swaps to the finished panel. State 2 is failure and shows the
						// finished panel.
						if (obj.getString("state").equals("0")) {
							tuan_success.setImageResource(R.drawable.tuan_ing);
							state_one.setVisibility(View.VISIBLE);
						}
						if (obj.getString("state").equals("1")) {
							tuan_success
									.setImageResource(R.drawable.tuan_success);
							state_two.setVisibility(View.VISIBLE);
							state_one.setVisibility(View.GONE);
						}
						if (obj.getString("state").equals("2")) {
							tuan_success
									.setImageResource(R.drawable.tuan_failure);
							state_two.setVisibility(View.VISIBLE);
						}

						// The row shows exactly min_person slots. Members beyond min_person are left
						// out.
						grouper_list.clear();
						try{
							// Example: with min_person 3 and one member, the row holds that member
							// followed by two placeholders. With four members, only the first
							// three appear.
							for (int i = 0; i < Integer.parseInt(obj.getString("min_person")); i++) {
								if (i < member_list.size()) {
									grouper_list.add(member_list.get(i));
								} else {
									TuxedoVo mTuanVo = new TuxedoVo();
									mTuanVo.setNickname("暂无");
									mTuanVo.setAvatar_thumb(null);
									mTuanVo.setPos("暂无");
									grouper_list.add(mTuanVo);
								}
							} 
						}catch(NumberFormatException ex){
							ex.printStackTrace();
						}
						// A new adapter is built over the same list instance and rebound, so the
						// row reflects the list as it stands now.
						hotLabelAdapter = new HotLabelAdapter(grouper_list,
								TuxedoActivity.this);
						lv_hotLabel.setAdapter(hotLabelAdapter);
						hotLabelAdapter.notifyDataSetChanged();

						tuxedoAdapter = new TuxedoAdapter(member_list,
								TuxedoActivity.this);
						listView.setAdapter(tuxedoAdapter);
						tuxedoAdapter.notifyDataSetChanged();

						setListViewHeight(listView);
						// The pay button is hidden when the user is already in the group or when
						// the group has succeeded or failed.
						if ((isjoined) || obj.getString("state").equals("1")
								|| obj.getString("state").equals("2")) {
							pay_tuan.setVisibility(View.GONE);
						}
						// Runs after createDate is set, so the first tick already has a deadline
						// to count down to.
						startRun();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
		// On success, opens the payment screen with the values currently shown in the views and
		// the group's order number. The result comes back to onActivityResult.
		case CHECKGROUPSTATE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata1 = param[1].toString();
				JSONObject obj_S;
				try {
					obj_S = new JSONObject(jsondata1);
					int success = Integer.parseInt(obj_S.getString("success"));
					if (1 == success) {
						intent = new Intent(TuxedoActivity.this,
								PayTuanActivity.class);
						intent.putExtra("goods_id", goods_id);
						intent.putExtra("min_person", min_person.getText()
								+ "人起团");
						intent.putExtra("goods_name", name.getText());
						intent.putExtra("goods_price", price.getText());
						intent.putExtra("thumbnail", url);
						intent.putExtra("is_group", "1");
						intent.putExtra("store_id", Constants.store_id);
						intent.putExtra("order_sn", group_order_sn);
						intent.putExtra("type", type);
						startActivityForResult(intent, 20);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Parses the same response shape as the order branch but leaves share_title and
		// share_content at their previous values, and does not catch a non-numeric min_person.
		// Here state only picks the status image; the panels are not switched.
		case IS_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				JSONObject obj_s;
				try {
					obj_s = new JSONObject(jsondata);
					int success = Integer.parseInt(obj_s.getString("success"));
					if (1 == success) {
						TuxedoVo vo;
						vo = new TuxedoVo();
						JSONObject obj = obj_s.getJSONObject("data");
						JSONArray items = obj.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							JSONObject obj2 = items.getJSONObject(i);
							TuxedoVo vv = new TuxedoVo();
							vv.setAvatar_thumb(obj2.getString("avatar_thumb"));
							vv.setJoin_time(obj2.getString("join_time"));
							vv.setNickname(obj2.getString("nickname"));
							if (i == 0) {
								vv.setPos("团长");
							} else {
								if (i == 1)
									vv.setPos("沙发");
								else
									vv.setPos("跟屁虫");
							}
							if (userid.equals(obj2.getString("uid"))) {
								isjoined = true;
							}
							member_list.add(vv);
						}
						vo.setMin_person(obj.getString("min_person"));
						vo.setPrice(obj.getString("price"));
						vo.setJoin_num(obj.getString("join_num"));
						vo.setShare_url(obj.getString("share_url"));
						vo.setName(obj.getString("name"));
						vo.setGoods_id(obj.getString("goods_id"));
						vo.setState(obj.getString("state"));
						vo.setCreated_at(obj.getString("created_at"));
						vo.setOrder_sn(obj.getString("order_sn"));
						vo.setJoin_code(obj.getString("join_code"));
						vo.setJoin_uid(obj.getString("join_uid"));
						vo.setGoods_img(obj.getString("goods_img"));
						group_order_sn = obj.getString("order_sn");
						goods_id = obj.getString("goods_id");
						createDate = obj.getString("created_at");
						tuan_code = obj.getString("join_code");
						min_person_num = Integer.parseInt(obj.getString("min_person"));

						shareUrl = obj.getString("share_url");
						url = vo.getGoods_img();
						ImageLoader.getInstance().displayImage(url, imageView1,
								MainActivity.options);
						name.setText(vo.getName());
						tvTitle.setText(vo.getName() + "拼团");
						min_person.setText(vo.getMin_person());
						join_code.setText(vo.getJoin_code());
						price.setText(vo.getPrice());
						if (obj.getString("state").equals("0")) {
							tuan_success.setImageResource(R.drawable.tuan_ing);
						} else if (obj.getString("state").equals("1")) {
							tuan_success
									.setImageResource(R.drawable.tuan_success);
						} else if (obj.getString("state").equals("2")) {
							tuan_success
									.setImageResource(R.drawable.tuan_failure);
						}

						grouper_list.clear();
						for (int i = 0; i < Integer.parseInt(obj.getString("min_person")); i++) {
							if (i < member_list.size()) {
								grouper_list.add(member_list.get(i));
							} else {
								TuxedoVo mTuanVo = new TuxedoVo();
								mTuanVo.setNickname("暂无");
								mTuanVo.setAvatar_thumb(null);
								mTuanVo.setPos("暂无");
								grouper_list.add(mTuanVo);
							}
						}
						hotLabelAdapter = new HotLabelAdapter(grouper_list,
								TuxedoActivity.this);
						lv_hotLabel.setAdapter(hotLabelAdapter);
						hotLabelAdapter.notifyDataSetChanged();

						tuxedoAdapter = new TuxedoAdapter(member_list,
								TuxedoActivity.this);
						listView.setAdapter(tuxedoAdapter);
						tuxedoAdapter.notifyDataSetChanged();

						setListViewHeight(listView);
						if ((isjoined) || obj.getString("state").equals("1")
								|| obj.getString("state").equals("2")) {
							pay_tuan.setVisibility(View.GONE);
						}

						startRun();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Both start as empty strings, and only the order branch of refresh overwrites them.
	 */
	String share_title = "";
	String share_content = "";
	/**
	 * Appended to the share URL as the code query parameter. Before any response it is still null,
	 * and string concatenation would then append the text null.
	 */
	String tuan_code;
	/**
	 * Read from the userinfo preferences, with an empty string when no user id is stored. refresh
	 * compares it with each member's uid.
	 */
	String userid;
}
