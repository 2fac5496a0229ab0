package com.dalrevex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Layout that lets its content (a view implementing {@link Pullable}) be pulled down to refresh
 * and pulled up to load more. Releasing past the header (or footer) height calls the listener;
 * the caller ends the gesture with refreshFinish / loadmoreFinish, passing SUCCEED or FAIL.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** Receives the two gestures. */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** Finger distance is divided by this, so the content follows at a slower pace. */
	private static final float RADIO = 2f;
	/** How long the "succeeded/failed" text stays before the header or footer closes. */
	private static final long RESULT_SHOW_MS = 600;

	private int state = INIT;
	private OnRefreshListener mListener;

	private TextView headView;
	private TextView footView;
	private int refreshDist;
	private int loadmoreDist;

	/** Positive while the content is pulled down. */
	private float pullDownY = 0;
	/** Negative while the content is pulled up. */
	private float pullUpY = 0;
	private float lastY;
	private boolean pulling;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The header height, 60 dp, is also the pull distance past which a release starts the
		// action. At density 2 that is 120 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		refreshDist = height;
		loadmoreDist = height;
		headView = makeTip(context, height);
		footView = makeTip(context, height);
	}

	private TextView makeTip(Context context, int height) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachTips();
	}

	private void attachTips() {
		// This runs from both onFinishInflate and setOnRefreshListener. The parent check keeps the
		// header and footer from being added twice, since addView throws for a view that already
		// has a parent.
		if (headView.getParent() == null) {
			addView(headView);
			addView(footView);
		}
	}

	/** The content: the first child implementing Pullable (header and footer excluded). */
	private View getPullableView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != footView && child instanceof Pullable) {
				return child;
			}
		}
		return null;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
		attachTips();
	}

	/** Ends a refresh started by the pull-down gesture. */
	public void refreshFinish(int refreshResult) {
		// A refresh that is not running is not ended, so a late or repeated call does nothing.
		if (state != REFRESHING) {
			return;
		}
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finishAfterDelay();
	}

	/** Ends a load started by the pull-up gesture. */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finishAfterDelay();
	}

	private void finishAfterDelay() {
		// DONE accepts no new pull: moves only act in INIT or a RELEASE state, and releases only
		// act in those states too.
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// After RESULT_SHOW_MS the content springs back to rest, and pulls are accepted
				// again.
				if (state == DONE) {
					state = INIT;
					pullDownY = 0;
					pullUpY = 0;
					requestLayout();
				}
			}
		}, RESULT_SHOW_MS);
	}

	private boolean canPullDown() {
		View content = getPullableView();
		return content != null && ((Pullable) content).canPullDown();
	}

	private boolean canPullUp() {
		View content = getPullableView();
		return content != null && ((Pullable) content).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			// A positive dy means the finger moved down. With RADIO 2, a 100 px finger move shifts
			// the content 50 px.
			float dy = (ev.getY() - lastY) / RADIO;
			// lastY is updated on every move, even when nothing is pulled. A pull that starts
			// mid-gesture counts only from that point.
			lastY = ev.getY();
			if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
				// A pull already under way keeps following the finger whether or not the content
				// could start one. A new pull down starts only while nothing is pulled up.
				// Clamping at 0 stops a pull down from turning into a pull up in one move.
				if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
					pullDownY = Math.max(0, pullDownY + dy);
					// Crossing refreshDist in either direction switches the state. With
					// refreshDist 120, pullDownY 121 arms the refresh and 119 disarms it.
					state = pullDownY > refreshDist ? RELEASE_TO_REFRESH : INIT;
					headView.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
					pulling = true;
				} else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
					pullUpY = Math.min(0, pullUpY + dy);
					state = -pullUpY > loadmoreDist ? RELEASE_TO_LOAD : INIT;
					footView.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
					pulling = true;
				} else {
					pulling = false;
				}
				if (pulling) {
					requestLayout();
					// The content must not scroll or take a click while it is being pulled.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release while armed, the header is held fully open during the refresh, and then
			// the listener is called.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				pullDownY = refreshDist;
				headView.setText("正在刷新...");
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				pullUpY = -loadmoreDist;
				footView.setText("正在加载...");
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			pulling = false;
			break;
		default:
			break;
		}
		// Children always get the event, which may have been turned into a cancel. Returning true
		// keeps the rest of the gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// At most one of pullDownY and pullUpY is nonzero, so their sum is the content's shift.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == headView || child == footView) {
				continue;
			}
			if (offset != 0) {
				// Children are shifted from where super just placed them at rest, so the offset
				// never adds up across layouts.
				child.layout(child.getLeft(), child.getTop() + offset, child.getRight(),
						child.getBottom() + offset);
			}
		}
		// The header sits just above the shifted content. At rest it lies at -refreshDist..0,
		// above the top edge.
		headView.layout(0, (int) pullDownY - refreshDist, width, (int) pullDownY);
		// The footer sits just below the content's bottom. At rest it is below the layout, and it
		// rises as pullUpY goes negative.
		footView.layout(0, height + (int) pullUpY, width, height + (int) pullUpY + loadmoreDist);
	}
}
