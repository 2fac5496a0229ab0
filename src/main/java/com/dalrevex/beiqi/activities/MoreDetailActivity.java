/*
 * Shows one company passed from the list screen: name, service time, address and an image pager,
 * with actions to read the full description or dial its phone. initView reads the bundle before
 * findViewById and setInfo because the pager pages and text fields all come from moreBean.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.IntegralViewpagerAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.HospitalBeans;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView fanhui;
	private TextView tvName;
	private ViewPager pager;
	private TextView tvTime;
	private TextView tvAddress;
	private LinearLayout simpleIntro;
	private ImageView mobileicon;
	private HospitalBeans moreBean;

	@Override
	public void initView() {
		setContentView(R.layout.activity_more_detail);
		getBundle();
		findViewById();
		setInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getBundle() {
		// Needs the "more" Serializable extra that MoreContentListActivity puts in the bundle.
		moreBean = (HospitalBeans) getIntent().getExtras().getSerializable("more");
	}

	public void setInfo() {
		tvTime.setText(moreBean.getService_time());
		tvAddress.setText(moreBean.getAddress());
		tvName.setText(moreBean.getShop_name());
	}

	/**
	 * Inflates one page per image path; only main_img is added, so the pager has exactly one page,
	 * its image loaded from the server base path joined with that relative path.
	 */
	public List<View> getListViews() {
		List<View> views = new ArrayList<View>();
		List<String> imaes = new ArrayList<String>();
		imaes.add(moreBean.getMain_img());
		for (int i = 0; i < imaes.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_good_gallery, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ivImg);
			ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + imaes.get(i), imageView);
			views.add(view);
		}
		return views;
	}

	public void findViewById() {
		pager = (ViewPager) findViewById(R.id.pager);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		simpleIntro = (LinearLayout) findViewById(R.id.simpleIntro);
		mobileicon = (ImageView) findViewById(R.id.mobileicon);
		simpleIntro = (LinearLayout) findViewById(R.id.simpleIntro);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tvName = (TextView) findViewById(R.id.tvName);
		// The adapter is set only here, after getBundle has loaded moreBean.
		pager.setAdapter(new IntegralViewpagerAdapter(getListViews()));
	}

	@Override
	public void setListener() {
		mobileicon.setOnClickListener(this);
		simpleIntro.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.simpleIntro:
			Bundle bundle = new Bundle();
			// Hands the shop_detail HTML to MoreDetailWeb under "detail".
			bundle.putString("detail", moreBean.getShop_detail());
			gotoActivity(MoreDetailWeb.class, false, bundle);
			break;
		case R.id.mobileicon:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moreBean.getService_tel()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
