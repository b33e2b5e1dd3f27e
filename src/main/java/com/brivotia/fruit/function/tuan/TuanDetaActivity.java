/*
 * Shows one group-buy deal and starts payment for it. onCreate reads the deal fields from intent
 * extras and posts store_id and goods_id through SortsAPI; on a successful reply refresh stores
 * group_process_url in a new GoodsVO and only then calls init, which binds the views, shows name
 * and price from the extras and loads that URL in the WebView. The banner and image open
 * ProcessActivity, and the confirm button opens PayTuanActivity for a result.
 */
package com.brivotia.fruit.function.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.GoodsVO;
import com.brivotia.fruit.function.sorts.api.SortsAPI;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanDetaActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int SINGLE_GOOD_REQUEST_CODE = 1;

	Button confirm_btn;
	RelativeLayout re_deta;
	/**
	 * Null until a successful reply; init dereferences it, which is why init must run only after
	 * refresh sets it.
	 */
	GoodsVO goodsVO;
	String itemId, tuan_tag, min_person, name, price, thumbnail, is_group;
	String url = "";
	ImageView img_id;
	private WebView webView;
	Intent intent;
	private LinearLayout top_left_linear;
	private TextView tvTitle;
	private TextView tv_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_deta);
		// Any exception while reading extras or sending the request is only printed; the request
		// then never answers and init never runs.
		try {
			// TuanMainActivity never sets "tuan_tag", "thumbnail" or "is_group", so from there these
			// stay null.
			tuan_tag = getIntent().getStringExtra("tuan_tag");
			min_person = getIntent().getStringExtra("min_person");
			itemId = getIntent().getStringExtra("goods_id");
			name = getIntent().getStringExtra("name");
			price = getIntent().getStringExtra("price");
			url = getIntent().getStringExtra("detail_url");
			thumbnail = getIntent().getStringExtra("thumbnail");
			is_group = getIntent().getStringExtra("is_group");
			// init() is not called here; it runs only from refresh after a successful response.
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		SortsAPI api = new SortsAPI();
		Map<String, String> input = getBaseMap();
		// store_id comes from the shared Constants, the same value TuanMainActivity sends for its
		// list.
		input.put("store_id", Constants.store_id);
		input.put("goods_id", itemId);
		api.getSingleGood(input, this, SINGLE_GOOD_REQUEST_CODE);
	}

	/**
	 * Runs once per successful reply; each run looks up views, attaches listeners and reloads the
	 * WebView.
	 */
	private void init() {
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		re_deta = (RelativeLayout) findViewById(R.id.re_deta);
		img_id = (ImageView) findViewById(R.id.img_id);

		img_id.setOnClickListener(this);
		re_deta.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_total = (TextView) findViewById(R.id.tv_total);

		// Title and price come from the extras, not from the reply.
		tvTitle.setText(name);
		tv_total.setText(price);

		tvTitle.setVisibility(View.VISIBLE);

		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);

		top_left_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		 webView.loadUrl(goodsVO.getGroup_process_url());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This screen closes only when PayTuanActivity returns 20 as its result.
		if (20 == resultCode) {
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The banner and the image both open ProcessActivity, passing the goods id under
		// "position", which it sends as goods_id.
		case R.id.re_deta:
			intent = new Intent(TuanDetaActivity.this, ProcessActivity.class);
			intent.putExtra("position", itemId);
			startActivity(intent);
			break;
		case R.id.img_id:
			intent = new Intent(TuanDetaActivity.this, ProcessActivity.class);
			intent.putExtra("position", itemId);
			startActivity(intent);
			break;
		case R.id.confirm_btn:
			// Only tag "32" forwards name, price, thumbnail and is_group; otherwise
			// PayTuanActivity gets just goods_id and min_person, which is the case for every
			// launch from TuanMainActivity since it sets no tag.
			if ("32".equals(tuan_tag)) {
				// This local intent shadows the field of the same name.
				Intent intent = new Intent(TuanDetaActivity.this,
						PayTuanActivity.class);
				intent.putExtra("goods_id", itemId);
				intent.putExtra("min_person", min_person);
				intent.putExtra("goods_name", name);
				intent.putExtra("goods_price", price);
				intent.putExtra("thumbnail", thumbnail);
				intent.putExtra("is_group", is_group);
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent(TuanDetaActivity.this,
						PayTuanActivity.class);
				intent.putExtra("goods_id", itemId);
				intent.putExtra("min_person", min_person);
				startActivityForResult(intent, 20);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);

		// param[0] is the request code and param[1] the raw JSON text.
		int flag = (Integer) param[0];

		switch (flag) {
		case SINGLE_GOOD_REQUEST_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					// success is read as a string and parsed; 1 means the reply carries data.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						JSONObject data = object.getJSONObject("data");
						goodsVO = new GoodsVO();
						goodsVO.setGroup_process_url(data
								.getString("group_process_url"));
						init();

					} else {
						// A failed response shows the server message.
						Util.toastInfo(TuanDetaActivity.this,
								object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// There is no default branch; other request codes are ignored.
			break;
		}
	}
}
