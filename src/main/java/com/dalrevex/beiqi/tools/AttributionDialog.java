package com.dalrevex.beiqi.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pick list for one goods attribute: it opens as soon as it is built, shows the adapter's rows,
 * and reports the tapped row's position to DialogClick.click; the callback closes it with hide().
 */
public class AttributionDialog {

	/** Receives the position of the tapped row. */
	public interface DialogClick {
		public void click(int position);
	}

	private final Dialog dialog;
	/**
	 * May be set after construction, as the list is already open by then; taps before that do
	 * nothing.
	 */
	private DialogClick dialogClick;

	public AttributionDialog(Context context, ListAdapter adapter) {
		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialogClick != null) {
					dialogClick.click(position);
				}
			}
		});
		dialog.setContentView(listView);
		dialog.setCanceledOnTouchOutside(true);
		// 80% of the screen width, e.g. 864 px on a screen 1080 px wide.
		DialogUtil.fitWidth(dialog.getWindow(), context, 0.8);
		// A finishing Activity no longer hosts windows, so the list is then built but never shown.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	public void setDialogClick(DialogClick dialogClick) {
		this.dialogClick = dialogClick;
	}

	/** Closes the list. */
	public void hide() {
		// Harmless when called twice or when the list never opened.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
