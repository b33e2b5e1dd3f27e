package com.brivotia.fruit.dialog;

import java.io.Serializable;

/**
 * The items of a FootDialog menu, handed to it in the intent extra "info".
 */
public class FootDialogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Row i of the dialog is menu[i] and answers result 3 + i.
	 */
	private String[] menu;

	public String[] getMenu() {
		return menu;
	}

	public void setMenu(String[] menu) {
		this.menu = menu;
	}
}
