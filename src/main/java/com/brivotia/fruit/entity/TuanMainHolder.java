package com.brivotia.fruit.entity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for one group-buy row, bound once per inflated view.
 */
public class TuanMainHolder {
	public ImageView img;
	public TextView price;
	public TextView people_num;
}
