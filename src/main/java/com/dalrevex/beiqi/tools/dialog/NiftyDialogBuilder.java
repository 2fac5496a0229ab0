/*
 * The constructor builds the whole view tree: a rounded dark box, a header with an icon (hidden
 * until withIcon) and a title, a thin divider, the message, and two equal-width buttons that stay
 * hidden until given text. The chained methods only change those views or the show effect, so they
 * may be called before or after show(). getInstance reuses the last builder only for the identical
 * context object. A reused builder keeps every text, button and listener set on it before.
 */
package com.dalrevex.beiqi.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.tools.DialogUtil;

import java.lang.ref.WeakReference;

/**
 * Dialog set up by chained calls: an icon and title over a divider, a message, and up to two
 * buttons. Each with* / set* call returns the builder; show() opens it with the chosen effect.
 * getInstance gives the same builder again for the same context.
 */
public class NiftyDialogBuilder extends Dialog {

	/**
	 * Held weakly, so the cached builder, and with it its context, can still be collected once
	 * nothing else refers to it.
	 */
	private static WeakReference<NiftyDialogBuilder> instance;

	private final Context ownerContext;
	private final LinearLayout box;
	private final ImageView icon;
	private final TextView title;
	private final View divider;
	private final TextView message;
	private final TextView button1;
	private final TextView button2;
	/**
	 * A null effect means show() plays no animation. The duration defaults to 700 ms.
	 */
	private Effectstype effect = null;
	private int duration = 700;

	public static NiftyDialogBuilder getInstance(Context context) {
		NiftyDialogBuilder builder = instance == null ? null : instance.get();
		// Compares by identity, so a new Activity instance gets a new builder.
		if (builder == null || builder.ownerContext != context) {
			builder = new NiftyDialogBuilder(context);
			instance = new WeakReference<NiftyDialogBuilder>(builder);
		}
		return builder;
	}

	public NiftyDialogBuilder(Context context) {
		super(context, android.R.style.Theme_Dialog);
		ownerContext = context;
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 14 dp; on a density-3 screen pad is 42 px and the icon is 96 px square.
		int pad = (int) (14 * density);

		box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#E6333333"));
		bg.setCornerRadius(4 * density);
		box.setBackgroundDrawable(bg);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setPadding(pad, pad, pad, pad);
		icon = new ImageView(context);
		// GONE takes no space, so without an icon the title starts at the left padding.
		icon.setVisibility(View.GONE);
		int iconSize = (int) (32 * density);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLp.rightMargin = pad / 2;
		top.addView(icon, iconLp);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		top.addView(title);
		box.addView(top);

		divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#11000000"));
		// The height is at least 1 px: a density of 0.75 casts to 0, which Math.max lifts to 1,
		// while density 2 gives 2 px.
		box.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.max(1, (int) density)));

		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setPadding(pad, pad, pad, pad);
		box.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
		button1 = makeButton(context, pad);
		button2 = makeButton(context, pad);
		// A GONE child is left out of the weight split, so when only one button has text, that
		// button fills the row.
		buttons.addView(button1, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button2, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		box.addView(buttons);

		setContentView(box);
		// Runs after setContentView. The window is 85% of the screen width, e.g. 918 px on a 1080
		// px screen.
		DialogUtil.fitWidth(getWindow(), context, 0.85);
	}

	private static TextView makeButton(Context context, int pad) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setPadding(pad, pad, pad, pad);
		button.setVisibility(View.GONE);
		return button;
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	/** Colour as "#RRGGBB" or "#AARRGGBB". */
	public NiftyDialogBuilder withTitleColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		title.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		divider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		message.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/** Drawable resource shown left of the title. */
	public NiftyDialogBuilder withIcon(int drawableResId) {
		icon.setImageResource(drawableResId);
		icon.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/** Length of the show effect in milliseconds. */
	public NiftyDialogBuilder withDuration(int duration) {
		// The sign is dropped at show time, so -500 plays for 500 ms.
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		effect = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The listener is set directly on the button and the dialog stays open, so the handler has to
	 * call dismiss() itself to close it.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		// The dialog is shown first, so the box is on screen when the effect starts on it.
		super.show();
		if (effect != null) {
			effect.start(box, Math.abs(duration));
		}
	}
}
