/*
 * Lists the current store's group-buy deals and accepts a group code. onCreate binds the views and
 * an EnterTuanAdapter over mList, then posts store_id through TuanAPI; refresh handles two replies
 * told apart by request code. The list reply appends each entry of data.items to mList as a
 * TuanMainVo, or swaps the list for a notice when there are no deals or the store does not take
 * part. A successful code reply opens TuxedoActivity with the typed code; a failed one toasts the
 * server message. Tapping a deal opens TuanDetaActivity.
 */
package com.brivotia.fruit.function.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.tuan.api.TuanAPI;
import com.brivotia.fruit.function.tuanvo.TuanMainVo;
import com.brivotia.fruit.util.Constants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanMainActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes; refresh reads the code back from param[0] to pick the branch.
	 */
	private static final int TUAN_MAIN_CODE = 1;
	private static final int IS_CODE = 2;

	private LinearLayout top_left_linear;
	private EnterTuanAdapter tuanAdapter;
	/**
	 * Shared by reference with the adapter and only ever appended to; getData runs only from
	 * onCreate, so one list reply fills it.
	 */
	ArrayList<TuanMainVo> mList = new ArrayList<TuanMainVo>();
	private ListView rank_listView;
	private TextView tvTitle;
	TuanMainVo vo;
	Map<String, String> input;
	TuanAPI tuan_api;
	Button btn_return;
	private EditText input_code;
	private TextView enter;
	TextView bText1, textView2;
	RelativeLayout rel_id;
	LinearLayout tuan_main_id;
	/**
	 * Becomes false only when the fade ends, so taps during the 4000 ms fade start it over.
	 */
	private boolean isShow = true;
	Button title_right;

	LinearLayout top_right_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_main);
		// init runs first so the adapter, list and notice views exist before any reply reaches
		// refresh.
		init();
		getData();

	}

	private void getData() {
		input = getBaseMap();
		tuan_api = new TuanAPI();
		input.put("store_id", Constants.store_id);
		tuan_api.getRLG(input, this, TUAN_MAIN_CODE);
	}

	private void init() {
		
		title_right = (Button) findViewById(R.id.title_right);
		// A non-clickable button does not consume the tap, so it reaches top_right_linear, whose
		// listener opens the orders screen.
		title_right
				.setClickable(false);
		title_right.setBackgroundResource(R.drawable.mytuanorder);
		top_right_linear = (LinearLayout) findViewById(R.id.top_right_linear);
		top_right_linear.setVisibility(View.VISIBLE);
		top_right_linear.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		bText1 = (TextView) findViewById(R.id.bText1);
		textView2 = (TextView) findViewById(R.id.textView2);
		bText1.setOnClickListener(this);
		rel_id = (RelativeLayout) findViewById(R.id.rel_id);
		tuan_main_id = (LinearLayout) findViewById(R.id.tuan_main_id);
		input_code = (EditText) findViewById(R.id.input);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		enter = (TextView) findViewById(R.id.enter);
		enter.setOnClickListener(this);
		tvTitle.setText("团团赚");
		tvTitle.setVisibility(View.VISIBLE);
		rank_listView = (ListView) findViewById(R.id.tuan_listView);
		rank_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						Intent intent = new Intent(TuanMainActivity.this,
								TuanDetaActivity.class);
						// position indexes mList directly; the extras use the keys
						// TuanDetaActivity reads, with people_num carrying the server's
						// min_person.
						intent.putExtra("goods_id", mList.get(position).getId());
						intent.putExtra("name", mList.get(position).getName());
						intent.putExtra("price", mList.get(position).getPrice());
						intent.putExtra("detail_url", mList.get(position).getDeta_url());
						intent.putExtra("min_person", mList.get(position).getPeople_num());
						startActivity(intent);
					}

		});
		
		tuanAdapter = new EnterTuanAdapter(mList, this);
		rank_listView.setAdapter(tuanAdapter);

		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);

		top_left_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_right_linear:
			// The orders screen needs a login; otherwise LoginActivity opens instead.
			if (isLogined()) {
				Intent orderIntent = new Intent(this, TuanOrderActivity.class);
				startActivity(orderIntent);
			}else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;

		case R.id.btn_return:
			finish();
			break;

		case R.id.bText1:
			if (isShow) {
				// Fades the banner out over 4000 ms.
				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setDuration(4000);
				// Fill-after keeps the banner transparent until onAnimationEnd removes it from the
				// layout.
				aa.setFillAfter(true);
				aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						bText1.setVisibility(View.GONE);
						isShow = false;
					}
				});
				bText1.startAnimation(aa);
			}
			break;
		case R.id.enter:
			if (isLogined()) {
				// An empty code is rejected locally.
				if (input_code.getText().toString().equals("")) {
					Toast.makeText(this, "木有输入团码君~", Toast.LENGTH_LONG).show();
				} else {
					// Any non-empty text is sent as typed, including text made only of spaces.
					isCode();
				}
			}else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;

		default:
			break;
		}
	}

	void isCode() {
		// A fresh base map, so the store_id from the list request is not sent with the code.
		input = getBaseMap();
		tuan_api = new TuanAPI();
		input.put("code", input_code.getText().toString());
		tuan_api.isCode_RLG(input, this, IS_CODE);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int flag = (Integer) param[0];
		switch (flag) {
		case TUAN_MAIN_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					// success comes as a string; any value but 1 leaves the screen as it was, with
					// no message.
					int success = Integer.parseInt(object.getString("success"));

					if (1 == success) {

						if (object.getString("data") != null
								&& !object.getString("data").equals("")
								&& !object.getString("data").equals("[]")) {

							// data is first checked as text: an empty string or "[]" leads to the
							// ended notice below; otherwise data must be an object holding an
							// items array, or the JSONException is only printed.
							JSONArray items = object.getJSONObject("data")
									.getJSONArray("items");

							// A new adapter over the same mList; it replaces the one from init
							// when set on the list below.
							tuanAdapter = new EnterTuanAdapter(mList, this);
							for (int i = 0; i < items.length(); i++) {
								JSONObject obj = items.getJSONObject(i);
								// Each item must carry all six keys; a missing one throws, leaving
								// the items before it in mList.
								vo = new TuanMainVo();
								vo.setName(obj.getString("name"));
								vo.setId(obj.getString("id"));
								vo.setPeople_num(obj.getString("min_person"));
								vo.setPrice(obj.getString("price"));
								vo.setImg_url(obj.getString("cover_img"));
								vo.setDeta_url(obj.getString("detail_url"));
								mList.add(vo);
							}
							// An items array of length zero shows the same ended notice as empty
							// data.
							if (mList.size() == 0) {
								tuan_main_id.setVisibility(View.GONE);
								rank_listView.setVisibility(View.GONE);
								textView2.setText("本期拼团活动已经结束,敬请期待下一期喔~~~");
								rel_id.setVisibility(View.VISIBLE);
								bText1.setVisibility(View.INVISIBLE);
							}
							// Stores "5" and "6", or an unknown location, override the list with a
							// notice even when deals were loaded.
							if (Constants.store_id.equals("5") || Constants.stroe_name.equals("未获取到您的定位地址") || Constants.store_id.equals("6")) {
								// This check runs after the empty check, so for these stores its
								// text and centred gravity replace the ended notice.
								tuan_main_id.setVisibility(View.GONE);
								rank_listView.setVisibility(View.GONE);
								rel_id.setVisibility(View.VISIBLE);
								bText1.setVisibility(View.INVISIBLE);
								textView2.setText("外发店不支持团购喔~");
								textView2.setGravity(Gravity.CENTER);
							}
							// The adapter is set even when the list is hidden.
							rank_listView.setAdapter(tuanAdapter);
							tuanAdapter.notifyDataSetChanged();
						} else {
							tuan_main_id.setVisibility(View.GONE);
							rank_listView.setVisibility(View.GONE);
							textView2.setText("本期拼团活动已经结束,敬请期待下一期喔~~~");
							rel_id.setVisibility(View.VISIBLE);
							bText1.setVisibility(View.INVISIBLE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case IS_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					int success = Integer.parseInt(object.getString("success"));
					// message is read before success is checked, so a reply without it throws and
					// neither branch runs.
					String message = object.getString("message");
					if (1 == success) {
						JSONObject data = object.getJSONObject("data");

						if (data != null) {
							Intent intent = new Intent(this,
									TuxedoActivity.class);
							// Passes the field's text at reply time, which is what was sent unless
							// the user edited it meanwhile.
							intent.putExtra("input_code", input_code.getText()
									.toString());

							startActivity(intent);
						}
					} else {
						// On failure the server's message is shown as a long toast.
						if (message != null) {
							Toast.makeText(this, message, Toast.LENGTH_LONG)
									.show();
						}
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

}
