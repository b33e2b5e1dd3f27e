/*
 * Screen showing meeting seat entries in a ListView. onCreate sets the content view, then initView
 * binds a MeetingAdapt to the shared infos list. setSeats then adds two fixed entries and notifies
 * the adapter.
 */
package com.brivotia.fruit.function.share.seating;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.share.vo.MeetingVO;

import java.util.ArrayList;

public class SeatingArrangeActivity extends BaseActivity {
	MeetingAdapt adapter;
	ListView lv_seating;
	/**
	 * The adapter is given this same list, so entries added later show only after
	 * notifyDataSetChanged.
	 */
	ArrayList<MeetingVO> infos = new ArrayList<MeetingVO>();

	@Override
	public void initView() {
		super.initView();
		setTitle("座位安排");
		displayLeft();
		displayRight();
		lv_seating = (ListView) findViewById(R.id.lv_seating);
		adapter = new MeetingAdapt(this, infos);
		lv_seating.setAdapter(adapter);
	}

	/**
	 * The left and right title ids both close the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.title_right:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_seating);
		initView();
		// Must follow initView: setSeats calls notifyDataSetChanged on the adapter, which is still
		// null before initView runs.
		setSeats();
	}

	void setSeats() {
		MeetingVO vo = new MeetingVO();
		vo.setTv_addr("深圳");
		vo.setTv_member("张三");
		vo.setTv_name("叼丝会议");
		vo.setTv_seat("132号");
		vo.setTv_time("2013-01-01");
		infos.add(vo);

		vo = new MeetingVO();
		vo.setTv_addr("北京");
		vo.setTv_member("李四");
		vo.setTv_name("大会议");
		vo.setTv_seat("3号");
		vo.setTv_time("2013-05-04");
		infos.add(vo);
		adapter.notifyDataSetChanged();
	}
}
