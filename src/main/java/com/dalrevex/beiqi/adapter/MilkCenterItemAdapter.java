/*
 * Grid adapter for goods that can turn its last position into a footer. When the footer flag is
 * on, position mList.size()-1 returns one shared GridFooterView instead of a goods cell. Goods
 * cells are inflated or reused through a ViewHolder tag, and images load through the AQuery passed
 * in. Each cell gets a fresh click listener that fills a bundle with that item's fields. The
 * footer listener must be set before the grid first binds the last position, because the footer is
 * created once and its listener is attached only at that moment.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MilkGoodsBean;
import com.dalrevex.beiqi.bean.gridview.GridFooterView;

import java.util.ArrayList;
import java.util.List;

public class MilkCenterItemAdapter extends BaseAdapter {

	private String GridFooterViewItem;

	/**
	 * Starts as an empty list, so a null contactlist yields an empty grid instead of a failure.
	 */
	private List<MilkGoodsBean> mList = new ArrayList<MilkGoodsBean>();
	private GridFooterView gridFooterView;
	/**
	 * Off by default; while off, every position, including the last, is a goods cell.
	 */
	private boolean gridFooterViewEnable = false;
	private Context mContext;
	private View.OnClickListener footerClickListener;
	/**
	 * Shared AQuery used for images; id() retargets it to each cell's ImageView before image() is
	 * called.
	 */
	private AQuery myAq;

	public MilkCenterItemAdapter(Context c, List<MilkGoodsBean> contactlist, AQuery myAq) {
		if (contactlist != null)
			this.mList = contactlist;
		mContext = c;
		this.myAq = myAq;
	}

	public boolean isGridFooterViewEnable() {
		return gridFooterViewEnable;
	}

	/** 与循环物品项中的footreview标志相关 */
	public void setFootreViewEnable(boolean isEnable) {
		gridFooterViewEnable = isEnable;
	}

	/** 保存 GridFooterView 的点击监听 */
	public void setOnGridFooterViewClickListener(View.OnClickListener l) {
		this.footerClickListener = l;
	}

	/**
	 * Returns the default display's full width in pixels; the footer uses it so that it spans the
	 * grid's width.
	 */
	private int getDisplayWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		return width;
	}

	/** 获取物品项视图 中创建View */
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder itemViewHolder;

		// 获取GridFooterView视图
		if (gridFooterViewEnable && i == mList.size() - 1) {
			if (gridFooterView == null) {
				gridFooterView = new GridFooterView(viewgroup.getContext());
				// mContext is cast to Activity to read the display width, so an Activity must be
				// given whenever the footer is used.
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity) mContext),
						AbsListView.LayoutParams.WRAP_CONTENT);
				gridFooterView.setLayoutParams(pl);
				// footerClickListener is read only here, at first creation; setting it later does
				// not reach an existing footer.
				gridFooterView.setOnClickListener(footerClickListener);
			}
			// Each time the footer position is bound, its status is set back to 1.
			setGridFooterViewStatus(1);
			return gridFooterView;
		}
		/** 对物品项的视图创建方式：如果 view 不为空且不是 gridFooterView，则复用；否则需创建新视图 */
		if (view == null || view != null && view == gridFooterView) {

			// A recycled footer has no ViewHolder tag, so it cannot serve as a goods cell, and a
			// fresh cell is inflated in that case too.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_milkcenter, viewgroup, false);

			itemViewHolder = new ViewHolder();

			itemViewHolder.item_imageview = (ImageView) view.findViewById(R.id.list_item_imageview);
			itemViewHolder.new_price = (TextView) view.findViewById(R.id.new_price);
			itemViewHolder.old_price = (TextView) view.findViewById(R.id.old_price);
			itemViewHolder.item_title = (TextView) view.findViewById(R.id.list_item_title);

			view.setTag(itemViewHolder);

		} else {
			itemViewHolder = ((ViewHolder) view.getTag());
		}

		((AQuery) myAq.id(itemViewHolder.item_imageview)).image("http://203.0.113.10:81/beiqi/" + mList.get(i).getGoods_img(), true, true, 0, 0);
		itemViewHolder.item_title.setText(mList.get(i).getGoods_name());
		itemViewHolder.new_price.setText(mList.get(i).getShop_price());
		itemViewHolder.old_price.setText(mList.get(i).getMarket_price());

		/** 设置点击监听 */
		view.setOnClickListener(new MyOnClickListener(i));

		return view;
	}

	// 添加一个点击事件监听器的实现类
	private class MyOnClickListener implements View.OnClickListener {

		private String idString;
		/**
		 * The position is fixed when the listener is created, and each bind creates a new
		 * listener, so a reused cell points at its new position.
		 */
		private int pos = 0;
		private Bundle myBundle = new Bundle();
		private Intent myIntent = new Intent();

		public MyOnClickListener(int p) {
			pos = p;
		}

		@Override
		public void onClick(View v) {

			// The bundle is cleared first so each click holds only the current item's six fields.
			// Note that the goods id is stored under the key cat_id.
			myBundle.clear();

			// 传递参数
			myBundle.putString("cat_id", mList.get(pos).getGoods_id());
			myBundle.putString("goods_name", mList.get(pos).getGoods_name());
			myBundle.putString("old_price", mList.get(pos).getMarket_price());
			myBundle.putString("new_price", mList.get(pos).getShop_price());
			myBundle.putString("goods_sn", mList.get(pos).getGoods_sn());
			myBundle.putString("goods_img", mList.get(pos).getGoods_img());
			// The bundle is placed into this listener's own Intent under the key cateBundle.
			myIntent.putExtra("cateBundle", myBundle);
		}

	}

	/** 返回 GridFooterView 对象，用来设置加载状态或响应点击等 */
	public GridFooterView getGridFooterView() {
		return gridFooterView;
	}

	/** 设置 GridFooterViewStatus */
	public void setGridFooterViewStatus(int gridfooterviewstate) {
		// Does nothing until the footer exists, that is, until the grid has bound the last
		// position with the flag on.
		if (gridFooterView != null) {
			gridFooterView.setStatus(gridfooterviewstate);
		}
	}

	@Override
	public int getCount() {
		// The count already covers the footer, because the footer replaces the last item instead
		// of being added after it.
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the goods bean; callers that need the item must index
		// mList themselves.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public static class ViewHolder {
		public ImageView item_imageview;
		public TextView item_title;
		public TextView new_price;
		public TextView old_price;

	}
}
