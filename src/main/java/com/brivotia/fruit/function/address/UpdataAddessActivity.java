/*
 * Edits one saved address and sends the change to the server. init fills the form from the extras
 * MyAddressActivity puts on the intent. Tapping the region opens ThreeCityActivity (request 5),
 * tapping the detail address opens MapActivity (request 6), and onActivityResult writes their
 * picks into the form. _btn toggles between the read-only detail text and an EditText copy, so the
 * picked text can be changed by hand. Submit checks each field, joins city and detail into addr,
 * and calls AddressAPI.addre; refresh closes the screen once the reply reports success.
 */
package com.brivotia.fruit.function.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.util.Util;
import com.three.address.activity.ThreeCityActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataAddessActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout top_left_linear;
	private Map<String, String> input = null;
	private AddressAPI addr_api;
	private TextView tv_city,chose_address,address_name,address_phone;
	private EditText chose_address1;
	private EditText address_num;
	private Button updata_address_btn,_btn;;
	private EditText addr_lat,addr_lng;
	private String id,name,phone,city,num,lat,lng,addr;
	/**
	 * True while the EditText copy of the detail address is shown in place of chose_address.
	 */
	boolean isTure = false;
	Intent intent;
	Bundle bundle;
	SharedPreferences pre;
	/**
	 * mCurrentCity comes from the region picker; search_city is read from the "lastStore"
	 * preferences in onCreate and is used on submit when no pick was made.
	 */
	String mCurrentCity,mCurrentDistrict,search_city;
	String result;
	String poiLatitude,poiLongitude;
	/**
	 * Passed to addre and matched in refresh to find the submit reply.
	 */
	static final int ADDR_CODE_REQUSET_CODE = 0x07;
	// 初始化控件
	private void init() {
		address_num = (EditText) findViewById(R.id.address_num);
		// Declared as TextView; the cast holds because EditText extends TextView, and only getText
		// and setText are used on these fields.
		address_name = (EditText) findViewById(R.id.address_name);
		address_phone = (EditText) findViewById(R.id.address_phone);
		chose_address1 = (EditText) findViewById(R.id.chose_address1);
		addr_lat = (EditText) findViewById(R.id.addr_lat);
		addr_lng = (EditText) findViewById(R.id.addr_lng);
		tv_city =(TextView) findViewById(R.id.tv_city);
		//接受intent信息
		intent = this.getIntent();
		// Without extras these fields stay null, and a null id skips the prefill below.
		if (intent != null) {
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			addr = intent.getStringExtra("addr");
			city = intent.getStringExtra("city");
			num = intent.getStringExtra("num");
			lat = intent.getStringExtra("myaddres_lat");
			lng = intent.getStringExtra("myaddres_lng");
		}
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(UpdataAddessActivity.this, ThreeCityActivity.class);
				// Request code 5 is handled in onActivityResult, which reads the region text from
				// the three extra.
				startActivityForResult(mIntent, 5);
			}
		});
		chose_address = (TextView) findViewById(R.id.chose_address);
		updata_address_btn = (Button) findViewById(R.id.updata_address_btn);
		_btn = (Button) findViewById(R.id._btn);
		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);
		// 设置点击事件
		chose_address.setOnClickListener(this);
		updata_address_btn.setOnClickListener(this);
		_btn.setOnClickListener(this);
		top_left_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpdataAddessActivity.this.finish();
			}
		});
		// 初始化
		if (id != null) {
			address_name.setText(name);
			address_phone.setText(phone);
			tv_city.setText(city);
			// The stored addr starts with the city, so only the remainder is shown.
			if(city.length()<=addr.length()){
			chose_address.setText(addr.substring(city.length(),addr.length()));
			}
			address_num.setText(num);
			addr_lat.setText(lat);
			addr_lng.setText(lng);
		}
	}
	@Override
	protected void  onActivityResult(int requestCode,int resultCode,Intent data){
		if(requestCode==5&&data!=null){
			// three holds the region text for tv_city; mCurrentCity is kept for search_city on
			// submit.
			result = data.getExtras().getString("three");
			mCurrentCity = data.getExtras().getString("mCurrentCity");
			mCurrentDistrict = data.getExtras().getString("mCurrentDistrict");
			// The picked region is shown; the form is cleared only when this address came with a
			// non-empty city and the picked region differs from what is shown.
			if(city!=null&&city.length()>0){
				if(!tv_city.getText().toString().equals(result)){
					tv_city.setText(result);
					chose_address.setText("");
					address_num.setText("");
				}
			}else {
				tv_city.setText(result);
			}
		}
		// A non-empty place title from the map replaces the detail text, both coordinates and the
		// region, and shows _btn for hand editing.
		if(requestCode==6&&data!=null){
			String x =data.getExtras().getString("click_data");//详细地址
			String province_item= data.getExtras().getString("province_item");//省
			String city_item=data.getExtras().getString("city_item");// 城市
			String strict_item=data.getExtras().getString("strict_item");//区域
			if(!x.equals("")){
        		chose_address.setText(x);
        		poiLatitude= data.getExtras().getString("Lati");
        		poiLongitude= data.getExtras().getString("Long");
        		addr_lat.setText(poiLatitude);
        		addr_lng.setText(poiLongitude);
        		// The region is the three names joined with no separator; for example, P, C and D
        		// give "PCD".
        		tv_city.setText(province_item+city_item+strict_item);
				_btn.setVisibility(View.VISIBLE);
        	}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_address:
			// 选择地址
			intent = new Intent(UpdataAddessActivity.this, MapActivity.class);
			intent.putExtra("form_updata", "form_updata");
			bundle = new Bundle();

			// Read just before launching, so the map gets the region as it is now, including a
			// pick made a moment ago.
			city = tv_city.getText().toString();
			bundle.putString("city", city);

			intent.putExtras(bundle);
			startActivityForResult(intent,6);
			break;
		case R.id._btn:
			// The first press hides chose_address and shows its text in the red EditText; the
			// second press copies any changed text back and restores the TextView.
			if (!isTure) {
				_btn.setText("确定");
				chose_address.setVisibility(View.GONE);
				chose_address1.setText(chose_address.getText().toString());
				chose_address1.setTextColor(Color.RED);
				chose_address1.setFadingEdgeLength(chose_address.getText().toString().length());
				chose_address1.setVisibility(View.VISIBLE);
				isTure = true;
			}else {
				_btn.setText("编辑");
				_btn.setTextSize(15);
				// Both branches end with the same views shown; only changed text is copied back.
				if (chose_address.getText().toString().equals(
						chose_address1.getText().toString())) {
					chose_address1.setVisibility(View.GONE);
					chose_address.setVisibility(View.VISIBLE);
					isTure=false;
				}else {
					chose_address1.setVisibility(View.GONE);
					chose_address.setText(chose_address1.getText().toString());
					chose_address.setVisibility(View.VISIBLE);
					isTure=false;
				}
			}
			break;
		case R.id.updata_address_btn:
			// 提交
			if (address_name.getText().toString().equals("")) {
				Toast.makeText(UpdataAddessActivity.this, "联系人未填写", Toast.LENGTH_LONG).show();
				break;
			}
			if (address_phone.getText().toString().equals("")) {
				Toast.makeText(UpdataAddessActivity.this, "手机号未填写", Toast.LENGTH_LONG).show();
				break;
			}
			// Exactly 11 characters are needed; 10 or 12 are refused.
			if (address_phone.getText().length() != 11) {
				Toast.makeText(UpdataAddessActivity.this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
				break;
			}
			if (tv_city.getText().toString().equals("")) {
				Toast.makeText(UpdataAddessActivity.this, "地区未填写", Toast.LENGTH_LONG).show();
				break;
			}
			if (chose_address.getText().toString().equals("")) {
				Toast.makeText(UpdataAddessActivity.this, "详细地址未填写", Toast.LENGTH_LONG).show();
				break;
			}
			if (address_num.getText().toString().equals("")) {
				Toast.makeText(UpdataAddessActivity.this, "门牌号未填写", Toast.LENGTH_LONG).show();
				break;
			}
			this.input = this.getBaseMap();
			this.addr_api = new AddressAPI();
				name = address_name.getText().toString();
				phone = address_phone.getText().toString();
				city = tv_city.getText().toString();
				num = address_num.getText().toString();
				// addr is stored as city followed by detail; for example, "X" and "Y 5" give "XY
				// 5", and init strips the city back off for display.
				addr = city+ chose_address.getText().toString();
				if (addr.length() > city.length() && phone.length()>=11) {
				lat = addr_lat.getText().toString();
				lng = addr_lng.getText().toString();
				
				// With no id from the intent, this sends the text "null".
				input.put("addr_id", id+"");
				input.put("name", name);
				input.put("phone", phone);
				input.put("city", city);
				// The city from the picker is used first. Otherwise the city stored in the
				// "lastStore" preferences is used.
				if (mCurrentCity==null) {
					input.put("search_city", search_city);
				}else {
					input.put("search_city", mCurrentCity);
				}
				input.put("addr", addr);
				input.put("num", num);
				input.put("lat", lat);
				input.put("lng", lng);
				// The reply arrives in refresh under ADDR_CODE_REQUSET_CODE.
				this.addr_api.addre(input, this, ADDR_CODE_REQUSET_CODE);
				}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences are read before init, so search_city holds the last stored city, or "",
		// before any submit.
		pre = getSharedPreferences("lastStore", MODE_PRIVATE);
		this.setContentView(R.layout.updata_address);
		if (pre!=null){
			search_city = pre.getString("city", "");
		}
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] is the request flag and param[1] the reply text.
		int flag = (Integer) param[0];
		switch (flag) {
		// 请求修改
		case ADDR_CODE_REQUSET_CODE:
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					// Only success "1" ends the screen; other values keep the form open with no
					// message.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						Util.toastInfo(UpdataAddessActivity.this, "操作成功！");
						intent = new Intent(UpdataAddessActivity.this,MyAddressActivity.class);
						// 返回请求到的数据
						this.setResult(1, intent);
						this.setResult(2, intent);
						this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
