/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching Intent, with a page
 * counter. onCreate binds the views and calls initData. initData reads the image list and start
 * index from the "picBundle" extra, configures the ViewPager and jumps to the start page.
 * ImagePagerAdapter creates an ImageView per page on demand, hands loading to ImageLoader, and
 * keeps live pages in a position map that getCurrentImageView reads. The page listener keeps
 * mPosition and the 1-based counter in step, while onStart and onStop toggle mPaused so that
 * dispatchTouchEvent drops touches while the activity is stopped.
 */
package com.dalrevex.beiqi.activities.photoview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TouchImageActivity extends BaseActivity {
     /**
      * Start index as text; initData parses it with Integer.parseInt, so it must be a decimal
      * integer or a NumberFormatException is thrown.
      */
     private String initPos;    //第一次点击的图片序号
	private static final int PAGER_MARGIN_DP = 40;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	private static final int REQUIRED_BITMAP_SIZE = 400;
	
	private static final String TAG = TouchImageActivity.class.getSimpleName();

	private ViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;
	private RelativeLayout mRootLayout;
	private ArrayList<String> mImageList;
	/**
	 * Index of the shown page, set from initPos and then from each onPageSelected.
	 */
	private int mPosition;

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;
	private ProgressBar progressBar;
	private boolean mPaused;
	private AlertDialog mMoreDialog;
	private TextView currentPosition,totalPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_image);
		mRootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		progressBar = (ProgressBar) findViewById(R.id.detail_activity_progressbar);
		currentPosition = (TextView) findViewById(R.id.currentPosition);
		totalPosition = (TextView) findViewById(R.id.totalPosition);

		initData();

	}

	private void initData() {
		// Requires extras with a bundle under "picBundle" holding a string list "images"; if the
		// extras or that bundle are absent, this chain throws NullPointerException.
		mImageList = getIntent().getExtras().getBundle("picBundle").getStringArrayList("images");
		totalPosition.setText(mImageList.size()+"");
		// Read through get(...).toString(), so "pos" may be stored as an Integer or a String, e.g.
		// 2 or "2".
		initPos = getIntent().getExtras().getBundle("picBundle").get("pos").toString();

		float scale = getResources().getDisplayMetrics().density;
		// Converts 40 dp to pixels with rounding: density 2.0 gives 80.5, cast to 80; density 1.5
		// gives 60.5, cast to 60.
		int pagerMarginPixels = (int) (PAGER_MARGIN_DP * scale + 0.5f);

		mViewPager.setPageMargin(pagerMarginPixels);
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));

		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		// With no images, a dialog is shown whose only button finishes the activity.
		if(mImageList.size()==0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	
			builder.setMessage("请确保网络图片路径有效！");
			builder.setNeutralButton("退出",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});	
			builder.show();
		}
		
		  mPosition = Integer.parseInt(initPos);
		  // Jumps without animation; a pos of 2 opens the third image.
		  mViewPager.setCurrentItem(mPosition, false);
		
		
	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Counter is 1-based: page index 2 shows 3.
			currentPosition.setText((position + 1)+"");
			mPosition = position;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging sets the flag and settling or idle clears it, though onPageScrolled sets it
			// again on each scroll frame.
			if (state == 1) { // ViewPager.SCROLL_STATE_DRAGGING
				mOnPagerScoll = true;
			} else if (state == 2) { // ViewPager.SCROLL_STATE_SETTLING
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}
	};

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Pages currently instantiated, keyed by position; entries are added in instantiateItem
		 * and removed in destroyItem.
		 */
		public Map<Integer, ImageView> views = new HashMap<Integer, ImageView>();

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(TouchImageActivity.this);
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(mParams);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setFocusableInTouchMode(true);
			// Loading of the path at this position is delegated to the shared ImageLoader
			// instance.
			ImageLoader.getInstances().displayImage(mImageList.get(position), imageView);
			((ViewPager) container).addView(imageView);
			views.put(position, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageView imageView = (ImageView) object;
			((ViewPager) container).removeView(imageView);
			views.remove(position);
		}
		
		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// matches a page to its view.
			return view == ((ImageView) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

			@Override
			public void onStart() {
				super.onStart();
				mPaused = false;
			}

			@Override
			public void onStop() {
				super.onStop();
				mPaused = true;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// While stopped, every touch is consumed by returning true and never reaches the
				// views.
				if (mPaused) {
					return true;
				} else {
					return super.dispatchTouchEvent(ev);
				}
			}

			@Override
			protected void onDestroy() {
				super.onDestroy();
			}

			/**
			 * Returns null when the current page has no entry in the adapter's map.
			 */
			private ImageView getCurrentImageView() {
				return mPagerAdapter.views.get(mViewPager.getCurrentItem());
			}

	
}
