/*
 * Binds a list of meetings to more_seating_item rows, one row per entry at the same position. Each
 * row shows the meeting's name, time, place, seat and members. A row is reused when Android passes
 * one back, but its text views are looked up again on every bind.
 */
package com.brivotia.fruit.function.share.seating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.function.share.vo.MeetingVO;

import java.util.ArrayList;

/** 座位安排: one row a meeting. */
public class MeetingAdapt extends BaseAdapter {
	private Context context;
	private ArrayList<MeetingVO> infos;

	public MeetingAdapt(Context context, ArrayList<MeetingVO> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row, since the list view attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.more_seating_item, parent, false);
		}
		// The list is read live by position, so it must not shrink between getCount and this call.
		MeetingVO vo = infos.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getTv_name());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getTv_time());
		((TextView) convertView.findViewById(R.id.tv_addr)).setText(vo.getTv_addr());
		((TextView) convertView.findViewById(R.id.tv_seat)).setText(vo.getTv_seat());
		((TextView) convertView.findViewById(R.id.tv_member)).setText(vo.getTv_member());
		return convertView;
	}
}
