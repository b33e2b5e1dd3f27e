/*
 * Binds a list of AddressVo records to addr_list_item rows for MyAddressActivity and turns taps
 * into Messages posted to that activity's mHandler. Each row has two tap targets. The row body
 * sends what = 2 and also saves the choice to the "lastStore" preferences. The layou area sends
 * what = 1 with the whole record. The list is held by reference, so the rows show whatever it
 * contains at the time they are drawn.
 */
package com.brivotia.fruit.function.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;

import java.util.List;

public class AddrListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	MyAddressActivity activity;
	private List<AddressVo> mList;

	int selectedPosition = 0;

	public AddrListAdapter(MyAddressActivity activity,
			List<AddressVo> mList) {
		this.activity = activity;
		this.mList = mList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() { 
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AddressVo, so a caller that wants the record must
		// index the list it supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	SharedPreferences pre;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final AddressVo vo = mList.get(position);
        // A holder is allocated on every call but kept only when a new row is inflated; recycled
        // rows reuse the holder stored in their tag.
        ViewHolder hodler = new ViewHolder(); 
		if (null == convertView) {
			view = inflater.inflate(R.layout.addr_list_item, null);
	        hodler.layou = (LinearLayout) view.findViewById(R.id.layou);
			hodler.lv_item_id = (RelativeLayout) view
					.findViewById(R.id.lv_item_id);
			hodler.tv_name = (TextView) view.findViewById(R.id.tv_name);
			hodler.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			hodler.tv_address = (TextView) view.findViewById(R.id.tv_address);
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
			// The text and both listeners are rebound on every call, so a recycled row always
			// reports the record at its current position.
			hodler.tv_name.setText(vo.getName());
			hodler.tv_phone.setText(vo.getPhone());
			hodler.tv_address.setText(vo.getAddr() + vo.getAdd_num());
			// Row body tap, what = 2. It carries the address with the house number appended and
			// stores the same choice in "lastStore".
			hodler.lv_item_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("addr_lat", vo.getAddr_lat());
					bundle.putString("addr_lng", vo.getAddr_lng());
					bundle.putString("name", vo.getName());
					bundle.putString("phone", vo.getPhone());
					bundle.putString("addr", vo.getAddr() + vo.getAdd_num());
					bundle.putString("num", vo.getAdd_num());
					bundle.putString("position", vo.getId().toString());
					msg.setData(bundle);
					pre =
							activity.getSharedPreferences("lastStore", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putString("name1", vo.getName());
					editor.putString("phone1", vo.getPhone());
					editor.putString("two", vo.getAddr() + vo.getAdd_num());
					editor.putString("address_id", vo.getId().toString());
					// commit writes synchronously, so the values are stored before the message is
					// handled; these keys differ from the province, city and strict keys that
					// AddActivity reads from the same file.
					editor.commit();
					activity.mHandler.sendMessage(msg);
				}
			});

			// This message keeps addr and num apart and adds the id and city, which the row-body
			// message leaves out.
			hodler.layou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("id", vo.getId()); 
					bundle.putString("name", vo.getName());
					bundle.putString("phone", vo.getPhone());
					bundle.putString("addr", vo.getAddr());
					bundle.putString("city", vo.getCity());
					bundle.putString("num", vo.getAdd_num());

					bundle.putString("lat", vo.getAddr_lat());
					bundle.putString("lng", vo.getAddr_lng());
					bundle.putString("position", vo.getId().toString());
					msg.setData(bundle);
					activity.mHandler.sendMessage(msg); 
				}
			});

		return view;
	}

	class ViewHolder { 
		LinearLayout layou;
		RelativeLayout lv_item_id;
		TextView tv_name, tv_phone, tv_address;   
	}
	
	public void setSelectPos(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	
}
