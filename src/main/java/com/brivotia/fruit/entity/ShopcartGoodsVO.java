/*
 * Holds one cart entry as private String fields with a getter and setter each; num, price,
 * inventory, min_sales and sales_count are text, so comparing or summing them requires parsing
 * first. Unlike GoodsVO and SimpleGoodsVO, the class is neither Serializable nor Parcelable.
 */
package com.brivotia.fruit.entity;

public class ShopcartGoodsVO {

	/**
	 * goods_id is the only identifier; unlike GoodsVO there is no Id field to keep in step.
	 */
	private String	goods_id;
	private String inventory;
	private String min_sales;
	private String name;
	/**
	 * num and inventory are independent Strings; nothing here checks that num stays within
	 * inventory or at least min_sales.
	 */
	private String num;
	private String nutrition;
	private String price;
	private String qianm;
	private String sales_count;
	private String thumbnail;
	
	
	public String getGoods_id() {
		return goods_id;
	}
	public String getInventory() {
		return inventory;
	}
	public String getMin_sales() {
		return min_sales;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public String getNutrition() {
		return nutrition;
	}
	public String getPrice() {
		return price;
	}
	public String getQianm() {
		return qianm;
	}
	public String getSales_count() {
		return sales_count;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	public void setMin_sales(String min_sales) {
		this.min_sales = min_sales;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setQianm(String qianm) {
		this.qianm = qianm;
	}
	public void setSales_count(String sales_count) {
		this.sales_count = sales_count;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	
	

	
	
}
