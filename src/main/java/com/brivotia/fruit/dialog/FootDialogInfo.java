package com.brivotia.fruit.dialog;

import java.io.Serializable;

public class FootDialogInfo implements Serializable {
	private String[] menu;

	public void setMenu(String[] menu) {
		this.menu = menu;
	}
}
