/*
 * Holds one order's summary as a bean with private fields and a getter and setter each, storing
 * values unchanged. Besides the consignee, dates, delivery, payment and state strings shared with
 * OrderDetailVO, it adds pay_type, del_order and group_order_sn, and it has no display-text or
 * address fields.
 */
package com.brivotia.fruit.entity;

public class OrderVO {

	/**
	 * group_order_sn is an int defaulting to 0, while order_sn is a String defaulting to null, so
	 * an unset group number cannot be told apart from a real 0 by value alone.
	 */
	private int group_order_sn;
	private  String consignee;
	private String consignee_phone;
	private String create_date;
	/**
	 * del_order is stored as a String and nothing here interprets it.
	 */
	private String del_order;
	private String deliver_date;
	/**
	 * deliver_date, deliver_time and deliver_datetime are stored separately with no combining
	 * logic, so they agree only if the caller sets them consistently.
	 */
	private String deliver_datetime;
	private String deliver_state;
	private String deliver_time;
	private String nutrition;
	private String order_sn;
	private String pay_date;
	/**
	 * pay_state, pay_date and pay_type are set independently; changing pay_state leaves the other
	 * two as they were.
	 */
	private String pay_state;
	private String pay_type;
	private String price;
	private String state;
	private String user_id;
	
	public int getGroup_order_sn() {
		return group_order_sn;
	}
	public void setGroup_order_sn(int group_order_sn) {
		this.group_order_sn = group_order_sn;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getConsignee_phone() {
		return consignee_phone;
	}
	public String getCreate_date() {
		return create_date;
	}
	public String getDel_order() {
		return del_order;
	}
	public String getDeliver_date() {
		return deliver_date;
	}
	public String getDeliver_datetime() {
		return deliver_datetime;
	}
	public String getDeliver_state() {
		return deliver_state;
	}
	public String getDeliver_time() {
		return deliver_time;
	}
	public String getNutrition() {
		return nutrition;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public String getPay_date() {
		return pay_date;
	}
	public String getPay_state() {
		return pay_state;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getPrice() {
		return price;
	}
	public String getState() {
		return state;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public void setDel_order(String del_order) {
		this.del_order = del_order;
	}
	public void setDeliver_date(String deliver_date) {
		this.deliver_date = deliver_date;
	}
	public void setDeliver_datetime(String deliver_datetime) {
		this.deliver_datetime = deliver_datetime;
	}
	public void setDeliver_state(String deliver_state) {
		this.deliver_state = deliver_state;
	}
	public void setDeliver_time(String deliver_time) {
		this.deliver_time = deliver_time;
	}
	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}
	public void setPay_state(String pay_state) {
		this.pay_state = pay_state;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
}
