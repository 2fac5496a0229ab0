package com.dalrevex.beiqi.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over ready-made page views (the picture pages of the points goods, milk goods and local
 * service detail screens); pages are shown as {@link ViewpagerAdapter} shows them. Unlike that
 * one, it counts its list without a null guard.
 */
public class IntegralViewpagerAdapter extends ViewpagerAdapter {

	/**
	 * Its own reference to the list, for the getCount override.
	 */
	private List<View> views;

	public IntegralViewpagerAdapter(List<View> views) {
		// The base ignores the context, so null is passed.
		super(views, null);
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}
}
