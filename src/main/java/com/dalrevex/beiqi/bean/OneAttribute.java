package com.dalrevex.beiqi.bean;

import java.util.List;

/**
 * 商品属性分类
 * One attribute group of the goods detail (its "name" and the values of its "infos").
 */
public class OneAttribute {
	private String name;
	private List<Attribute> attributes;

	/**
	 * Set once here. With no setters, a group is changed by building a new object.
	 */
	public OneAttribute(String name, List<Attribute> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}
}
