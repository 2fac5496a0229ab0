package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.bean.Attribute;

import java.util.List;
import java.util.Map;

/**
 * Values of the third attribute group in the goods pop window. It picks, highlights and records the
 * chosen value (and its price) exactly as AttrContentTwoAdapter does for the second group.
 */
public class AttrContentThreeAdapter extends AttrContentTwoAdapter {

	public AttrContentThreeAdapter(Context context, List<Attribute> attrContents,
			Map<String, String> map) {
		// Adds nothing: picking, highlighting and what is written to map all come from
		// AttrContentTwoAdapter.
		super(context, attrContents, map);
	}
}
