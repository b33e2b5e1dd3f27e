/*
 * Stores one date entry as a value and text pair plus its list of DeliverTime slots, with plain
 * getters and setters.
 */
package com.brivotia.fruit.entity;

import java.util.ArrayList;

/**  可送货日期与时间段
**/
public class DeliverDate {
	String value;
	String text;
	ArrayList<DeliverTime> deliver_time;
	
	public ArrayList<DeliverTime> getDeliver_time() {
		return deliver_time;
	}
	public String getText() {
		return text;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Keeps the passed list itself rather than a copy; deliver_time stays null until this is
	 * called.
	 */
	public void setDeliver_time(ArrayList<DeliverTime> deliver_time) {
		this.deliver_time = deliver_time;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
