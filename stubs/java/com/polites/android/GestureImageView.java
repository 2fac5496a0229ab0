package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the gesture-imageview library's GestureImageView: an ImageView for a full-screen
 * picture, shown centred and scaled to fit. The library's pinch-zoom and drag are not needed by
 * the app and are left out.
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
