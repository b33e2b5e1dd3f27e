/*
 * Plain holder of public widget references plus order_sn and goods_id strings; it has no methods,
 * so callers assign and read each field directly.
 */
package com.brivotia.fruit.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class OrderItemHolder {
	//标识关键字段
	public String order_sn;
	public String goods_id;
	public ImageView iv_thumbnail;
	public TextView tv_num;
	public TextView tv_name;
	public TextView tv_sn;
	public TextView tv_price;
	public TextView tv_total;
	public TextView tv_money;
	public TextView tv_nutrition;
}
