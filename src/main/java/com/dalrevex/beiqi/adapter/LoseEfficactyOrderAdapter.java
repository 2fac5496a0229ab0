/*
 * Shows orders as list rows, each with its own list of product child views that is rebuilt on
 * every bind. getView sets the status, amount, order number and voucher text, then wires two
 * buttons. The query button sends the order number through queryOrder, whose success callback
 * removes that order from the shared list and refreshes the adapter. The detail button opens
 * OrderDetailActivity with the order and finishes the current screen, so the context given to the
 * constructor must be an Activity. setPayStatus turns shipping_status 0, 1 or 2 into the status
 * label.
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.OrderDetailActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.dalrevex.beiqi.tools.T;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoseEfficactyOrderAdapter extends BaseAdapter {
	private List<OrderList> list;
	private Context context;
	private ListView listView;

	public LoseEfficactyOrderAdapter(List<OrderList> list, Context context) {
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
		// orderList is final so that both click listeners capture the order bound in this call,
		// not whatever a recycled row shows later.
		final OrderList orderList = list.get(position);
		ViewHolder holder;
		// holder is assigned in both branches, so a final copy is needed for the anonymous query
		// listener to capture it.
		final ViewHolder holder1;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_losepayfor, null);
			holder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			holder.orderstatus = (TextView) convertView.findViewById(R.id.orderstatus);
			holder.query = (ImageButton) convertView.findViewById(R.id.query);
			holder.detail = (ImageButton) convertView.findViewById(R.id.detail);
			holder.totalprice = (TextView) convertView.findViewById(R.id.totalprice);
			holder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
			convertView.setTag(holder);// 与控件绑定
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// The confirm button is hidden only while shipping_status is "0" and shown for any other
		// value. Both branches set visibility because a recycled row may still carry the previous
		// order's state.
		if (orderList.getShipping_status().equals("0")) {
			holder.query.setVisibility(View.GONE);
		} else {
			holder.query.setVisibility(View.VISIBLE);
		}
		// This is an exact string match, so "0.00" takes the points branch, while "0" or "0.0"
		// would still be shown as a money amount.
		if (orderList.getOrder_amount().equals("0.00")) { // 积分支付

			holder.totalprice.setText("积分：" + orderList.getIntegral());

		} else {

			holder.totalprice.setText("￥：" + orderList.getOrder_amount());

		}
		holder.order_sn.setText(orderList.getOrder_sn());

		// The voucher text is explicitly cleared when bonus is "0.00", so a recycled row does not
		// keep another order's discount.
		if (!orderList.getBonus().equals("0.00")) {

			holder.tvDiscount.setText("(-" + orderList.getBonus() + "代金券)");
		} else {
			holder.tvDiscount.setText("");

		}
		holder1 = holder;
		// Only order_sn is posted. The holder and the order are passed along so the callback can
		// hide this row's button and remove this order.
		holder.query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("order_sn", orderList.getOrder_sn());
				queryOrder(map, holder1, orderList);

			}
		});
		// Product views are added fresh on each bind, so the container is emptied first; without
		// this a recycled row would pile up the products of earlier orders.
		holder.lin1.removeAllViews();
		DecimalFormat df = new DecimalFormat("0.00");
		double totalprice = 0.00;// 总计
		for (int i = 0; i < list.get(position).getProducts().size(); i++) {
			final OrderGoods orderGoods = list.get(position).getProducts().get(i);
			// A new child view is inflated for each product on every bind; these inner views are
			// not recycled.
			View view = LayoutInflater.from(context).inflate(R.layout.item_item_losepayfor, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + orderGoods.getImg(),
					image);
			TextView shopcar_title_text = (TextView) view.findViewById(R.id.shopcar_title_text);
			TextView shopcar_nprice_text = (TextView) view.findViewById(R.id.shopcar_nprice_text);
			TextView tv_goid = (TextView) view.findViewById(R.id.tv_goid);
			final ImageButton goods_argument = (ImageButton) view.findViewById(R.id.goods_argument);
			// The per-product button appears only when shipping_status is "2".
			if (orderList.getShipping_status().equals("2")) {
				goods_argument.setVisibility(View.VISIBLE);
			} else {
				goods_argument.setVisibility(View.GONE);
			}

			shopcar_title_text.setText(orderGoods.getGoods_name());
			// A goods price of exactly "0.00" marks a points item, which is shown with a label
			// instead of a number.
			if (orderGoods.getGoods_price().equals("0.00")) {
				shopcar_nprice_text.setText("积分商品");

			} else {
				shopcar_nprice_text.setText(orderGoods.getGoods_price());
			}

			tv_goid.setText(orderGoods.getGoods_number());

			holder.lin1.addView(view);
			// This adds price times quantity, e.g. "12.50" with "2" adds 25.0. A price or quantity
			// that does not parse throws here and aborts the bind.
			totalprice = totalprice
					+ Double.parseDouble(list.get(position).getProducts().get(i).getGoods_price())
					* Integer.parseInt(list.get(position).getProducts().get(i).getGoods_number()); // 计算总计

		}

		setPayStatus(orderList, holder.orderstatus);

		// The bundle carries the order as a Serializable plus a string naming the calling screen.
		// After startActivity, the context is cast to Activity and finished.
		holder.detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到详单页
				Intent intent = new Intent(context, OrderDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("order", orderList);
				bundle.putString("activity", "LoseEfficacyOrderActivity");
				intent.putExtras(bundle);
				context.startActivity(intent);
				((Activity) context).finish();

			}
		});

		return convertView;
	}

	/**
	 * Posts map asynchronously through AQuery. On status "1" it shows the server's info text,
	 * hides the button, removes orderList from list by equality and calls notifyDataSetChanged.
	 * Any other status shows a generic error toast. A null response or a missing key throws inside
	 * the try and is caught with no action taken.
	 */
	protected void queryOrder(Map<String, String> map, final ViewHolder holder,
			final OrderList orderList) {

		AQuery aq = new AQuery(context);
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/go_confirmFinishOrder", map,
				JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (object.getString("status").equals("1")) {
								T.show(context, object.getString("info"), 0);
								holder.query.setVisibility(View.GONE);
								list.remove(orderList);
								notifyDataSetChanged();

							} else {
								T.show(context, "网络错误", 0);
							}

						} catch (Exception e) {

						}

					}

				});
	}

	/**
	 * Parses shipping_status as an int; a non-numeric value throws NumberFormatException. Values
	 * other than 0, 1 and 2 leave the label's current text untouched.
	 */
	private void setPayStatus(OrderList orderList, TextView test) {
		// Shipping_status0 未发货
		// 1 已发货
		// 2已收货
		int pay_status = Integer.parseInt(orderList.getShipping_status());
		switch (pay_status) {
		case 0:
			test.setText("未发货");
			break;

		case 1:
			test.setText("已发货");
			break;
		case 2:
			test.setText("已收货");
			break;

		}
	}

	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag.
	 */
	static class ViewHolder {
		TextView orderstatus;// 订单状态
		ImageButton query;// 确认收货
		ImageButton detail;// 详情
		TextView totalprice;
		TextView order_sn;
		TextView tvDiscount;// 代金券
		LinearLayout lin1;

	}
}
