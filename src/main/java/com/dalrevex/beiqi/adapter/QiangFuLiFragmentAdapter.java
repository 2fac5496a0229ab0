package com.dalrevex.beiqi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the welfare screen (try-use, use reports, my try-use), in the order of the list.
 */
public class QiangFuLiFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public QiangFuLiFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks only for positions it holds no fragment for, and the list's
		// fragments are handed out as they are.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count is the list's size, so the list must not be null.
		return fragments.size();
	}
}
