/*
 * Shows a notice dialog built from the dialog_integral layout. The constructor puts the given text
 * into the info TextView, lets the confirm TextView dismiss the dialog, and blocks dismissal by a
 * touch outside it.
 */
package com.dalrevex.view;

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

public class CommonDialog extends Dialog {

	private WindowManager wm;
	private Display display;
	
	public CommonDialog(final Context context,int themeResId,String info) {
		super(context, themeResId);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_integral, null);
		final TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
		final TextView tvInfo = (TextView) view.findViewById(R.id.info);
		tvInfo.setText(info);
		
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		
		setCanceledOnTouchOutside(false);
		
		// The width is three quarters of the default display's width, for example 810 px on a 1080
		// px screen, with the cast dropping any fraction; the height follows the content.
		view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT)); // 设置宽度
		
	}

	
}
