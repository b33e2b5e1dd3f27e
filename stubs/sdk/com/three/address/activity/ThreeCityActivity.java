/*
 * Stand-in for the three-level region picker (province, city, district; outside code, not served
 * here). Its views are built in code: three lists side by side over a small region list. Tapping a
 * province shows its cities, a city its districts; tapping a district returns the choice, like the
 * library, as the extras "three" (province + city + district), "mCurrentCity" and
 * "mCurrentDistrict", with RESULT_OK. Back returns nothing.
 */
package com.three.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ThreeCityActivity extends Activity {
	/** province, then its cities, each city followed by its districts */
	private static final String[][][] REGIONS = {
			{ { "浙江省" }, { "杭州市", "上城区", "拱墅区", "西湖区", "滨江区" }, { "宁波市", "海曙区", "鄞州区" } },
			{ { "上海市" }, { "上海市", "黄浦区", "徐汇区", "浦东新区" } },
			{ { "广东省" }, { "广州市", "天河区", "越秀区" }, { "深圳市", "南山区", "福田区" } } };

	private ArrayAdapter<String> provinces, cities, districts;
	private int province, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("选择省 / 市 / 区");
		title.setPadding(24, 24, 24, 24);
		root.addView(title);
		LinearLayout lists = new LinearLayout(this);
		root.addView(lists, new LinearLayout.LayoutParams(-1, -1));
		provinces = list(lists, 0);
		cities = list(lists, 1);
		districts = list(lists, 2);
		for (String[][] p : REGIONS) {
			provinces.add(p[0][0]);
		}
		setContentView(root);
	}

	private ArrayAdapter<String> list(LinearLayout parent, final int level) {
		ListView view = new ListView(this);
		view.setId(level + 1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View row, int position, long id) {
				picked(level, position);
			}
		});
		parent.addView(view, new LinearLayout.LayoutParams(0, -1, 1));
		return adapter;
	}

	private void picked(int level, int position) {
		if (level == 0) {
			province = position;
			cities.clear();
			districts.clear();
			for (int i = 1; i < REGIONS[province].length; i++) {
				cities.add(REGIONS[province][i][0]);
			}
		} else if (level == 1) {
			city = position + 1;
			districts.clear();
			for (int i = 1; i < REGIONS[province][city].length; i++) {
				districts.add(REGIONS[province][city][i]);
			}
		} else {
			String p = REGIONS[province][0][0], c = REGIONS[province][city][0], d = REGIONS[province][city][position + 1];
			Intent data = new Intent();
			data.putExtra("three", p + c + d);
			data.putExtra("mCurrentCity", c);
			data.putExtra("mCurrentDistrict", d);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
