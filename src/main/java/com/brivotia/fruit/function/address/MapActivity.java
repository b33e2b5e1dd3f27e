/*
 * Runs AMap POI searches and lists the hits. The city field is prefilled from the intent, a search
 * fires once on open and again on each tap of the OK button, and each answer replaces the whole
 * list. Picking a row ends the screen through mHandler.
 */
package com.brivotia.fruit.function.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点：按城市（传入的 city，可改）和关键字搜索地点，列在 TestAdapter 里；点一行，TestAdapter 把地点
 * 发到 mHandler（what=1），这里把它原样作为结果交回（AddActivity 请求7，UpdataAddessActivity 请求6）。
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
	/** 城市 */
	private EditText now_addr;
	/** 关键字 */
	private EditText keyWord;
	private Button map_btn_ok;
	private ListView lv_map;
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private TestAdapter adapter;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// click_data, Lati, Long, province_item, city_item, strict_item
				Intent data = new Intent();
				// The bundle from the adapter goes back unchanged, so the caller reads the same
				// keys the adapter put.
				data.putExtras(msg.getData());
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		initView();
		// The first search runs with the intent's city and whatever the keyword field starts with.
		search();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("选择地址");
		now_addr = (EditText) findViewById(R.id.now_addr);
		keyWord = (EditText) findViewById(R.id.keyWord);
		map_btn_ok = (Button) findViewById(R.id.map_btn_ok);
		lv_map = (ListView) findViewById(R.id.lv_map);
		now_addr.setText(getIntent().getStringExtra("city"));
		adapter = new TestAdapter(this, poiItems, this);
		lv_map.setAdapter(adapter);
		map_btn_ok.setOnClickListener(this);
	}

	/** 搜索地点 */
	void search() {
		// Arguments are keyword, an empty type filter and city, read fresh from the fields on
		// every search.
		PoiSearch.Query query = new PoiSearch.Query(keyWord.getText().toString(), "", now_addr.getText().toString());
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// Returns at once; the answer arrives later in onPoiSearched.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_btn_ok:
			search();
			break;
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Cleared first so a failed or empty search does not leave the previous hits on screen.
		poiItems.clear();
		// Only code 1000 with a result fills the list; any other code leaves it empty and the
		// toast below shows.
		if (rCode == 1000 && result != null) {
			poiItems.addAll(result.getPois());
		}
		adapter.notifyDataSetChanged();
		if (poiItems.isEmpty()) {
			Util.toastInfo(this, "没有找到相关地点");
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}
}
