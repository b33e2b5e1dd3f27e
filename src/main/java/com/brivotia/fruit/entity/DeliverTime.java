/*
 * A delivery time slot held as two strings, value and text, used only through plain getters and
 * setters.
 */
package com.brivotia.fruit.entity;

import java.io.Serializable;

/** 可送货时间段 */
public class DeliverTime implements Serializable {
	String value;
	String text;

	public String getText() {
		return text;
	}
	public String getValue() {
		return value;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
