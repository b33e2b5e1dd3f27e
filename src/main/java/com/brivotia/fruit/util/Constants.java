package com.brivotia.fruit.util;

/** The store that goods, carts and orders are for; the home page's store choice sets it. */
public class Constants {
	/**
	 * "0" until a store is chosen. Being static, it goes back to "0" whenever the process
	 * restarts.
	 */
	public static String store_id = "0";
	/**
	 * Empty until a store is chosen.
	 */
	public static String stroe_name = "";
}
