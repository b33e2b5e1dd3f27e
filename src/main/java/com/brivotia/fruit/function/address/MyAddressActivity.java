/*
 * Shows the user's saved addresses in a list and hands a chosen one back to other screens.
 * onCreate builds the views, then asks AddressAPI.address_list for the list with flag 1. refresh
 * parses the JSON reply into AddressVo objects in mList, which backs AddrListAdapter. The add
 * button opens AddActivity, and a what=1 message on mHandler opens UpdataAddessActivity with that
 * row's fields; when either screen returns, onCreate runs again and reloads the list. A what=2
 * message sends the chosen address out in two broadcasts and closes this screen.
 */
package com.brivotia.fruit.function.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity{
	private ListView add_listview;
	private LinearLayout add_addr_right,top_left_linear;
	private static final int ADD_LIST_REQUEST_CODE = 0x01;
	private AddrListAdapter adapter;
	/**
	 * Backing list of the adapter; refresh only appends to it, so a reload depends on initView
	 * making a fresh list first.
	 */
	private List<AddressVo> mList;
	private AddressAPI add_listapi;
	SharedPreferences pre;
	/**
	 * Written by the second and third branches of case 2 in mHandler; the first branch uses locals
	 * of the same names and only sets address_id here.
	 */
	String name_item,phone_item,addr_item,addr_num_item,address_id;
	/**
	 * The action strings of the two broadcasts sent from case 2 of mHandler.
	 */
	private final String ACTION_NAME = "action_name";	
	private final String ACTION_SHOPCAR = "action_shopcar";	
	@Override
	public void initView() {
		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);
		add_addr_right = (LinearLayout) findViewById(R.id.add_addr_right);
		add_listview = (ListView) findViewById(R.id.add_listview);
		
		// A new empty list and adapter on every initView call, so when onCreate reruns after an
		// add or edit, the reply is not appended to the old rows.
		mList = new ArrayList<AddressVo>();
		adapter = new AddrListAdapter(MyAddressActivity.this, mList);
		add_listview.setAdapter(adapter);
		top_left_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyAddressActivity.this.finish();
			}
		});
		//添加收获地址
		add_addr_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyAddressActivity.this,AddActivity.class);
				startActivityForResult(intent, ADD_LIST_REQUEST_CODE);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes rebuild the screen through onCreate(null). The result code is not
		// checked, so backing out of either screen also reloads.
		if(requestCode == ADD_LIST_REQUEST_CODE){
			// onCreate(null) sets the layout again, rebuilds the views and adapter through
			// initView, and sends a fresh list request.
			this.onCreate(null);
		}
		if(requestCode==2){
			this.onCreate(null);
		}
		
				
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.myaddress);
		this.initView();
		this.add_listapi = new AddressAPI();
		// Flag 1 is the value that refresh matches in its case 1 to parse the address list.
		add_listapi.address_list(this.getBaseMap(), this, 1);
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be an Integer flag, or the cast throws; param[1] is the reply text.
		int flag = (Integer) param[0];
		switch (flag) {
		// 请求地址列表
		case 1:
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					// success arrives as a string; "1" parses to 1 and fills the list, and any
					// other number leaves the list as it was.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						JSONArray data = object.getJSONArray("data");
						// If a row lacks any of these keys, getString throws JSONException and the
						// catch below logs it; rows added before it stay in mList, and the adapter
						// is not notified.
						for (int i = 0; i < data.length(); i++) {
							AddressVo vo = new AddressVo();
							JSONObject shop = data.getJSONObject(i);
							vo.setName(shop.getString("consignee_name"));
							vo.setCity(shop.getString("consignee_city"));
							vo.setPhone(shop.getString("consignee_phone"));
							vo.setAdd_num(shop.getString("consignee_num"));
							vo.setAddr(shop.getString("consignee_addr"));
							vo.setAddr_lat(shop.getString("addr_lat"));
							vo.setAddr_lng(shop.getString("addr_lng"));
							vo.setId(shop.getString("id"));
							mList.add(vo);
						}
						// The adapter is told once, after all rows are added.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	 /**
	  * what 1 opens the edit screen for an address, and what 2 returns an address as the chosen
	  * one; all values come from the message's Bundle.
	  */
	 public Handler mHandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			 case 1:
				 String id = msg.getData().getString("id");
				 String name = msg.getData().getString("name");
				 String phone = msg.getData().getString("phone");
				 String addr = msg.getData().getString("addr");
				 String city = msg.getData().getString("city");
				 String num = msg.getData().getString("num");
				 String lat = msg.getData().getString("lat");
				 String lng = msg.getData().getString("lng");
				 Intent intent = new Intent(MyAddressActivity.this,UpdataAddessActivity.class);
				 intent.putExtra("id", id);
				 intent.putExtra("name", name);
				 intent.putExtra("phone", phone);
				 intent.putExtra("city", city);
				 intent.putExtra("addr", addr);
				 intent.putExtra("num", num);
				 // Coordinates go under the keys that UpdataAddessActivity.init reads,
				 // myaddres_lat and myaddres_lng, not lat and lng.
				 intent.putExtra("myaddres_lat", lat);
				 intent.putExtra("myaddres_lng", lng);
				 // Request code 2 makes onActivityResult reload the list when the edit screen
				 // closes.
				 startActivityForResult(intent, 2);
				break;
			case 2:
				// The my_info_center extra of the intent that opened this screen picks one of
				// three branches: the empty string, "1", or any other value. All three send
				// ACTION_NAME, then ACTION_SHOPCAR, and then finish.
				Intent mIntent1=getIntent();
				if(mIntent1!=null){
					String my_info_center = mIntent1.getStringExtra("my_info_center");
					if (my_info_center.equals("")) {
						String addr_lat = msg.getData().getString("addr_lat");
						String addr_lng =  msg.getData().getString("addr_lng");
						Intent mIntent=new Intent(ACTION_NAME);
						// Concatenating with "" turns an absent value into the text "null", so
						// receivers always get a string.
						mIntent.putExtra("addr_lat", ""+addr_lat);
						mIntent.putExtra("addr_lng", ""+addr_lng);
						sendBroadcast(mIntent);
						Intent Intent_shopcar = new Intent(ACTION_SHOPCAR);
						String name_item = msg.getData().getString("name");
						String phone_item = msg.getData().getString("phone");
						String addr_item = msg.getData().getString("addr");
						String addr_num_item = msg.getData().getString("num");
						// The shopcar broadcast's address_id is taken from the Bundle key
						// position.
						address_id=msg.getData().getString("position");
						Intent_shopcar.putExtra("address_id",""+address_id);
						Intent_shopcar.putExtra("name_item",""+name_item);
						Intent_shopcar.putExtra("phone_item",""+phone_item);
						Intent_shopcar.putExtra("addr_item",""+addr_item);
						Intent_shopcar.putExtra("addr_num_item",""+addr_num_item);
						sendBroadcast(Intent_shopcar);
						finish();
					}else if (my_info_center.equals("1")) {
						String addr_lat = msg.getData().getString("addr_lat");
						String addr_lng =  msg.getData().getString("addr_lng");
						Intent mIntent=new Intent(ACTION_NAME);
						mIntent.putExtra("addr_lat", ""+addr_lat);
						mIntent.putExtra("addr_lng", ""+addr_lng);
						sendBroadcast(mIntent);	
						Intent Intent_shopcar = new Intent(ACTION_SHOPCAR);
						name_item = msg.getData().getString("name");
						phone_item = msg.getData().getString("phone");
						addr_item = msg.getData().getString("addr");
						addr_num_item = msg.getData().getString("num");
						address_id=msg.getData().getString("position");
						Intent_shopcar.putExtra("name_item",""+name_item);
						Intent_shopcar.putExtra("phone_item",""+phone_item);
						Intent_shopcar.putExtra("addr_item",""+addr_item);
						Intent_shopcar.putExtra("addr_num_item",""+addr_num_item);
						Intent_shopcar.putExtra("address_id",""+address_id);
						sendBroadcast(Intent_shopcar);
						finish();
					}else {
						String addr_lat = msg.getData().getString("addr_lat");
						String addr_lng = msg.getData().getString("addr_lng");
						name_item=msg.getData().getString("name");
						phone_item = msg.getData().getString("phone");
						addr_item = msg.getData().getString("addr");
						addr_num_item = msg.getData().getString("num");
						Intent mIntent=new Intent(ACTION_NAME);
						mIntent.putExtra("addr_lat", ""+addr_lat);
						mIntent.putExtra("addr_lng", ""+addr_lng);
						// Only this branch also adds the contact fields to the ACTION_NAME
						// broadcast; name_item is put without the "" prefix, so it can be null.
						mIntent.putExtra("name_item", name_item);
						mIntent.putExtra("phone_item", ""+phone_item);
						mIntent.putExtra("addr_item", ""+addr_item);
						mIntent.putExtra("addr_num_item", ""+addr_num_item);
						sendBroadcast(mIntent);
						Intent Intent_shopcar = new Intent(ACTION_SHOPCAR);
						name_item = msg.getData().getString("name");
						phone_item = msg.getData().getString("phone");
						addr_item = msg.getData().getString("addr");
						addr_num_item = msg.getData().getString("num");
						address_id=msg.getData().getString("position");
						Intent_shopcar.putExtra("name_item",""+name_item);
						Intent_shopcar.putExtra("phone_item",""+phone_item);
						Intent_shopcar.putExtra("addr_item",""+addr_item);
						Intent_shopcar.putExtra("addr_num_item",""+addr_num_item);
						Intent_shopcar.putExtra("address_id",""+address_id);
						sendBroadcast(Intent_shopcar);
						finish();
						// Also closes PersonalActivity and switches MainActivity to the home tab;
						// both static references must be set at this point, or a
						// NullPointerException follows.
						PersonalActivity.instance.finish();
						MainActivity.guideActivity.changeUI(R.id.homeindex, "");
					}
				}
				
				break;
			}
		 };
	 };
}
