package com.dalrevex.beiqi.bean;

import java.util.List;

/**
 * 商品属性分类
 * One attribute group of a goods item: its name (e.g. "颜色") and the values in it. Built by hand
 * from the "name" and "infos" of each entry, so there are setters for both.
 */
public class AttrCategory {
	private String attrCategory;
	/**
	 * Null until setAttributes is called, so a group that was never filled reads as null.
	 */
	private List<Attribute> attributes;

	public String getAttrCategory() {
		return attrCategory;
	}

	public void setAttrCategory(String attrCategory) {
		this.attrCategory = attrCategory;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}
