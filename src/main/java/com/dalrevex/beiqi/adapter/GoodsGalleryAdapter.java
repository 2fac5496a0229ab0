/*
 * Builds a fresh ImageView for each page the ViewPager asks for, loads that gallery picture into
 * it through AQuery, and adds it to the pager container; destroyItem later removes the same view.
 * The view returned by instantiateItem is itself the page key, which is why isViewFromObject
 * compares by identity. galleries is read for the count, per page and again at tap time, so the
 * adapter works on the caller's list as it stands.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.activities.ProdetailPhotoDetailActivity;
import com.dalrevex.beiqi.bean.GoodsGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture pager of a goods detail screen, one page per gallery picture. Tapping a page opens the
 * full-size photo viewer at that page with all the gallery urls ("postion" and "urls"), as the
 * other detail screens do.
 */
public class GoodsGalleryAdapter extends PagerAdapter {

	private Context context;
	private List<GoodsGallery> galleries;
	private AQuery aq;

	public GoodsGalleryAdapter(Context context, List<GoodsGallery> galleries) {
		this.context = context;
		this.galleries = galleries;
		// One AQuery bound to the context serves every page; id(view) points it at each new page
		// in turn.
		this.aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return galleries.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The server base is prepended to img_url, and the two true flags ask AQuery for memory
		// and file caching, so paging back to a picture need not fetch it again.
		aq.id(imageView).image("http://203.0.113.10:81/beiqi/" + galleries.get(position).getImg_url(), true, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The url list is rebuilt on each tap from the whole gallery, holding each img_url
				// as stored, so the viewer can page through all pictures starting at the tapped
				// position.
				ArrayList<String> urls = new ArrayList<String>();
				for (GoodsGallery gallery : galleries) {
					urls.add(gallery.getImg_url());
				}
				Bundle bundle = new Bundle();
				bundle.putInt("postion", position);
				bundle.putStringArrayList("urls", urls);
				Intent intent = new Intent(context, ProdetailPhotoDetailActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// MATCH_PARENT both ways makes the picture fill the page, and with CENTER_CROP it is
		// cropped rather than letterboxed.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view instantiateItem added; without it, pages scrolled far away would stay
		// in the container.
		container.removeView((View) object);
	}
}
