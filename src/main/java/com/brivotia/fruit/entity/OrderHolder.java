/*
 * Bundles the text views, delete Button, background RelativeLayout and order_sn string for one
 * order row; all fields are public and start null.
 */
package com.brivotia.fruit.entity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderHolder {
	public TextView tv_sn, tv_money, tv_date,
			deliver_date, deliver_time, my_order_state,
			tv_pay_type, tv_detail,tv_nutrition;
	public Button  del_order;
	public RelativeLayout bg_color;
	public String order_sn;
}
