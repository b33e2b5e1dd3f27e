/*
 * Groups public widget references for one goods row with iv_url, a String kept beside
 * iv_thumbnail; it has no methods, so whoever fills the row assigns and reads every field
 * directly.
 */
package com.brivotia.fruit.entity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public  class GoodsItemHolder {
	public ImageView iv_thumbnail;
	public TextView tv_name;
	public TextView tv_num;
	public TextView tv_price;
	public TextView tv_total;
	public TextView tv_money;
	public TextView tv_nutrition;
	public TextView btn_detail;
	public String  iv_url;
	public LinearLayout layout_nutrition;
	
	public TextView tv_review;
}
