/*
 * Carries one goods line as a Serializable bean: identity (goods_id, cate_id), display text,
 * quantity and price strings, a comment flag with the user's words, and a set of nutrition
 * strings. Every field except is_commented is a String, so numeric values such as num, price and
 * amount must be parsed by callers. Getters and setters only store and return values, with no
 * checks or derived fields.
 */
package com.brivotia.fruit.entity;

import java.io.Serializable;

public class GoodsItemVO implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while field changes
	 * stay compatible; changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7341048704414601043L;
	/**
	 * name and goods_name are separate fields that no setter links, so the two can differ.
	 */
	String name;
	String goods_name;
	String goods_id;
	String num;
	String price;
	String amount;
//	已经评论了吗？1是0否
	int is_commented;
	String your_words;
	String cate_id;
	String thumbnail;
	String title;
	String unit;
//	营养
	String nutrition;
	String hot;//热量
	String gai;//钙
	String jia;
	String tie;//铁
	String wc;
	String we;
	String tan;
	String huluob;//胡芦卜
	String shanshi;//膳食
	/**
	 * nutrition_detail is the only private field; the rest are package-private and can be written
	 * directly from classes in this package, bypassing the setters.
	 */
	private String nutrition_detail;//营养详情
	
	public String getAmount() {
		return amount;
	}
	
	public String getCate_id() {
		return cate_id;
	}
	
	public String getGai() {
		return gai;
	}
	
	public String getGoods_id() {
		return goods_id;
	}
	
	public String getGoods_name() {
		return goods_name;
	}
	
	public String getHot() {
		return hot;
	}
	
	
	public String getHuluob() {
		return huluob;
	}
	
	/**
	 * Returns 0 when never set, which reads the same as not commented under the 1/0 convention.
	 */
	public int getIs_commented() {
		return is_commented;
	}
	
	public String getJia() {
		return jia;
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
	
	public String getNutrition_detail() {
		return nutrition_detail;
	}
	public String getPrice() {
		return price;
	}
	
	public String getShanshi() {
		return shanshi;
	}
	
	
	
	public String getTan() {
		return tan;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getTie() {
		return tie;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public String getWc() {
		return wc;
	}
	
	public String getWe() {
		return we;
	}
	/**
	 * your_words is just stored text; nothing ties it to is_commented, so setting words does not
	 * change the flag.
	 */
	public String getYour_words() {
		return your_words;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	
	public void setGai(String gai) {
		this.gai = gai;
	}
	
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	
	public void setHot(String hot) {
		this.hot = hot;
	}
	
	public void setHuluob(String huluob) {
		this.huluob = huluob;
	}
	
	public void setIs_commented(int is_commented) {
		this.is_commented = is_commented;
	}
	
	public void setJia(String jia) {
		this.jia = jia;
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
	
	public void setNutrition_detail(String nutrition_detail) {
		this.nutrition_detail = nutrition_detail;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setShanshi(String shanshi) {
		this.shanshi = shanshi;
	}
	
	
	public void setTan(String tan) {
		this.tan = tan;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public void setTie(String tie) {
		this.tie = tie;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public void setWc(String wc) {
		this.wc = wc;
	}
	
	public void setWe(String we) {
		this.we = we;
	}
	public void setYour_words(String your_words) {
		this.your_words = your_words;
	}
	
	
	
}
