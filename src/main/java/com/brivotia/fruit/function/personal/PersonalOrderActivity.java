/*
 * Lists the logged-in user's orders and lets them open or delete one. initData sends an order
 * request through PersonalAPI when the "userinfo" preferences mark the user as logged in. refresh
 * parses the reply into orderList and binds a new OrderAdapter to the list. Tapping a row opens
 * PersonalOrderDetailActivity with that order's number. Long-pressing a row and picking any menu
 * entry posts DELORDER to handler, which sends a delete request; a successful delete reply calls
 * initData again, so the list reloads. Any result from the detail screen also reloads it. refresh
 * additionally handles a user-info reply, which fills userInfo and saves the login state.
 */
package com.brivotia.fruit.function.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.OrderVO;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.personal.adapter.OrderAdapter;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PersonalOrderActivity";

	private TextView bText;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * These request codes come back as param[0] in refresh and select its branch. DELORDER is a
	 * Handler message code, not a request code.
	 */
	final public int ORDER_REQUEST_CODE = 1;
	final public int USERINFO_REQUEST_CODE = 2;
	final public int DEL_ORDER_REQUEST_CODE = 3;
	final public static int DELORDER = 4;

	private boolean isLogined = false;
	/**
	 * Stays true until the banner's fade-out finishes; after that, clicks on bText do nothing.
	 */
	private boolean isShow = true;

	private Context context;

	/**
	 * Rebuilt from each order reply. Row positions in the click handlers index into it, and they
	 * match because the adapter is created from this same list.
	 */
	public ArrayList<OrderVO> orderList;
	private ListView lv_order;
	UserInfo userInfo = new UserInfo();
	private PersonalAPI api = null;
	public TextView no_order, my_order_state;
	public Button del_order;

	public void initData() {
		if (api == null) {
			api = new PersonalAPI();
		}
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		isLogined = sharedPreferences.getBoolean("login_state", false);
		if (isLogined) {
			Map<String, String> input = this.getBaseMap();
			api.myOrder(input, this, ORDER_REQUEST_CODE);
		}
		// Redraws the current adapter right away, before the new reply arrives and replaces it in
		// refresh.
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}

	public OrderAdapter orderAdapter;

	@Override
	public void initView() {
		super.initView();
		this.setTitle("我的订单");
		displayLeft();
		button_left.setOnClickListener(this);
		bText = (TextView) findViewById(R.id.bText);
		bText.setOnClickListener(this);
		lv_order = (ListView) findViewById(R.id.lv_order);
		no_order = (TextView) findViewById(R.id.no_order);

		// isClick starts false and nothing in this class sets it, so the row click listener is
		// always installed.
		if (!isClick) {
			lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(PersonalOrderActivity.this,
							PersonalOrderDetailActivity.class);

					intent.putExtra("order_sn", orderList.get(position)
							.getOrder_sn());
					startActivityForResult(intent, 1);
				}

			});

		}
		lv_order.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The order number is captured when the long press happens, so the menu callback
				// deletes that row even if orderList is replaced meanwhile.
				final String order_sn = orderList.get(position).getOrder_sn();
				// 创建弹出菜单
				Context ctx = new ContextThemeWrapper(
						PersonalOrderActivity.this, R.style.dialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setItems(R.array.share_array,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Every menu entry sends the same DELORDER message, whichever item
								// "which" points to.
								Message msg = new Message();
								msg.what = DELORDER;
								msg.obj = order_sn.toString();
								handler.sendMessage(msg);
							}
						});

				Dialog alertDialog = builder.create();
				alertDialog.show();
				// Returning true consumes the long press, so the normal row click does not also
				// open the detail screen.
				return true;
			}

		});

	}

	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		// Builds options that only round the image corners, at radius 110.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(110)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches reload, so changes made on the detail screen show up whatever result code
		// comes back.
		if (resultCode == 1) {
			initData();
		} else {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;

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
		case R.id.bText:
			if (isShow) {
				// Fades the banner from fully opaque to fully transparent over 4000 ms.
				// setFillAfter keeps it transparent until it is removed at the end.
				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setDuration(4000);

				aa.setFillAfter(true);
				aa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Removing the view and clearing isShow stops later clicks. Clicks made
						// during the fade still restart it, since isShow is still true then.
						bText.setVisibility(View.GONE);
						isShow = false;
					}
				});

				bText.startAnimation(aa);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SApplication.getInstance();
		setContentView(R.layout.presonal_order);
		// initView runs before initData, so lv_order exists when the order reply sets its adapter.
		// initData must run before any delete, because handler uses the api it creates.
		initView();
		intImageUtil();
		initData();

	}

	@Override
	@SuppressLint("ShowToast")
	public void refresh(Object... param) {
		super.refresh(param);
		String data;
		JSONObject object = null;
		JSONObject ret_obj = null;
		int flag = (Integer) param[0];
		switch (flag) {
		case ORDER_REQUEST_CODE:
			// param[0] is read as an Integer before this check, so callers must always pass the
			// request tag first and the reply body as a String second.
			if (param.length > 0 && null != param[1]
					&& param[1] instanceof String) {
				data = param[1].toString();
				Log.d("fruitshop", " USERINFO_REQUEST_CODE = " + data);
				try {
					object = new JSONObject(data);

					// getString also turns a numeric JSON value into text, so both 1 and "1" parse
					// to 1 here.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						JSONObject data1 = object.getJSONObject("data");

						JSONArray items = data1.getJSONArray("items");

						orderList = new ArrayList<OrderVO>();

						for (int i = 0; i < items.length(); i++) {

							OrderVO vo = new OrderVO();

							JSONObject obj = items.getJSONObject(i);

							vo.setOrder_sn(obj.getString("order_sn"));

							vo.setUser_id(obj.getString("user_id"));

							vo.setDeliver_date(obj.getString("deliver_date"));

							vo.setDeliver_time(obj.getString("deliver_time"));

							vo.setConsignee(obj.getString("consignee"));

							vo.setConsignee_phone(obj
									.getString("consignee_phone"));

							vo.setPrice(obj.getString("price"));

							vo.setNutrition(obj.getString("nutrition"));

							vo.setPay_type(obj.getString("pay_type"));

							// A non-numeric group_order_sn makes Integer.parseInt throw
							// NumberFormatException, which the JSONException handler below does
							// not catch.
							vo.setGroup_order_sn(Integer.parseInt(obj
									.getString("group_order_sn")));

							String temp = obj.getString("state");
							// Removes the black span tags, then keeps only the text after any
							// remaining '>'. For example, a state of "<span
							// style=\"color:red\">Paid</span>" becomes "<span
							// style=\"color:red\">Paid" and then "Paid".
							temp = temp.replace("<span style=\"color:black\">",
									"");
							temp = temp.replace("</span>", "");
							int index1 = temp.indexOf(">");
							if (index1 >= 0) {
								temp = temp.substring(index1 + 1);
							}
							vo.setState(temp);

							vo.setCreate_date(obj.getString("create_date"));

							vo.setPay_state(obj.getString("pay_state"));

							vo.setPay_date(obj.getString("pay_date"));

							vo.setDeliver_state(obj.getString("deliver_state"));

							vo.setDeliver_datetime(obj
									.getString("deliver_datetime"));

							orderList.add(vo);
						}

						// A fresh adapter is built on every successful reply. It receives the
						// handler, so it can post messages such as DELORDER to this activity.
						orderAdapter = new OrderAdapter(this, orderList,
								handler);

						lv_order.setAdapter(orderAdapter);

					} else {
						// On failure the server's "message" text is shown, and the previous list
						// stays in place.
						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case USERINFO_REQUEST_CODE:
			if (param.length > 0 && null != param[1]
					&& param[1] instanceof String) {
				data = param[1].toString();
				Log.d("fruitshop", " USERINFO_REQUEST_CODE = " + data);
				try {
					object = new JSONObject(data);

					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						ret_obj = object.getJSONObject("data");
						userInfo.setUserid(ret_obj.getString("userid"));
						userInfo.setPhone(ret_obj.getString("phone"));
						userInfo.setNickname(ret_obj.getString("nickname"));
						userInfo.setGender(ret_obj.getString("gender"));
						userInfo.setIntegral(ret_obj.getString("integral"));
						userInfo.setNutrition(ret_obj.getString("nutrition"));
						userInfo.setBalance(ret_obj.getString("balance"));
						userInfo.setAvatar_thumb(ret_obj
								.getString("avatar_thumb"));
						userInfo.setRank(ret_obj.getString("rank"));
						userInfo.setSignature(ret_obj.getString("signature"));
						userInfo.setConsignee(ret_obj.getString("consignee"));
						userInfo.setConsignee_phone(ret_obj
								.getString("consignee_phone"));
						userInfo.setConsignee_addr(ret_obj
								.getString("consignee_addr"));
						userInfo.setConsignee_flag(ret_obj
								.getString("consignee_flag"));
						userInfo.setLast_login_date(ret_obj
								.getString("last_login_date"));
						userInfo.setUpdate_date(ret_obj
								.getString("update_date"));
						// 保存登录状态
						SharedPreferences.Editor editor = getSharedPreferences("userinfo",
								Context.MODE_PRIVATE).edit();
						// The stored uuid is the MD5 of the user id, the literal "android", the
						// app version name and a fixed suffix, so it changes whenever the version
						// name changes.
						editor.putString(
								"uuid",
								MD5Util.MD5(userInfo.getUserid() + "android"
										+ app.versionName + "YOUR_UUID_SALT"));
						editor.putString("userid", userInfo.getUserid());
						editor.putBoolean("login_state", true);
						// commit writes the preferences synchronously, so the next initData call
						// sees login_state as true.
						editor.commit();
					} else {

						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case DEL_ORDER_REQUEST_CODE:
			if (param.length > 0 && null != param[1]
					&& param[1] instanceof String) {
				data = param[1].toString();
				Log.d("fruitshop", " USERINFO_REQUEST_CODE = " + data);
				try {
					object = new JSONObject(data);
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {

						Toast.makeText(context, "删除成功", 1500).show();
						// A successful delete reloads the orders through initData, so the removed
						// order disappears from the list.
						initData();

					} else {
						Toast.makeText(context, "删除失败", 1500).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so delete requests are sent
	 * from the main thread, after the dialog callback posts to it.
	 */
	Handler handler = new Handler() {
		// 处理删除订单的消息
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELORDER:
				String order_id = (String) msg.obj;
				// Each delete builds a fresh base map and adds the order number, then stores it in
				// the shared input field before the request is sent.
				input = PersonalOrderActivity.this.getBaseMap();
				input.put("order_sn", order_id);
				api.delorder(input, PersonalOrderActivity.this,
						DEL_ORDER_REQUEST_CODE);
				break;
			}

		}
	};
	Map<String, String> input;
	boolean isClick = false;
}
