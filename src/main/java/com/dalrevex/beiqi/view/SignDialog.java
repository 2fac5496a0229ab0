/*
 * Builds a bottom-themed confirmation dialog showing a title, intro text and info text, whose
 * query button runs the CallBack and then dismisses. The three strings are read only when build
 * runs, so the setters must be called before build. Later changes do not reach a dialog that is
 * already built.
 */
package com.dalrevex.beiqi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

public class SignDialog {

	private Context context;

	private Display display;
	private WindowManager wm;

	private CallBack callBack;

	/**
	 * Each of these strings is shown as given. One left unset reaches setText as null, which shows
	 * empty text.
	 */
	private String text;
	private String titleStr;
	private String tvInfoString;

	public SignDialog(Context context, CallBack callBack) {
		this.context = context;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		this.callBack = callBack;
	}

	@SuppressLint("NewApi")
	public Dialog build() {
		final Dialog dialog = new Dialog(context,
				R.style.BottomViewTheme_Defalut);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.view_sign, null);
		TextView query = (TextView) view.findViewById(R.id.query);
		TextView intro = (TextView) view.findViewById(R.id.intro);
		TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(titleStr);
		intro.setText(text);
		tvInfo.setText(tvInfoString);
		query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The callback runs before dismiss, so an exception thrown from it leaves the
				// dialog open.
				callBack.callBack();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Uses the same sizing as the area dialog: 85% of the display width, so a 720-pixel
		// display gives 612.
		view.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	public interface CallBack {

		public void callBack();

	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTvInfoString(String tvInfoString) {
		this.tvInfoString = tvInfoString;
	}

	public String getTvInfoString() {
		return tvInfoString;
	}

}
