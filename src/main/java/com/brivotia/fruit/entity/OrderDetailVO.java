/*
 * Holds one order's full detail as Strings: consignee contact and address, creation, delivery,
 * payment and invoice data, plus order state. Three statuses come in pairs of a raw value and a
 * display text (state/state_text, deliver_state/deliver_state_text, pay_state/pay_state_text); the
 * setters store each field on its own and derive nothing, so the two halves of a pair only match
 * if the caller sets both. Unlike OrderVO it has the address, intro and invoice fields but no
 * pay_type, del_order or group order number.
 */
package com.brivotia.fruit.entity;

public class OrderDetailVO {

	/**
	 * Every field is private and starts null; there are no defaults, so any getter returns null
	 * until its setter runs.
	 */
	private String consignee;
	private String consignee_addr;
	private String consignee_flag;
	private String consignee_phone;
	private String create_date;
	/**
	 * deliver_date, deliver_time and deliver_datetime are three independent fields; nothing here
	 * combines date and time into deliver_datetime, so they can disagree.
	 */
	private String deliver_date;
	private String deliver_datetime;
	private String deliver_state;
	private String deliver_state_text;
	private String deliver_time;
	private String order_sn;
	/**
	 * price is a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String price;
	private String state;
	private String state_text;
	private String user_id;	
	private String intro;
	private String nutrition;
	/**
	 * need_invoice is a String, not a boolean, and setting it does not touch invoice_name, so the
	 * two are kept in step only by callers.
	 */
	private String need_invoice;
	private String invoice_name;
	private String pay_state;
	private String pay_state_text;
	private String pay_date;
	
	
	
	public String getConsignee() {
		return consignee;
	}
	public String getConsignee_addr() {
		return consignee_addr;
	}
	public String getConsignee_flag() {
		return consignee_flag;
	}
	public String getConsignee_phone() {
		return consignee_phone;
	}
	public String getCreate_date() {
		return create_date;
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
	public String getDeliver_state_text() {
		return deliver_state_text;
	}
	public String getDeliver_time() {
		return deliver_time;
	}
	public String getIntro() {
		return intro;
	}
	public String getInvoice_name() {
		return invoice_name;
	}
	public String getNeed_invoice() {
		return need_invoice;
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
	public String getPay_state_text() {
		return pay_state_text;
	}
	public String getPrice() {
		return price;
	}
	public String getState() {
		return state;
	}
	public String getState_text() {
		return state_text;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public void setConsignee_addr(String consignee_addr) {
		this.consignee_addr = consignee_addr;
	}
	public void setConsignee_flag(String consignee_flag) {
		this.consignee_flag = consignee_flag;
	}
	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public void setDeliver_date(String deliver_date) {
		this.deliver_date = deliver_date;
	}
	public void setDeliver_datetime(String deliver_datetime) {
		this.deliver_datetime = deliver_datetime;
	}
	/**
	 * Updates only the raw delivery state; deliver_state_text keeps its old value until
	 * setDeliver_state_text is called.
	 */
	public void setDeliver_state(String deliver_state) {
		this.deliver_state = deliver_state;
	}
	public void setDeliver_state_text(String deliver_state_text) {
		this.deliver_state_text = deliver_state_text;
	}
	public void setDeliver_time(String deliver_time) {
		this.deliver_time = deliver_time;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setInvoice_name(String invoice_name) {
		this.invoice_name = invoice_name;
	}
	public void setNeed_invoice(String need_invoice) {
		this.need_invoice = need_invoice;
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
	public void setPay_state_text(String pay_state_text) {
		this.pay_state_text = pay_state_text;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setState_text(String state_text) {
		this.state_text = state_text;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
}
