/*
 * Builds a bottom-themed dialog holding a CityPicker and a query button. Pressing the button reads
 * three strings from the picker, hands each to the matching QueryCallBack method, then dismisses
 * the dialog. The window manager's default display is looked up once in the constructor and reused
 * by build to size the content.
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

import com.dalrevex.CityPicker;
import com.dalrevex.beiqi.R;

public class SelectAreaDialog {


	private Context context;

	private Display display;
	private WindowManager wm;

	private QueryCallBack queryCallBack;

	/**
	 * The callback is kept for every dialog this instance builds, and each call to build returns a
	 * new Dialog.
	 */
	public SelectAreaDialog(Context context, QueryCallBack queryCallBack) {
		this.context = context;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		this.queryCallBack = queryCallBack;
	}

	@SuppressLint("NewApi")
	public Dialog build() {
		final Dialog dialog = new Dialog(context,
				R.style.BottomViewTheme_Defalut);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.view_areaselect, null);
		TextView query = (TextView) view.findViewById(R.id.query);
		final CityPicker citypicker = (CityPicker) view
				.findViewById(R.id.citypicker);
		query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				queryCallBack
						.getProvoince(citypicker.getProvinceString());
				queryCallBack.getCityString(citypicker.getCityString());
				queryCallBack.getCounturyString(citypicker
						.getConutrytring());
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Width is 85% of the display width, truncated to int, so a 1080-pixel display gives 918.
		// Height wraps the content.
		view.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	public interface QueryCallBack {

		public void getProvoince(String s);

		public void getCityString(String s);

		public void getCounturyString(String s);

	}

}
