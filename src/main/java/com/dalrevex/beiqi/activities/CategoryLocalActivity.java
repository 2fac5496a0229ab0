/*
 * Shows four category images that brighten while pressed and, on click, open MarketProductActivity
 * with a category id for the tapped image. initView looks up the images and prepares one shared
 * Bundle and Intent. setListener registers this activity as touch and click listener on each
 * image, so it needs initView to have run first.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.CategoryIndexBean;

import java.util.List;

public class CategoryLocalActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private View rootView;
	private List<CategoryIndexBean> cateBeanList;
	private Intent intent;
	private Bundle bundle;

	private ImageView domemilkImage, importmilklImage, washgoodsImage,
			babyclothImage;

	@Override
	public void initView() {
		// Inflated with a null parent and kept as the root, so the four images are looked up
		// inside it before initData builds the objects onClick reuses.
		rootView = getLayoutInflater().inflate(R.layout.activity_category_new,
				null);
		setContentView(rootView);
		domemilkImage = (ImageView) rootView
				.findViewById(R.id.category_domemilk_image);
		importmilklImage = (ImageView) rootView
				.findViewById(R.id.category_importmilk_image);
		washgoodsImage = (ImageView) rootView
				.findViewById(R.id.category_washgoods_image);
		babyclothImage = (ImageView) rootView
				.findViewById(R.id.category_babycloth_image);
		initData();
	}

	private void loadData() {
	}

	@Override
	public void setListener() {
		domemilkImage.setOnTouchListener(this);
		importmilklImage.setOnTouchListener(this);
		washgoodsImage.setOnTouchListener(this);
		babyclothImage.setOnTouchListener(this);

		domemilkImage.setOnClickListener(this);
		importmilklImage.setOnClickListener(this);
		washgoodsImage.setOnClickListener(this);
		babyclothImage.setOnClickListener(this);
	}

	/**
	 * 初始化变量数据
	 */
	private void initData() {
		bundle = new Bundle();
		intent = new Intent();
		loadData();
	}

	@Override
	public void onClick(View v) {
		// Each branch clears the shared bundle so no earlier cat_id lingers, puts that image's id
		// ("21" to "24"), wraps it as the cateBundle extra and starts MarketProductActivity; any
		// other view id does nothing.
		switch (v.getId()) {
		case R.id.category_domemilk_image:
			bundle.clear();
			bundle.putString("cat_id", "21");
			intent.putExtra("cateBundle", bundle);
			intent.setClass(this, MarketProductActivity.class);
			startActivity(intent);
			break;
		case R.id.category_importmilk_image:
			bundle.clear();
			bundle.putString("cat_id", "22");
			intent.putExtra("cateBundle", bundle);
			intent.setClass(this, MarketProductActivity.class);
			startActivity(intent);
			break;
		case R.id.category_washgoods_image:
			bundle.clear();
			bundle.putString("cat_id", "23");
			intent.putExtra("cateBundle", bundle);
			intent.setClass(this, MarketProductActivity.class);
			startActivity(intent);
			break;
		case R.id.category_babycloth_image:
			bundle.clear();
			bundle.putString("cat_id", "24");
			intent.putExtra("cateBundle", bundle);
			intent.setClass(this, MarketProductActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down tints the image by 40, up or cancel resets it to 0; returning false leaves the
		// event unconsumed so the click listener still fires.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			changeLight((ImageView) v, 40);
			break;
		case MotionEvent.ACTION_CANCEL:// 取消
		case MotionEvent.ACTION_UP:// 离开
			changeLight((ImageView) v, 0);
			break;
		}
		return false;
	}

	private void changeLight(ImageView imageview, int brightness) {
		// The 4x5 matrix keeps each channel and adds brightness to the red, green and blue
		// offsets, leaving alpha alone; at 40 a red of 100 becomes 140, capped at 255, while 0 is
		// the identity that removes the tint.
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * Applies the same press tint as onTouch, but as a separate listener object.
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				changeLight((ImageView) v, 40);
				break;
			case MotionEvent.ACTION_UP:
				changeLight((ImageView) v, 0);
				break;
			case MotionEvent.ACTION_CANCEL:
				changeLight((ImageView) v, 0);
				break;
			default:
				break;
			}
			return false;
		}
	};
}
