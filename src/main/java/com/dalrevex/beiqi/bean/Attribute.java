package com.dalrevex.beiqi.bean;

/**
 * 商品属性值
 * One value of an attribute group. attr_price is the extra price as text (e.g. "5.00"); callers parse
 * it with Double.parseDouble. attr_img is the picture of the value, a path under the server root.
 */
public class Attribute {
	private String attr_value;
	/**
	 * Empty or missing text makes Double.parseDouble throw: "" gives NumberFormatException and
	 * null gives NullPointerException.
	 */
	private String attr_price;
	private String attr_img;

	public String getAttr_value() {
		return attr_value;
	}

	public String getAttr_price() {
		return attr_price;
	}

	public String getAttr_img() {
		return attr_img;
	}
}
