/*
 * Screen where the user creates a new delivery address and sends it to the server. The region line
 * is filled from the region saved in the "lastStore" preferences at start, from ThreeCityActivity
 * (request code 5), or from MapActivity (request code 7), which also supplies the detailed address
 * and coordinates. The edit button swaps the picked detailed address between a TextView and an
 * EditText so it can be corrected by hand. Saving validates the form in a fixed order, builds a
 * map on top of getBaseMap and sends it with AddressAPI.addre; the reply comes back through
 * refresh, which closes the screen on success.
 */
package com.brivotia.fruit.function.address;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * 创建地址
 *
 */
public class AddActivity extends BaseActivity implements View.OnClickListener {
	/** 创建地址名称 **/
	private TextView address_name;
	/** 创建电话号码 **/
	private TextView address_phone;
	/** 创建市 **/
	private TextView tv_city;
	/** 门牌号 **/
	private EditText address_num;
	/**
	 * 保存
	 ***/
	private Button address_btn;
	/** 返回事件 **/
	private LinearLayout top_left_linear;
	/** 地址数据 **/
	private Map<String, String> input = null;
	
	/** 选定的地址 **/
	TextView chose_address;
	/** 选定的地址 **/
	EditText chose_address1;
	/** 选定的经纬度 **/
	String latitude, longitude;
	/** 创建地址完成按钮 **/
	private Button _btn; 
	
	/** 地址API */
	private AddressAPI addr_api;
	/** 创建地址 **/
	private String name, phone, city, addr_num, addr;
	/** 布尔值判断变量 **/
	boolean isTure = false;
	/**
	 * Assigned only in refresh on success, where it is handed to setResult.
	 */
	Intent intent;
	/** 最后所选商店的偏好设置 **/
	SharedPreferences pre;
	/** 三级联动选取的市、区 */
	 String mCurrentCity, mCurrentDistrict;
	 /** 三级联动选取的省市县及搜索城市 */
	String result,search_city;	
	
	/** 选定 **/
	static final int ADDR_CODE_REQUSET_CODE = 7;

