/*
 * Holds an image and two text widgets, price and people_num, as public fields.
 */
package com.brivotia.fruit.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class TuanMainHolder {
	public ImageView img;
	public TextView price;
	public TextView people_num;
}
