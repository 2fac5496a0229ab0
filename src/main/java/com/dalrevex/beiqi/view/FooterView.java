package com.dalrevex.beiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

/**
 * "Load more" row shown as the last cell of a paged list or grid. Status 1 waits for the user
 * (with a click listener set, a "点击加载更多" button is shown); status 2 shows a spinner while a
 * page loads; any other status leaves the row empty. The view has the id foot_view_layout and its
 * button footview_button, so one click listener can tell them apart.
 */
public class FooterView extends FrameLayout {

	public static final int STATUS_MORE = 1;
	public static final int STATUS_LOADING = 2;

	/**
	 * Replaced by STATUS_MORE in the constructor.
	 */
	private int status = 0;
	private final ProgressBar progress;
	private final TextView text;
	private final Button button;
	private boolean hasClickListener = false;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_load_more_footer, this, true);
		// The row itself answers to foot_view_layout, not the inflated inner layout.
		getChildAt(0).setId(View.NO_ID);
		// Set after inflating, once the inner layout has given up its id.
		setId(R.id.foot_view_layout);
		progress = (ProgressBar) findViewById(R.id.footview_progress);
		text = (TextView) findViewById(R.id.footview_text);
		button = (Button) findViewById(R.id.footview_button);
		// No click listener exists yet, so this shows the pull-up hint, not the button.
		setStatus(STATUS_MORE);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		case STATUS_MORE:
			progress.setVisibility(View.GONE);
			if (hasClickListener) {
				// With a listener, the button takes the place of the hint text.
				text.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
			} else {
				text.setText("上拉加载更多");
				text.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
			}
			break;
		case STATUS_LOADING:
			progress.setVisibility(View.VISIBLE);
			text.setText("正在加载...");
			text.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			break;
		default:
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
			break;
		}
	}

	/** The listener gets clicks on the row and on its button. */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The super constructor can call this (for an android:onClick attribute) before button is
		// assigned; then only the row gets the listener.
		if (button != null) {
			button.setOnClickListener(l);
			hasClickListener = l != null;
			// Re-applied so the text and button swap at once when a listener is added or removed.
			setStatus(status);
		}
	}
}
