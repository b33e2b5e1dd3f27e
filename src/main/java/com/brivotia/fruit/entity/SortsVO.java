/*
 * A goods category held as strings; id and name can be read back, while is_group is only set and
 * has no getter here.
 */
package com.brivotia.fruit.entity;

/** A goods category as /goods/getcates lists it. */
public class SortsVO {
	String id;
	String name;
	String is_group;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}
	public void setName(String name) {
		this.name = name;
	}
}
