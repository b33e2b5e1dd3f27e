/*
 * Holds the details of one group order: order number, price, state, pay type, the consignee's
 * name, phone and address, creation time, and the goods' id, picture and name. Every field is a
 * String kept as given. consignee_phone, goods_id and state have setters but no getters, so code
 * outside this package can write them but not read them back; the other eight fields have both.
 */
package com.brivotia.fruit.function.tuanvo;

/** 团单详情 */
public class TuanOrderDetailsVo {
	String order_sn;
	String price;
	String state;
	String pay_type;
	String consignee;
	String consignee_phone;
	String consignee_addr;
	String created_at;
	String goods_id;
	String goods_img;
	String name;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsignee_addr() {
		return consignee_addr;
	}

	public void setConsignee_addr(String consignee_addr) {
		this.consignee_addr = consignee_addr;
	}

	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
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

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setState(String state) {
		this.state = state;
	}
}
