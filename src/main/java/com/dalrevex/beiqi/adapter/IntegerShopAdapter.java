/*
 * Turns a list of points-shop goods into rows with image, name, points price and a count that taps
 * can raise or reset. When the footer is enabled, getView returns a single, lazily built
 * FooterView for the last position instead of a goods row. Clicks on that footer go to the
 * listener set through setOnFooterViewClickListener. Counts are stored as strings in each
 * IntegerShopEntity and changed in place, after which notifyDataSetChanged redraws the rows.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.dalrevex.beiqi.view.FooterView;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class IntegerShopAdapter extends BaseAdapter {
	private List<IntegerShopEntity> data;
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener ml;
	private FooterView footerView;
	/**
	 * Off by default; switched with setFootreViewEnable.
	 */
	private boolean footerViewEnable = false;

	public IntegerShopAdapter(Context context, List<IntegerShopEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	/**
	 * Does not notify the view; the caller must call notifyDataSetChanged for the new list to
	 * appear.
	 */
	public void setData(List<IntegerShopEntity> data) {
		this.data = data;
	}

	public List<IntegerShopEntity> getData() {
		return data;
	}

	public FooterView getFooterView() {
		return footerView;
	}

	public void setFooterView(FooterView footerView) {
		this.footerView = footerView;
	}

	/**
	 * The count is the data size alone, so an enabled footer takes the place of the last entry
	 * rather than being added after it. With 10 entries, positions 0 to 8 are goods and position 9
	 * is the footer.
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每行宽度
	 */
	private int getDisplayWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		int width;
		width = display.getWidth();
		return width;
	}

	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setOnFooterViewClickListener(View.OnClickListener l) {
		ml = l;
	}

	public void setFootreViewEnable(boolean footerViewEnable) {
		this.footerViewEnable = footerViewEnable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer path casts context to Activity, so the adapter must be built with an Activity
		// when the footer is enabled.
		if (footerViewEnable && position == data.size() - 1) {//当显示尾部
			// The footer is built once and reused. Its listener checks ml at click time, so a
			// listener set after creation still receives the clicks.
			if (footerView == null) {
				footerView = new FooterView(parent.getContext());
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
						getDisplayWidth((Activity) context),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(pl);
				footerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ml != null) {
							ml.onClick(v);
						}
					}
				});
			}
			// Status 1 is applied each time the footer is handed out.
			setFooterViewStatus(1);
			return footerView;
		}
		final ViewHolder holder;
		final IntegerShopEntity entity = data.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_interger_shop, null);
			holder = new ViewHolder();
			holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.ShopImg = (ImageView) convertView.findViewById(R.id.iv_shop_img);
			holder.integral = (TextView) convertView.findViewById(R.id.integral);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.iv_now_exchange = (ImageView) convertView.findViewById(R.id.iv_now_exchange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + data.get(position).getGoods_img().toString(), holder.ShopImg);
		holder.tv_good_name.setText(data.get(position).getGoods_name());
		holder.integral.setText(data.get(position).getExchange_integral());
		holder.ShopImg.setBackgroundResource(R.drawable.shop_img);
		// A null or empty count is replaced with "0" in the entity itself, so the stored value
		// changes, not only the text shown.
		if (entity.getGoods_number() == null || entity.getGoods_number().equals("")) {
			entity.setGoods_number("0");
		}

		// Tapping the count resets it to "0" and redraws.
		holder.amount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				entity.setGoods_number("0");
				notifyDataSetChanged();
			}
		});
		holder.iv_now_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A count that is not a number throws NumberFormatException, which is caught
					// and printed, so the count stays unchanged. Otherwise total is compared with
					// the same parsed value, the branch runs, and each tap adds one: "3" becomes
					// "4".
					int total = Integer.parseInt(entity.getGoods_number());
					if (entity.getGoods_number() != null && !entity.getGoods_number().equals("")) {
						if (total >= Integer.parseInt(entity.getGoods_number())) {
							total += 1;
						}
					}
					String nums = String.valueOf(total);
					entity.setGoods_number(nums);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Set after the normalisation above, so an empty count shows as "0".
		holder.amount.setText(entity.getGoods_number());
		return convertView;
	}

	/**
	 * Does nothing until the footer has been built by getView.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	/**
	 * Caches the row's views, stored as the row view's tag.
	 */
	class ViewHolder {
		TextView tv_good_name;
		ImageView ShopImg;
		TextView IntegerAccount;
		TextView integral,amount;
		ImageView nowExchange,iv_now_exchange;
	}
}
