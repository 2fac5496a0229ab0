/*
 * Fills a list of orders, one row per order, where each row holds a block of product views rebuilt
 * on every bind. The row shell is reused through ViewHolder, but the product container is cleared
 * and refilled each time, so product views are never recycled. A product's button opens
 * ArgumentGoodsActivity with that product and the order's confirm time. The detail button opens
 * OrderDetailActivity with the whole order and then finishes the hosting activity.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.ArgumentGoodsActivity;
import com.dalrevex.beiqi.activities.OrderDetailActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class WholeOrderAdapter extends BaseAdapter {
	private List<OrderList> list;
	private Context context;
	private ListView listView;

	public WholeOrderAdapter(List<OrderList> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final OrderList orderList = list.get(position);
		// Only a fresh row inflates the layout and looks up its views; a recycled row gets them
		// back from its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wholeorder, null);
			viewHolder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			viewHolder.orderstatus = (TextView) convertView.findViewById(R.id.orderstatus);
			viewHolder.totalprice = (TextView) convertView.findViewById(R.id.totalprice);
			viewHolder.detail = (ImageButton) convertView.findViewById(R.id.detail);
			viewHolder.ordernum = (TextView) convertView.findViewById(R.id.ordernum);
			viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Bonus is compared as text, so only the exact string "0.00" hides the discount note; "0"
		// or "0.0" would still show it.
		if (!orderList.getBonus().equals("0.00")) {
			viewHolder.tvDiscount.setText("(-" + orderList.getBonus() + "代金券)");
		} else {
			viewHolder.tvDiscount.setText("");
		}
		// Drops product views left from the order this recycled row showed before; without it,
		// products would pile up across binds.
		viewHolder.lin1.removeAllViews();
		DecimalFormat df = new DecimalFormat("#0.00");
		// One inflated product view is appended per product, so an order with three products gets
		// three child views in list order.
		for (int i = 0; i < list.get(position).getProducts().size(); i++){
			final OrderGoods orderGoods = (OrderGoods) list.get(position).getProducts().get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_item_wholeorder, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + orderGoods.getImg(), image);
			TextView shopcar_title_text = (TextView) view.findViewById(R.id.shopcar_title_text);
			TextView shopcar_nprice_text = (TextView) view.findViewById(R.id.shopcar_nprice_text);
			TextView tv_goid = (TextView) view.findViewById(R.id.tv_goid);
			ImageButton goods_argument = (ImageButton) view.findViewById(R.id.goods_argument);
			// A price of exactly "0.00" marks a points item and shows a fixed label instead of a
			// price.
			if (orderGoods.getGoods_price().equals("0.00")) {
				shopcar_nprice_text.setText("积分商品");
			} else {
				shopcar_nprice_text.setText(orderGoods.getGoods_price());
			}
			// The rating button shows only when shipping status parses to 2; a non-numeric status
			// throws NumberFormatException and aborts the bind.
			if (Integer.parseInt(orderList.getShipping_status()) == 2) {
				goods_argument.setVisibility(View.VISIBLE);
			} else {
				goods_argument.setVisibility(View.GONE);
			}
			shopcar_title_text.setText(orderGoods.getGoods_name());
			viewHolder.ordernum.setText(orderList.getOrder_sn());
			// Each product view gets its own listener holding its own orderGoods, so the button
			// opens the item it sits next to.
			goods_argument.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ArgumentGoodsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_goods", orderGoods);
					bundle.putString("time", list.get(position).getConfirm_time());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			tv_goid.setText(orderGoods.getGoods_number());
			viewHolder.lin1.addView(view);
			// The total shows points when the order amount is exactly "0.00", else the amount
			// after a currency sign.
			if (orderList.getOrder_amount().equals("0.00")) {
				viewHolder.totalprice.setText("积分：" + orderList.getIntegral());
			} else {
				viewHolder.totalprice.setText("￥：" + orderList.getOrder_amount());
			}
		}
		setPayStatus(orderList, viewHolder.orderstatus);
		// Rebound on every bind so a recycled button opens the order now shown; the context must
		// be an Activity, since the click casts it to finish the current screen after launching
		// the detail page.
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", orderList);
				bundle.putString("activity", "orderActivity");
				bundle.putString("time", list.get(position).getConfirm_time());
				intent.putExtras(bundle);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}

	private void setPayStatus(OrderList orderList, TextView orderStatus) {
		// Pay status must parse as an integer; 0, 1 and 2 each set their own label, and other
		// values leave the text unchanged.
		switch (Integer.parseInt(orderList.getPay_status())) {
		case 0:
			orderStatus.setText("待支付");
			break;
		case 1:
			orderStatus.setText("付款中");
			break;
		case 2:
			orderStatus.setText("已付款");
			break;
		default:
			break;
		}
	}

	/**
	 * Caches the row's fixed views in its tag; product views are not kept here because they are
	 * rebuilt on each bind.
	 */
	static class ViewHolder {
		LinearLayout lin1;
		TextView orderstatus;
		TextView totalprice;
		ImageButton detail;
		TextView ordernum;
		TextView tvDiscount;
	}
}
