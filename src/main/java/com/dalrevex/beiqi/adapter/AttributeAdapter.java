package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.OneAttribute;

import java.util.List;

/**
 * Attribute groups of a milk product (e.g. "规格", "段数"), one cell per group; tapping a cell lets
 * the screen open the values of that group. Unlike the other text rows, the list is counted
 * without a null guard.
 */
public class AttributeAdapter extends TextRowAdapter<OneAttribute> {

	private List<OneAttribute> oneAttributes;

	public AttributeAdapter(List<OneAttribute> oneAttributes, Context context) {
		// Each cell's text comes from textOf, which returns the group's name.
		super(context, oneAttributes, R.layout.row_attribute_group, R.id.tvName);
		this.oneAttributes = oneAttributes;
	}

	@Override
	public int getCount() {
		// Counts the list given to the constructor, which therefore must not be null.
		return oneAttributes.size();
	}

	@Override
	protected CharSequence textOf(OneAttribute item) {
		return item.getName();
	}
}
