/*
 * Turns each TuanOrderDetailsVo in the given list into a row that shows only its name and goods
 * image, loaded through the shared ImageLoader with MainActivity.options. Like the order-list
 * adapter, getItem and getItemId both return the position itself.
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
import com.brivotia.fruit.function.tuanvo.TuanOrderDetailsVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

	public class TuanOrderDetailAdapter extends BaseAdapter {

	LayoutInflater inflater;
	int selectedPosition = 0;
	TuanOrderDetailsActivity activity;
	
	ArrayList<TuanOrderDetailsVo> mList;

	public TuanOrderDetailAdapter(TuanOrderDetailsActivity activity, ArrayList<TuanOrderDetailsVo> mList) {
		this.activity = activity;
		
		this.mList = mList;
		
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {

		// The row count follows the list passed in. Later changes to that list show only after
		// notifyDataSetChanged.
		return mList.size();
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
	public View getView(final int position, View view, ViewGroup parent) {

		final TuanOrderDetailsVo entity = mList.get(position);
		final ViewHolder hodler;
		hodler = new ViewHolder();
		// A new row is inflated on every call, so the recycled view is never reused.
		view = inflater.inflate(R.layout.myorder_tuan_detail_item, null);
		hodler.name = (TextView) view.findViewById(R.id.name);
		hodler.iv_img = (ImageView)view.findViewById(R.id.iv_img);	
		hodler.name.setText(entity.getName());

		String url = entity.getGoods_img();
		ImageLoader.getInstance().displayImage(url, hodler.iv_img, MainActivity.options);	
	

		return view;
	}

	class ViewHolder {	
		TextView name;
		ImageView iv_img;
	}

}
