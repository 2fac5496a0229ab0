/*
 * Shows a dropdown popup holding a grid of city names, with a label for the current city and a
 * change-city button. getPopwindown must run first, because it creates the adapter, the popup and
 * both text views that updateData, getCity and popShow rely on. Tapping a grid cell passes that
 * city to callback.setStrict, saves the label text under "city" in the "userinfo_pref"
 * preferences, and dismisses the popup. Tapping the change-city text calls callback.callback().
 * setCallback must be called before any tap, since both click paths call callback directly.
 */
package com.dalrevex.beiqi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

import java.util.List;

/**
 * 选择城市
 * 
 * 
 */
public class PopUtil {
	private Context context;
	private List<String> list;
	public PopAdapter adapter;
	private TextView textView;
	private PopupWindow popupWindow;
	private TextView changeCity;
	private String setCity;
	public Callback callback;

	public PopUtil(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Needs getPopwindown to have run first; otherwise adapter is still null here.
	 */
	public void updateData(List<String> list) {
		this.list = list;
		// 适配器持有自己的列表引用，需同步更新
		adapter.list = list;
		adapter.notifyDataSetChanged();
	}

	public interface Callback {
		void setStrict(String zipcode);

		void callback();
	}

	public PopupWindow getPopwindown(final Context context, List<String> list) {
		// The layout is inflated without a parent because the PopupWindow below becomes its
		// container.
		View view = LayoutInflater.from(context).inflate(R.layout.gridview_pop,
				null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		this.list = list;
		adapter = new PopAdapter(context, this.list);
		gridView.setAdapter(adapter);
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView = (TextView) view.findViewById(R.id.cityName);
		changeCity = (TextView) view.findViewById(R.id.changeCity);
		changeCity.setOnClickListener(listener);
		// An empty background drawable is set so that, together with setOutsideTouchable, a touch
		// outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		return popupWindow;
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// callback must not be null when this runs, or the tap throws.
			callback.callback();
		}
	};

	public void setCity(String cityName) {
		if (textView != null)
			this.textView.setText(cityName);
	}

	/**
	 * Unlike setCity, this has no null check and throws if getPopwindown has not yet created the
	 * label.
	 */
	public String getCity() {
		return textView.getText().toString();
	}

	public void popShow(View view, int xoff, int yoff) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(view, xoff, yoff);
		}
	}

	public class PopAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public PopAdapter(Context context, List<String> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			// This assigns the adapter's own list field, not PopUtil's list; updateData keeps the
			// two in step.
			PopAdapter.this.list = list;
		}

		private List<String> list;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the city string at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and
			// otherwise its cached holder is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_grid_pop, null);
				holder.city = (TextView) convertView.findViewById(R.id.city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.city.setText(list.get(position));

			// A fresh listener is set on every bind so that a recycled row reports its current
			// position, not the one it was first built for.
			holder.city.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.setStrict(list.get(position));
					// Saves the label text from getCity(). This is the tapped city only if
					// setStrict has already called setCity with it.
					savePreferenceString("city", getCity());
					popupWindow.dismiss();

				}
			});

			return convertView;
		}
	}

	public void savePreferenceString(String key, String value) {
		SharedPreferences sharedPrefer = context.getSharedPreferences(
				"userinfo_pref", 0);
		SharedPreferences.Editor editor = sharedPrefer.edit();
		editor.putString(key, value);
		// commit() writes to storage synchronously on the calling thread, which here is the UI
		// thread.
		editor.commit();
	}

	/**
	 * Caches the row's TextView in the view tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView city;
	}

}
