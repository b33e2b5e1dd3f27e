/*
 * Holds one group-buy item for a list: its id, name, picture, a detail link, price and people
 * count. All six fields are Strings with plain getters and setters; nothing is parsed, checked or
 * defaulted, so unset fields read as null.
 */
package com.brivotia.fruit.function.tuanvo;

/** 一个团购商品 */
public class TuanMainVo {
	String id;
	String name;
	String people_num;
	String price;
	String img_url;
	String deta_url;

	public String getDeta_url() {
		return deta_url;
	}

	public void setDeta_url(String deta_url) {
		this.deta_url = deta_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
