/*
 * Holds one row of the user's group orders: the goods' name, picture, and price with its unit, the
 * order number, and how many have joined against the minimum head count. Every field is a String,
 * numbers included, with a plain getter and setter, so nothing here is checked or converted.
 */
package com.brivotia.fruit.function.tuanvo;

/** 我的团单 */
public class MyTuan_order {
	String unit;
	String min_person;
	String order_sn;
	String price;
	String join_num;
	String goods_img;
	String name;

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	public String getMin_person() {
		return min_person;
	}

	public void setMin_person(String min_person) {
		this.min_person = min_person;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
