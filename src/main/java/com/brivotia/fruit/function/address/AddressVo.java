/*
 * Plain holder for one saved address as read by AddrListAdapter, with every value, the coordinates
 * included, kept as a String and no checks in the setters.
 */
package com.brivotia.fruit.function.address;

/**
 * Holds one saved address. add_num is shown appended directly to addr in the address list.
 */
public class AddressVo {
	/**
	 * Capitalized field name; getId and setId are its only accessors in this class, and
	 * AddrListAdapter sends its value as both "id" and "position".
	 */
	private String Id;
	private String addr;
	private String name;
	private String phone;
	private String city;
	private String add_num;
	private String addr_lng;// 经度
	private String addr_lat;// 纬度

	public String getAdd_num() {
		return add_num;
	}

	public void setAdd_num(String add_num) { 
		this.add_num = add_num;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getAddr_lng() {
		return addr_lng;
	}

	public void setAddr_lng(String addr_lng) {
		this.addr_lng = addr_lng;
	}

	public String getAddr_lat() {
		return addr_lat;
	}

	public void setAddr_lat(String addr_lat) {
		this.addr_lat = addr_lat;
	}
}
