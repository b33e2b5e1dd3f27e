/*
 * Bundles a request's action, type, mcr and a parameter map into a Serializable bean with plain
 * accessors.
 */
package com.brivotia.fruit.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 服务器请求传来的基础参数
 */
public class RequestInputInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * action, type and mcr start as empty strings rather than null; params has no initializer and
	 * stays null until setParams.
	 */
	private String action = "";
	private String type = "";
	private String mcr = "";
	private Map<String,String> params ;
	public String getAction() {
		return action;
	}
	public String getMcr() {
		return mcr;
	}
	
	public Map<String, String> getParams() {
		return params;
	}
	public String getType() {
		return type;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setMcr(String mcr) {
		this.mcr = mcr;
	}
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
