/*
 * Lists TuxedoVo entries in a ListView: getView inflates a new hotlabel_list_item row per
 * position, sets the label text from getPos and, when an avatar thumbnail URL exists, loads it
 * asynchronously through Universal Image Loader. getItem and getItemId both return the position
 * itself.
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
 * Adapter for TuxedoVo rows.
 */
public class HotLabelAdapter extends BaseAdapter {
	ArrayList<TuxedoVo> list;
	TuxedoActivity tuxedoActivity;

	LayoutInflater inflater;

	public HotLabelAdapter(ArrayList<TuxedoVo> list,
			TuxedoActivity tuxedoActivity) {
		super();
		this.list = list;
		this.tuxedoActivity = tuxedoActivity;
		inflater = LayoutInflater.from(tuxedoActivity);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TuxedoVo entity =  list.get(position);
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.hotlabel_list_item, null);
		holder.img_lab = (ImageView) view.findViewById(R.id.img_lab);
		holder.tv_lab = (TextView) view.findViewById(R.id.tv_hotLabel);
		String url = entity.getAvatar_thumb();
		// A null URL skips the load, leaving whatever image the layout defines.
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, holder.img_lab,
					MainActivity.options);
		}
		view.setTag(holder);
		holder.tv_lab.setText(entity.getPos());
		
		return view;
	}
	
	/**
	 * Bundles the row's two views; it is set as the tag but not read back in this adapter.
	 */
	class ViewHolder {
		ImageView img_lab;
		TextView tv_lab;
		
	}

}
