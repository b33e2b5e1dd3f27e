/*
 * Holds one coupon's fields as a plain bean: private fields with one getter and setter each, no
 * validation and no behavior beyond storing what callers pass in.
 */
package com.brivotia.fruit.entity;

public class CouponVO {
	
	/**
	 * amount and min_price are int and read as 0 when never set, whereas the String fields, num
	 * included, stay null until their setters run.
	 */
	private int amount;
	private	String coupon_id;	
	private String end_date;
	private int min_price;
	private String  name;
	private String	num;

	
	
	public int getAmount() {
		return amount;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public String getEnd_date() {
		return end_date;
	}
	public int getMin_price() {
		return min_price;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public void setMin_price(int min_price) {
		this.min_price = min_price;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	
}
