package com.dalrevex.common.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a "load more" footer. The header is always the
 * list's first row (callers shift positions by one for it); it has no height until it is pulled.
 * The footer is added with the adapter and shown only while pull-load is enabled.
 */
public class XListView extends ListView {

	/** Receives the refresh and load-more requests of an XListView. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** Pulled distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Pulling the last row up by this many dp starts a load. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Full height of the hint row. Pulling past it arms a refresh, and a running refresh holds the
	 * header at this height.
	 */
	private int mHeaderContentHeight;

	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * True once the footer is added; later setAdapter calls do not add it again.
	 */
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 means no gesture is under way; the next event seeds it.
	 */
	private float mLastY = -1;
	/**
	 * How far the finger has moved up during this gesture while the last row shows. It is reset on
	 * down and on release.
	 */
	private float mPullUpDistance = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/**
	 * Converts dp to pixels, truncating: 60 dp at density 2.0 is 120 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		// Header: an outer container whose height is the visible part, holding the hint row.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity keeps the hint row at the lower edge, so the bottom of that row is the
		// part seen while the header is shorter than it.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContentHeight = dp(60);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(dp(8), 0, 0, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderHint.setTextSize(14);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// ListView measures a row of height 0 as unspecified (its whole content), so the visible
		// part sits in a row of its own, where a height of 0 takes no room.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header row do nothing. The header still counts as
		// position 0.
		addHeaderView(headerRow, null, false);

		// Footer: a clickable "load more" row; its content is hidden while loading is off.
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(10), 0, dp(10));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setTextSize(14);
		mFooterHint.setPadding(dp(8), 0, 0, 0);
		mFooterContent.addView(mFooterHint);
		mFooterContent.setVisibility(View.GONE);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Tapping the footer is a second way to load; it is ignored while loading is off.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Turns the pull-down refresh on or off; off hides the header. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// A refresh that is running is dropped without telling the listener.
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/** Turns "load more" on or off; off hides the footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any load in progress is forgotten, so the next tap or pull can start a new one.
		mPullLoading = false;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterNormal();
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh and collapses the header. */
	public void stopRefresh() {
		// Also works when no refresh is running; the header is reset either way.
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText("下拉刷新");
		setHeaderVisibleHeight(0);
	}

	/** Ends a load; the footer shows "查看更多" again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterNormal();
	}

	/** Shows the time of the last refresh under the header hint. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setFooterNormal() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	private int getHeaderVisibleHeight() {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights clamp to 0, so pushing the header up past closed leaves it closed.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is in pixels and may be negative. The cast truncates toward zero, so a 9 px move
		// grows the header by 5 px (9 / 1.8), while a 1 px move adds nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderContentHeight ? "松开刷新数据"
					: "下拉刷新");
		}
		// Keeps the list at its top so the growing header stays in view.
		setSelection(0);
	}

	private void startRefresh() {
		// Set before the listener runs, so a stopRefresh called inside onRefresh does end it.
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在刷新...");
		// The header stays open at exactly the hint row height until stopRefresh.
		setHeaderVisibleHeight(mHeaderContentHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Repeated taps or pulls during a load start no second request.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was seen, the first event seeds the last Y, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The move belongs to pull refresh when the list is at its top and either the header
			// is open (so it can also shrink) or the finger moves down.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Consumed so the list does not also scroll.
				return true;
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUpDistance -= deltaY;
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
				// A release beyond the full hint height starts a refresh; a shorter pull snaps
				// shut.
				if (getHeaderVisibleHeight() > mHeaderContentHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// 50 dp is 150 px at density 3.0, and the footer must still be in view at release.
			if (mEnablePullLoad && mPullUpDistance > dp(PULL_LOAD_MORE_DELTA)
					&& getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// The list gets every event except the pull-down moves consumed above.
		return super.onTouchEvent(ev);
	}
}
