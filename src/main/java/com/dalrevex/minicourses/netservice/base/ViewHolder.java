package com.dalrevex.minicourses.netservice.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonAdapter: keeps the row's views by id, so each is looked up once, and the
 * position the row shows now.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again when the row is recycled.
		this.convertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row inflated from layoutId. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		// A row without a ViewHolder tag is not reused; a fresh one is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled row now shows another item, so its position is updated.
		holder.position = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// A missing id caches null, so it is looked up again on the next call.
			views.put(viewId, view);
		}
		// Unchecked: the caller picks V, and a wrong type fails at the caller's assignment.
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}
}
