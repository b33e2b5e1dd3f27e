/*
 * Public widget references for one goods row, including reduce and add buttons, labels named like
 * GoodsVO's group-buy fields tv_kg and tv_people_num, and inventory labels, plus a String id; with
 * no methods, callers fill and read every field directly.
 */
package com.brivotia.fruit.entity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SortsGoodsHolder {
	public ImageView iv_thumbnail;
	public TextView tv_name;
	public ImageView sort_pic;
	public LinearLayout layout_price;
	public TextView your_words;
	public TextView tv_product_num;
	public TextView tv_nutrition;
	public ImageButton ib_reduce;
	public ImageButton ib_add;
	public TextView tv_money;
	public TextView tv_price;
	public TextView tv_summary;
	public TextView tv_qianm;
	public String  id;
	public TextView tv_kg;
	public TextView tv_people_num;
	public TextView single_inventory;
	public TextView inventory;
}
