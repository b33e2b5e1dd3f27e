/*
 * Shows the logged-in user's nutrition page. onCreate takes a serialized UserInfo from the
 * launching Intent, builds the avatar image options, fills the header views from that object (arc,
 * level label, name, rank) and loads a per-user page into the WebView. onStart, and a child screen
 * returning result code 1, call initData. initData re-reads the login flag from the "userinfo"
 * preferences and, when it is set, asks PersonalAPI for nutrition data. The reply comes back
 * through refresh, tagged with GET_NUTRITION_REQUEST as its first parameter.
 */
package com.brivotia.fruit.function.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wireframe.HomeArc;
import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalNutritionActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView mAboutWebText;

	private TextView level;

	private TextView tv_num;

	RelativeLayout linear;

	RelativeLayout pillars;

	LinearLayout arc;

	private TextView tv_nutrition;

	private TextView tv_signature;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Request tag passed to PersonalAPI and echoed back as param[0] in refresh, so it selects the
	 * matching branch there.
	 */
	final public int GET_NUTRITION_REQUEST = 1;

	/**
	 * Mirrors the "login_state" preference; it is refreshed on each initData call, so it can
	 * change between onStart calls.
	 */
	private boolean isLogined = false;
	private PersonalAPI api = null;

	/**
	 * Holds the application instance, not this activity, and is only used to show toasts.
	 */
	private Context context;

	/**
	 * Math.random() gives [0,1), scaled to [min, max) and then rounded, so both ends can appear
	 * but each at half the weight of inner values; for min=1, max=3, 1 comes from [1,1.5), 2 from
	 * [1.5,2.5) and 3 from [2.5,3).
	 */
	public int getRandom(int min, int max) {
		return (int) Math.round(Math.random() * (max - min) + min);
	}

	/**
	 * The api instance is created lazily and kept, so repeated onStart calls reuse it. No request
	 * is sent while the stored login flag is false.
	 */
	public void initData() {
		if (api == null) {
			api = new PersonalAPI();
		}
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		isLogined = sharedPreferences.getBoolean("login_state", false);
		if (isLogined) {
			Map<String, String> input = this.getBaseMap();
			api.getNutrition(input, this, GET_NUTRITION_REQUEST);
		}
	}

	/**
	 * Filled in onCreate from the "userInfo" Intent extra before initView runs; it stays null when
	 * the extra is absent, and then the header and web page are left unfilled.
	 */
	private UserInfo userInfo = null;

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {
		super.initView();
		this.setTitle("我的营养");
		displayLeft();
		button_left.setOnClickListener(this);
		ImageView avatar_img = (ImageView) findViewById(R.id.avatar_img);

		tv_nutrition = (TextView) findViewById(R.id.tv_nutrition);
		level = (TextView) findViewById(R.id.level);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		TextView preson_name = (TextView) findViewById(R.id.preson_name);
		arc = (LinearLayout) findViewById(R.id.arc);

		// A nutrition string that is not numeric makes Float.valueOf throw NumberFormatException
		// here.
		if (userInfo != null && userInfo.getNutrition() != null) {
			arc.addView(new HomeArc(this, Float.valueOf(userInfo.getNutrition())));
			
			float nutrition = Float.valueOf(userInfo.getNutrition());
			
			// The bands are half-open, [low, high), so exactly one matches for values above 0 and
			// below 150000. For example 2500 falls in [2000, 3000) and gets the third label. A
			// value of 0 or less, or 150000 and above, sets no text and leaves the layout's
			// default.
			if (nutrition > 0.0 && nutrition < 1000.0) {
				level.setText("新的开始");
			}
			if (nutrition >= 1000.0 && nutrition < 2000.0) {
				level.setText("小学-小打又小闹");
			}
			if (nutrition >= 2000.0 && nutrition < 3000.0) {
				level.setText("小学-闹完瞎折腾");
			}
			if (nutrition >= 3000.0 && nutrition < 4000.0) {
				level.setText("初中-折腾吃水果");
			}
			if (nutrition >= 4000.0 && nutrition < 6000.0) {
				level.setText("初中-好吃棒棒哒");
			}
			if (nutrition >= 6000.0 && nutrition < 8000.0) {
				level.setText("高中-新的环境!");
			}
			if (nutrition >= 8000.0 && nutrition < 10000.0) {
				level.setText("高中-攒钱买买买");
			}
			if (nutrition >= 10000.0 && nutrition < 12000.0) {
				level.setText("高中-恋爱ing");
			}
			if (nutrition >= 12000.0 && nutrition < 14000.0) {
				level.setText("大学-各种嗨");
			}
			if (nutrition >= 14000.0 && nutrition < 17000.0) {
				level.setText("大学-阳光宅");
			}
			if (nutrition >= 17000.0 && nutrition < 21000.0) {
				level.setText("毕业季");
			}
			if (nutrition >= 21000.0 && nutrition < 25000.0) {
				level.setText("实习生");
			}
			if (nutrition >= 25000.0 && nutrition < 30000.0) {
				level.setText("程序猿");
			}
			if (nutrition >= 30000.0 && nutrition < 35000.0) {
				level.setText("高级程序猿");
			}
			if (nutrition >= 35000.0 && nutrition < 40000.0) {
				level.setText("攻城狮");
			}
			if (nutrition >= 40000.0 && nutrition < 45000.0) {
				level.setText("高级攻城狮");
			}
			if (nutrition >= 45000.0 && nutrition < 90000.0) {
				level.setText("水果超人");
			}
			if (nutrition >= 90000.0 && nutrition < 150000.0) {
				level.setText("实在没词了,文案求出规则");
			}
		}

		// The avatar uses the options built in intImageUtil, which is why onCreate calls
		// intImageUtil before initView.
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(
					userInfo.getAvatar_thumb(), avatar_img, options);
			preson_name.setText(userInfo.getNickname());

			if (userInfo.getRank() != null) {
				// Ranks 1 to 10 inclusive are shown in red; any other parsed rank keeps the
				// default colour. A non-numeric rank makes Integer.valueOf throw.
				int t = Integer.valueOf(userInfo.getRank());
				if (t >= 1 && t <= 10) {
					tv_num.setText(userInfo.getRank());
					tv_num.setTextColor(Color.RED);
				} else {
					tv_num.setText(userInfo.getRank());
				}
			}
		}

	}

	void initWebView() {
		mAboutWebText = (WebView) findViewById(R.id.about_html_text);
		// JavaScript is enabled before any page loads, so the per-user page runs its scripts from
		// the first request.
		mAboutWebText.getSettings().setJavaScriptEnabled(true);

		if (userInfo != null) {
			// The page is keyed by the user id from the Intent extra. Without a userInfo the view
			// loads nothing.
			String url = "http://www.shop.example/webapp/site/nutrition/uid/" + userInfo.getUserid();

			mAboutWebText.loadUrl(url);
		}

		mAboutWebText.setWebViewClient(new mWebViewClient());
		// 帮助WebView处理各种通知、请求事件的
		mAboutWebText.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 载入进度改变而触发

				PersonalNutritionActivity.this.setTitle(R.string.app_name);
				// Activity.setProgress works on a 0 to 10000 scale, so the WebView's 0 to 100
				// progress is multiplied by 100.
				PersonalNutritionActivity.this.setProgress(progress * 100);
				if (progress == 100) {
					PersonalNutritionActivity.this
							.setTitle(R.string.app_name);
				}
			}
		});
	}

	/**
	 * Loading the URL in the same view and returning true keeps link clicks inside this WebView
	 * instead of handing them to a browser.
	 */
	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}
	}

	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		// Empty or failing avatar URIs show default_pic. Images are cached in memory and on disk,
		// and drawn with corners rounded at radius 110.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_pic)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory()
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(110)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from a started screen triggers a reload of the nutrition data; other
		// codes are ignored.
		if (resultCode == 1) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		// For each row id below, a user who is not logged in gets a login prompt toast. Logged-in
		// users get either nothing or a fixed toast, depending on the row.
		case R.id.rl_info:
			if (isLogined) {

			} else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;
		case R.id.rl_nutrition:
			if (isLogined) {

			} else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;
		case R.id.rl_order:
			if (isLogined) {

			} else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;
		case R.id.rl_money:
			if (isLogined) {
				Util.toastInfo(context, "微超市");
			} else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;

		case R.id.rl_msg:
			if (isLogined) {
				Util.toastInfo(context, "微超市");
			} else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context so toasts do not hold a reference to this activity.
		context = SApplication.getInstance();
		setContentView(R.layout.presonal_nutrition);
		// The Intent extra must be read before initView and initWebView, because both read
		// userInfo.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		intImageUtil();
		initView();
		initWebView();
		initListener();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when there is no page to go back to does
		// the default handling (closing the screen) run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& mAboutWebText.canGoBack()) {
			// 表示按返回键
			// 时的操作
			mAboutWebText.goBack(); // 后退
			return true; // 已处理
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("----PersonalIndex     onStart ------");
		// Runs each time the screen becomes visible, so the nutrition request is re-sent after
		// returning from other screens.
		initData();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		String data;
		int nutrition;
		int rank;
		JSONObject json = null;
		// Callers must pass the request tag as an Integer in param[0] and the raw JSON reply as a
		// String in param[1].
		int flag = (Integer) param[0];
		switch (flag) {
		case GET_NUTRITION_REQUEST:
			if (param.length > 0 && null != param[1]
					&& param[1] instanceof String) {
				data = param[1].toString();
				try {
					json = new JSONObject(data);
					int success = json.getInt("success");
					// Only a reply whose "success" is 1 has its data.nutrition and data.rank read.
					// A malformed body is caught as JSONException and printed.
					if (success == 1) {
						nutrition = json.getJSONObject("data").getInt(
								"nutrition");

						rank = json.getJSONObject("data").getInt("rank");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}

}
