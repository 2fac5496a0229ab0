/*
 * Shows a swipeable full-screen image gallery that opens at a chosen page. The caller's extras
 * name the source under activity and supply an imgList of gallery beans and a position. initData
 * copies each bean's save path into data and then sets SamplePagerAdapter, which loads every page
 * from a fixed server base URL plus that path. The fanhui view goes back to the previous screen.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.circle.AllGallery;
import com.dalrevex.beiqi.bean.circle.AtlasGallery;
import com.dalrevex.beiqi.bean.circle.EevGallery;
import com.dalrevex.beiqi.tools.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 
 * @description 相册详情页
 * 
 */
public class CircleAtlasDetailActivity extends BaseActivity implements View.OnClickListener {

	private HackyViewPager mViewPager;
	private List<String> data;
	private ImageView fanhui;

	@Override
	public void initView() {
		setContentView(R.layout.activity_circle_atlas);
		findViewById();
	}

	private void findViewById() {
		fanhui = (ImageView) findViewById(R.id.fanhui);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// The list must exist before initData fills it and before the adapter reads its size.
		data = new ArrayList<String>();
		initData();
	}

	public void initData() {
		Bundle bundle = this.getIntent().getExtras();
		String position = bundle.getString("position");
		// The activity extra picks the bean type imgList is cast to. Each branch only collects
		// save paths, then shows the page given by position, so "2" opens the third image. A name
		// that matches no branch sets no adapter.
		if (bundle.getString("activity").equals("BabbyFragment")) {
			List<AtlasGallery> galleries = (List<AtlasGallery>) bundle
					.getSerializable("imgList");
			for (AtlasGallery allGallery : galleries) {
				data.add(allGallery.getSavepath());
			}
			mViewPager.setAdapter(new SamplePagerAdapter());
			mViewPager.setCurrentItem(Integer.parseInt(position));
		} else if (bundle.getString("activity").equals("EnvFragment")) {
			List<EevGallery> galleries = (List<EevGallery>) bundle
					.getSerializable("imgList");
			for (EevGallery allGallery : galleries) {
				data.add(allGallery.getSavepath());
			}
			mViewPager.setAdapter(new SamplePagerAdapter());
			mViewPager.setCurrentItem(Integer.parseInt(position));
		} else if (bundle.getString("activity").equals("AllFragment")) {
			List<AllGallery> galleries = (List<AllGallery>) bundle
					.getSerializable("imgList");
			for (AllGallery allGallery : galleries) {
				data.add(allGallery.getSavepath());
			}
			mViewPager.setAdapter(new SamplePagerAdapter());
			mViewPager.setCurrentItem(Integer.parseInt(position));
		}
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Creates one zoomable PhotoView per page, filled asynchronously by ImageLoader from
			// the server base URL joined with the stored path.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(
					"http://203.0.113.10:81/beiqi/" + data.get(position), photoView);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view itself, so it is removed directly and isViewFromObject
			// compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		// Only fanhui is handled; it acts like the system back button.
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
