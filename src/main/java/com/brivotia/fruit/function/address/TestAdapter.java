/*
 * Binds a list of AMap PoiItem search results to rows that show each place's title and snippet.
 * When a row's map_la area is tapped, the place's title, coordinates, province, city and district
 * are put in a Bundle. That Bundle is sent as a what=1 Message to the mHandler of the MapActivity
 * given to the constructor.
 */
package com.brivotia.fruit.function.address;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brivotia.fruit.R;

import java.util.List;

public class TestAdapter extends BaseAdapter {
	
	
	    Context context;
	    MapActivity activity;
		/**
		 * Stored as given, not copied; getCount and getView read it each time, so changes the
		 * caller makes show up once the adapter is notified.
		 */
		List<PoiItem> data;
		int selectedPosition = 0;// 选中的位置
		public TestAdapter(Context context,List<PoiItem> data ,MapActivity activity){
			this.context= context;
			this.data =data;
			this.activity = activity;
		}
	    
	    /**
	     * Holds the row's three child views in the row's tag, so a recycled row skips
	     * findViewById.
	     */
	    public static class ViewHolder {
	    	  public TextView tv;
	    	  public TextView tv1;
	    	  public LinearLayout map_la;
	    }
	    
	    public int getCount() {
	        
	        return data.size();
	    }
	    
	    public Object getItem(int position) {
	        
	        // Returns the position itself, not the PoiItem; callers must look the item up in data
	        // themselves.
	        return position;
	    }
	    
	    public long getItemId(int position) {
	        
	        return position;
	    }
	    
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        
	        ViewHolder holder = null;
	        
	        // Only a null convertView is inflated; a recycled one already carries its ViewHolder
	        // tag.
	        if (convertView == null) {
	            
	            convertView = LayoutInflater.from(context).inflate(R.layout.item , parent, false);
	            
	            holder = new ViewHolder();
	            holder.tv = (TextView) convertView.findViewById(R.id.tv_num);
	            holder.tv1=(TextView) convertView.findViewById(R.id.tv_num1);
	            holder.map_la=(LinearLayout) convertView.findViewById(R.id.map_la);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	           
	        }
	        String title = data.get(position).getTitle().toString();
	        String snippet = data.get(position).getSnippet().toString();
	        holder.tv.setText(title);
	        holder.tv1.setText(snippet);
	        // A new listener is set on every bind, so a recycled row reports the position it now
	        // shows rather than the one it was first made for.
	        holder.map_la.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Values are read from data at click time, not at bind time.
					String click_data = data.get(position).getTitle().toString()	;
					// The coordinates are sent as decimal strings.
					String Lati=""+data.get(position).getLatLonPoint().getLatitude();
					String Long=""+data.get(position).getLatLonPoint().getLongitude();
					String province_item= data.get(position).getProvinceName();//省
					String city_item=data.get(position).getCityName();// 城市
					String strict_item=data.get(position).getAdName();//区域
					Message msg = new Message();
					// The Bundle keys match those that UpdataAddessActivity reads for request code
					// 6: click_data, Lati, Long, province_item, city_item, strict_item.
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("click_data", click_data);
					bundle.putString("Lati", Lati);
					bundle.putString("Long", Long);
					bundle.putString("province_item", province_item);
					bundle.putString("city_item", city_item);
					bundle.putString("strict_item", strict_item);
					msg.setData(bundle);
					// sendMessage only queues the message, so the handler runs it later on its own
					// looper thread, not inside onClick.
					activity.mHandler.sendMessage(msg);
				}
			});
	        
	        return convertView;
	    }
	    
	    public void setSelectPos(int position){
	    	selectedPosition = position;
	    }

}
