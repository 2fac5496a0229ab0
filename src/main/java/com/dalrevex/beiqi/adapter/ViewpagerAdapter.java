package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views: the advertisement banner of the home page and the picture
 * pages of shops and set meals.
 */
public class ViewpagerAdapter extends PagerAdapter {

	private List<View> views;

	/**
	 * The context is not used; IntegralViewpagerAdapter passes null.
	 */
	public ViewpagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page view can still hang on the pager it was shown in before.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Each list view is one page, and one view cannot sit at two positions at once.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the page. The view stays in the list and is added again when needed.
		container.removeView((View) object);
	}
}