	/**
	 * Must run after setContentView, because every lookup reads the inflated add_address layout;
	 * onCreate relies on tv_city being bound here before it prefills the region.
	 */
	private void init() {
		address_num = (EditText) findViewById(R.id.address_num);
		address_name = (EditText) findViewById(R.id.address_name);
		address_phone = (EditText) findViewById(R.id.address_phone);
		tv_city = (TextView) findViewById(R.id.tv_city);
		/** 从三级联动传递过来的地址* */
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(AddActivity.this,ThreeCityActivity.class); 
				// Request code 5 marks the region picker in onActivityResult.
				startActivityForResult(mIntent, 5);
			}
		});
		/** 详细地址 **/
		chose_address = (TextView) findViewById(R.id.chose_address);
		chose_address1= (EditText) findViewById(R.id.chose_address1);
		chose_address.setOnClickListener(this);
		address_btn = (Button) findViewById(R.id.address_btn);
		_btn = (Button) findViewById(R.id._btn);
		_btn.setOnClickListener(this);
		address_btn.setOnClickListener(this);
		top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);
		top_left_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Both branches ignore results that carry no data, so the form then keeps its previous values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 从三级联动返回的省市县* */
		if (requestCode==5&&data!=null) {
			result = data.getExtras().getString("three");
			mCurrentCity = data.getExtras().getString("mCurrentCity");
			mCurrentDistrict = data.getExtras().getString("mCurrentDistrict");
			tv_city.setText(result);
			// A new region makes the detailed address and house number picked for the old one
			// stale, so both are cleared.
			chose_address.setText("");
			address_num.setText("");
		}
		if (requestCode == ADDR_CODE_REQUSET_CODE&&data!=null) {
			String x = data.getExtras().getString("click_data");
			// The coordinates are overwritten even when click_data is empty, although the views
			// below are then left as they were.
			latitude = data.getExtras().getString("Lati");
			longitude = data.getExtras().getString("Long");
			String province_item = data.getExtras().getString("province_item");
			String city_item = data.getExtras().getString("city_item");
			String strict_item = data.getExtras().getString("strict_item"); 
			if (!x.equals("")) { 
				chose_address.setText(x);
				_btn.setVisibility(View.VISIBLE);
				// The region line is rebuilt from the map's province, city and district joined
				// with no separator, replacing what the region picker set; mCurrentCity keeps its
				// earlier value.
				tv_city.setText(province_item + city_item + strict_item);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_address:
			// The current region text goes to MapActivity as "city", and the "form_add" extra
			// tells it which screen started it; the pick comes back through onActivityResult with
			// ADDR_CODE_REQUSET_CODE.
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("form_add", "form_add");
			Bundle bundle = new Bundle();
			city = tv_city.getText().toString();
			bundle.putString("city", city);
			intent.putExtras(bundle);
			startActivityForResult(intent,
					ADDR_CODE_REQUSET_CODE);
			break;
		case R.id._btn:
			// isTure records which view is showing: false means the read-only TextView, true means
			// the EditText opened for editing. The first press copies the picked text into the
			// EditText; the second copies any change back, so both paths end with the TextView
			// visible and isTure false.
			if (isTure == false) {
				_btn.setText("确定");
				chose_address.setVisibility(View.GONE);
				chose_address1.setText(chose_address.getText().toString());
				chose_address1.setVisibility(View.VISIBLE);
				isTure = true;
			} else {
				_btn.setText("编辑");
				if(chose_address.getText().toString().equals(chose_address1.getText().toString())){
					chose_address1.setVisibility(View.GONE);
					chose_address.setVisibility(View.VISIBLE);
					isTure = false;
				} else{
					chose_address1.setVisibility(View.GONE);
					chose_address.setText(chose_address1.getText().toString());
					chose_address.setVisibility(View.VISIBLE);
					isTure = false;
				}
			}
			break;
		case R.id.address_btn:
			address_btn.setVisibility(View.VISIBLE);
				// The checks run in this order and stop at the first failure, so one tap shows at
				// most one toast; the house-number check comes last and guards the send.
				if (address_name.getText().toString().equals("")) {
					Toast.makeText(this, "联系人未填写", Toast.LENGTH_LONG).show();
					break;
				} 
				if (address_phone.getText().toString().equals("")) {
					Toast.makeText(this, "手机号未填写", Toast.LENGTH_LONG).show();
					break;
				} 
				// Exactly 11 characters are required, so a 10-character entry such as "0123456789"
				// is rejected here.
				if (address_phone.getText().length() != 11) {
					Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();  
					break;
				} 
				if (tv_city.getText().toString().equals("")) {
					Toast.makeText(this, "地区未填写", Toast.LENGTH_LONG).show();
					break;
				} 
				if (chose_address.getText().toString().equals("")) {
					Toast.makeText(this, "详细地址未填写", Toast.LENGTH_LONG).show();
					break;
				} 
				if (address_num.getText().toString().equals("")) {
					Toast.makeText(this, "门牌号未填写", Toast.LENGTH_LONG).show();
				} else {
					input = getBaseMap();
					addr_api = new AddressAPI();
					name = address_name.getText().toString();
					phone = address_phone.getText().toString();
					city = tv_city.getText().toString();
					addr_num = address_num.getText().toString();
					// The stored address is the region text followed directly by the detailed
					// address; for example, region "AB" and detail "C Road" give "ABC Road".
					addr = city + chose_address.getText().toString();
					// The request is sent only when the detailed address adds text beyond the
					// region and the phone has at least 11 characters.
					if (addr.length() > city.length() && phone.length() >= 11) {
						input.put("addr_id", "0");// 地址ID，创建时填0
						input.put("name", name);// 联系人名称
						input.put("phone", phone);// 联系人手机号
						input.put("city", city);// 城市
						 // mCurrentCity is set only by the region picker; otherwise the city read
						 // from "lastStore" in onCreate is sent, which is "" when none was saved.
						 if (mCurrentCity==null) {
								input.put("search_city", search_city);
							 } else{
								 input.put("search_city", mCurrentCity);
							 }
						input.put("addr", addr);// 小区地址
						input.put("num", addr_num);// 门牌号
						// with no map point chosen, the coordinates are sent as "null"
						input.put("lat", String.valueOf(latitude));// 纬度
						input.put("lng", String.valueOf(longitude));// 经度

						// The same code 7 used for the map picker tags this request, but the reply
						// arrives in refresh rather than onActivityResult, so the two paths do not
						// mix.
						addr_api.addre(input, AddActivity.this,ADDR_CODE_REQUSET_CODE);

					}
				}
				break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pre =
				getSharedPreferences("lastStore", Context.MODE_PRIVATE);
		setContentView(R.layout.add_address);
		init();
		 // Prefills the region from the last saved store choice, with province and district joined
		 // to the city without separators; nothing is shown when no city was saved, and
		 // search_city is kept as the fallback for the save request.
		 if (pre != null) {
			 String province = pre.getString("province", "");
			 search_city = pre.getString("city", "");
			 String strict = pre.getString("strict", "");
			 if (!search_city.equals("")) {
				tv_city.setText(province + search_city + strict); 
			}
		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be the request code passed to addre, and param[1] the raw JSON reply
		// string.
		int flag = (Integer) param[0];
		switch (flag) {
		case ADDR_CODE_REQUSET_CODE:// 添加
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				JSONObject object;
				try {
					object = new JSONObject(jsondata);
					// success arrives as a string and is parsed to an int; values other than 1 and
					// 0 produce neither a toast nor a close.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) { 
						Util.toastInfo(AddActivity.this, "操作成功！");
						 intent = new Intent(
								AddActivity.this, MyAddressActivity.class);  
						// Only the last setResult call takes effect, so the caller receives result
						// code 2 with this intent.
						setResult(1, intent); 
						setResult(2, intent); 
						finish();
					} else if (success == 0) {
						Util.toastInfo(AddActivity.this, object.getString("message"));
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, and the screen stays open with the form
					// intact.
					e.printStackTrace(); 
				}
			}
			break;
		default:
			break;
		
		}
	}
}
