package com.dalrevex.beiqi.bean.gridview;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrevex.beiqi.view.FooterView;

/**
 * The "load more" cell at the end of a paged grid; same statuses as FooterView (1 waiting,
 * 2 loading).
 */
public class GridFooterView extends FooterView {

	/**
	 * Both constructors only pass through, so the cell works from code and from XML layouts.
	 */
	public GridFooterView(Context context) {
		super(context);
	}

	public GridFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
