/*
 * Shows the group-buy process page for one deal. onCreate takes the goods id from the "position"
 * extra, posts it through TuanAPI, then binds the title, back button and WebView; the answer
 * arrives in refresh, which loads the process_url from the response data into the WebView.
 */
package com.brivotia.fruit.function.tuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.tuan.api.TuanAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessActivity extends BaseActivity {
	/**
	 * Request code matched against the first refresh parameter.
	 */
	private static final int TUAN_PROCESS_CODE = 0;
	Map<String, String> input;
	private TextView tvTitle;
	TuanAPI tuan_api;
	String itemId;
	String url;

	private LinearLayout top_left_linear;
	private WebView webView_process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_process);
		itemId = getIntent().getStringExtra("position");
		getData();
		init();
	}

	private void getData() {
		input = getBaseMap();
		tuan_api = new TuanAPI();
		// TuanDetaActivity puts the goods id under "position", so it is forwarded here as
		// goods_id.
		input.put("goods_id", itemId);
		tuan_api.getProcess_RLG(input, this, TUAN_PROCESS_CODE);
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("团购流程");
		tvTitle.setVisibility(View.VISIBLE);

		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);

		top_left_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		webView_process = (WebView) findViewById(R.id.webView_process);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] is the request code; param[1] is the raw JSON text.
		int flag = (Integer) param[0];
		switch (flag) {
		case TUAN_PROCESS_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					// success arrives as a string; only 1 loads the page, and any other value
					// leaves the WebView empty with no message.
					int success = Integer.parseInt(object.getString("success"));

					if (1 == success) {

						url = object.getJSONObject("data").getString(
								"process_url");
						if (url != null) {
							webView_process.loadUrl(url);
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
