/*
 * Serializable goods record with catalog fields, a picture list, a number and the group-buy
 * fields. setId and setGoods_id each write both Id and goods_id, so whichever one a caller uses,
 * getId and getGoods_id agree afterwards. All other accessors simply store and return values;
 * prices, counts and inventory are kept as Strings.
 */
package com.brivotia.fruit.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsVO implements Serializable {

	/**
	 * An explicit serialVersionUID lets serialized copies survive recompilation; changing the
	 * constant or the fields incompatibly breaks reading old data.
	 */
	private static final long serialVersionUID = -5651477723897246853L;
	String name;
	/**
	 * Id and goods_id hold the same value only when written through setId or setGoods_id; being
	 * package-private, direct field writes from this package can leave them different.
	 */
	String Id;
	String thumbnail;
	String price;
	String sales_count;
	String min_sales;
	String update_date;
	String create_date;
	String description;
	String inventory;
	String summary;
	String detail_url;
	String type_id;
	String type_name;
	String goods_id;
	String your_words;
	int number;
	String nutrition;
	/**
	 * pics is null until setPics and holds the caller's list by reference; ArrayList and String
	 * are both Serializable, so the object stays serializable.
	 */
	ArrayList<String> pics;
	
	//拼团字段
	String tv_kg;
	String tv_money;
	String tv_people_num;
	String group_process_url;
	
	
	/**
	 * Static accessor exposing the serialVersionUID constant; it touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getGroup_process_url() {
		return group_process_url;
	}

	public void setGroup_process_url(String group_process_url) {
		this.group_process_url = group_process_url;
	}

	public String getTv_kg() {
		return tv_kg;
	}

	public void setTv_kg(String tv_kg) {
		this.tv_kg = tv_kg;
	}

	public String getTv_money() {
		return tv_money;
	}

	public void setTv_money(String tv_money) {
		this.tv_money = tv_money;
	}

	public String getTv_people_num() {
		return tv_people_num;
	}

	public void setTv_people_num(String tv_people_num) {
		this.tv_people_num = tv_people_num;
	}

	public String getCreate_date() {
		return create_date;
	}
	public String getDescription() {
		return description;
	}
	
	public String getDetail_url() {
		return detail_url;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getId() {
		return Id;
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
	public int getNumber() {
		return number;
	}
	public String getNutrition() {
		return nutrition;
	}
	public ArrayList<String> getPics() {
		return pics;
	}
	public String getPrice() {
		return price;
	}
	public String getSales_count() {
		return sales_count;
	}
	/**
	 * Reads single_inventory, which is declared at the bottom of the class; Java fields are
	 * visible throughout the class wherever they appear.
	 */
	public String getSingle_inventory() {
		return single_inventory;
	}
	public String getSummary() {
		return summary;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getType_id() {
		return type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public String getUpdate_date() {
		return update_date;
	}
	public String getYour_words() {
		return your_words;
	}
	
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	
	/**
	 * Writes both identifiers so getId returns the same value; setId mirrors this, and neither
	 * calls the other, so there is no recursion.
	 */
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
		this.Id = goods_id;
	}
	
	public void setId(String id) {
		Id = id;
		this.goods_id = id;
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
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}
	
	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setSales_count(String sales_count) {
		this.sales_count = sales_count;
	}
	
	public void setSingle_inventory(String single_inventory) {
		this.single_inventory = single_inventory;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}
	
	public void setYour_words(String your_words) {
		this.your_words = your_words;
	}
	/**
	 * Declared after the methods that use it; with no initializer, it is null until
	 * setSingle_inventory runs.
	 */
	String single_inventory;
}
