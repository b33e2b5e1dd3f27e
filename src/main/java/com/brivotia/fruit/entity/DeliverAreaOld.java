/*
 * Pairs a name with a list of DeliverYuan entries; both fields are package-private and null until
 * set.
 */
package com.brivotia.fruit.entity;

import java.util.ArrayList;

/**
* 小区／商圈以及圆心经纬度的关系
**/
public class DeliverAreaOld {
	String name;
	ArrayList<DeliverYuan> deliverYuan;
	
	public ArrayList<DeliverYuan> getDeliverYuan() {
		return deliverYuan;
	}
	public String getName() {
		return name;
	}
	/**
	 * Stores the caller's list by reference, so later changes to that list show through
	 * getDeliverYuan.
	 */
	public void setDeliverYuan(ArrayList<DeliverYuan> deliverYuan) {
		this.deliverYuan = deliverYuan;
	}
	public void setName(String name) {
		this.name = name;
	}
}
