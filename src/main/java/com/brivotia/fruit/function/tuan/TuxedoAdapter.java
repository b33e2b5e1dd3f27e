/*
 * Binds group members to tuxedo_item rows. Each bind inflates a new row, loads the avatar through
 * the shared ImageLoader using MainActivity.options, and fills in the nickname, place and join
 * time. The list is held by reference, so it shows whatever the caller's list holds.
 */
package com.brivotia.fruit.function.tuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.tuanvo.TuxedoVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The members of a group, one row each: avatar, nickname, place (团长, 沙发, 跟屁虫) and join time.
 */
public class TuxedoAdapter extends BaseAdapter {
	ArrayList<TuxedoVo> list;
	LayoutInflater inflater;

	public TuxedoAdapter(ArrayList<TuxedoVo> list, TuxedoActivity activity) {
		this.list = list;
		// The activity serves only to create the inflater and is not kept.
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TuxedoVo entity = list.get(position);
		// convertView is ignored, so every bind builds a new row. The false flag applies the
		// parent's layout params without attaching the row.
		View view = inflater.inflate(R.layout.tuxedo_item, parent, false);
		ImageLoader.getInstance().displayImage(entity.getAvatar_thumb(),
				(ImageView) view.findViewById(R.id.img), MainActivity.options);
		((TextView) view.findViewById(R.id.name)).setText(entity.getNickname());
		((TextView) view.findViewById(R.id.tv_tag)).setText(entity.getPos());
		((TextView) view.findViewById(R.id.time)).setText(entity.getJoin_time());
		return view;
	}
}
