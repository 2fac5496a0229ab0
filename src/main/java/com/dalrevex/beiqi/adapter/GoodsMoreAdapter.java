/*
 * Turns a list of recommended goods into cells with image, name, shop price, struck-through market
 * price and a sale badge for promoted items. getView reuses cells through a ViewHolder and rebinds
 * every field on each call, so recycled cells never show stale data. Tapping the image opens the
 * goods detail screen for that entry. setList swaps the backing list and refreshes the view.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.GoodDetailActivity;
import com.dalrevex.beiqi.bean.shopEntity.ShopRecommend;
import com.dalrevex.beiqi.tools.ImageLoaderUtil;

import java.util.List;

public class GoodsMoreAdapter extends BaseAdapter {
	private List<ShopRecommend> mList;
	private Context mContext;

	public GoodsMoreAdapter(Context context, List<ShopRecommend> list) {
		mList = list;
		mContext = context;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the attached view redraws at
	 * once.
	 */
	public void setList(List<ShopRecommend> list) {

		this.mList = list;
		notifyDataSetChanged();
	}

	@Override 
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopRecommend entry = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_good, null);
			viewHolder.iv_sale_img = (ImageView) convertView
					.findViewById(R.id.iv_sale_img);
			viewHolder.tv_sale_good_name = (TextView) convertView
					.findViewById(R.id.tv_sale_good_name);
			viewHolder.tv_cost_price = (TextView) convertView
					.findViewById(R.id.tvPrice);
			viewHolder.specialIcon = (ImageView) convertView
					.findViewById(R.id.specialIcon);
			viewHolder.tvMarketPrice = (TextView) convertView
					.findViewById(R.id.tvMarketPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10:81/beiqi/" + entry.getGoods_img(), viewHolder.iv_sale_img,
				ImageLoaderUtil.mIconLoaderOptions);
		// Only the exact string "1" shows the badge; null or any other value hides it. The
		// explicit GONE matters because a recycled cell may have shown the badge before.
		if (entry.getIs_promote() != null
				&& entry.getIs_promote().equals("1")) {
			viewHolder.specialIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.specialIcon.setVisibility(View.GONE);
		}
		viewHolder.tv_sale_good_name.setText(entry.getGoods_name());
		// The shop price is prefixed with the yuan sign, so "99.00" is shown as "￥99.00".
		viewHolder.tv_cost_price.setText("￥" + entry.getShop_price());
		// The strikethrough spans the whole market price, from index 0 to its length; length() is
		// called on getMarket_price, so that value must not be null.
		SpannableString spanString = new SpannableString(
				entry.getMarket_price());
		StrikethroughSpan span = new StrikethroughSpan();
		spanString.setSpan(span, 0, entry.getMarket_price().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.tvMarketPrice.setText(spanString);

		viewHolder.iv_sale_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen receives the goods_id and an "activity" string that names the
				// calling screen.
				bundle.putString("goods_id", entry.getGoods_id());
				bundle.putString("activity", "ShopGoodMoreActivity");

				Intent intent = new Intent();
				intent.setClass(mContext, GoodDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the cell's views after the one-time lookup at inflation, kept as the view's tag.
	 */
	class ViewHolder {
		ImageView iv_sale_img;
		TextView salenums, tv_discount_price;
		TextView tv_sale_good_name;
		TextView tv_cost_price;
		ImageView specialIcon;
		TextView tv_sales_number;
		TextView tvMarketPrice;

	}
}
