package com.brivotia.fruit.function.tuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.TuanMainHolder;
import com.brivotia.fruit.function.tuanvo.TuanMainVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter for group-buy entries; it reads mtList directly, so items added to that list appear
 * once notifyDataSetChanged is called.
 */
public class EnterTuanAdapter extends BaseAdapter {
	ArrayList<TuanMainVo> mtList;
	TuanMainActivity tuan_activity;

	LayoutInflater inflater;
	int selectedPosition = 0;

	public EnterTuanAdapter(ArrayList<TuanMainVo> mtList,
			TuanMainActivity tuan_activity) {
		super();
		this.mtList = mtList;
		this.tuan_activity = tuan_activity;
		inflater = LayoutInflater.from(tuan_activity);
	}

	@Override
	public int getCount() {

		return mtList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the TuanMainVo, so callers must index mtList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TuanMainVo entity =  mtList.get(position);
		TuanMainHolder holder = new TuanMainHolder();
		 // A new row is inflated on every call and convertView is ignored, so no recycled row can
		 // carry an old image or text.
		 View view = inflater.inflate(R.layout.tab1_item, null);
		holder.people_num = (TextView) view.findViewById(R.id.tv_name);
		holder.price = (TextView) view.findViewById(R.id.tv_price);
		holder.img = (ImageView) view.findViewById(R.id.imgview_id);
		
		holder.people_num.setText(entity.getPeople_num());
		holder.price.setText(entity.getPrice());
		String url = entity.getImg_url();
		ImageLoader.getInstance().displayImage(url, holder.img,
				MainActivity.options);
		view.setTag(holder);
		return view;
	}

	/**
	 * selectedPosition is only stored here; getView does not read it.
	 */
	public void setSelectPos(int position) {
		selectedPosition = position;
	}
}
