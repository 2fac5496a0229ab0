/*
 * Binds products into rows showing image, name, price and a struck-through market price, reusing
 * row views through ViewHolder. addDatas and clear change the list passed to the constructor in
 * place and then refresh, so the caller's list and the adapter's data remain the same object.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Product;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class saleAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	private List<Product> data;

	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;
	private Context context;

	public saleAdapter(Context context, List<Product> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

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
	 * viewHolder 是一旦找到指定view，就缓存起来
	 * convertView 是一旦界面中不需要某条，就被系统缓存起来
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Product product = data.get(position);

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_good, null);
			viewHolder = new ViewHolder();
			viewHolder.productImg = (ImageView) convertView.findViewById(R.id.iv_sale_img);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.tv_sale_good_name);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			viewHolder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tvMarketPrice);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/"+product.getGoods_img(),viewHolder.productImg);
		viewHolder.productName.setText(data.get(position).getGoods_name());
		// Shop price is shown as given, after the currency sign, with no number formatting.
		viewHolder.tvPrice.setText("￥"+data.get(position).getShop_price());
		String strAdd = data.get(position).getMarket_price();
		// The strike covers the whole market price; "99.00" gets a span from 0 to 5.
		SpannableString ss2 = new SpannableString(strAdd);
		ss2.setSpan(new StrikethroughSpan(),0, strAdd.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.tvMarketPrice.setText(ss2);
		return convertView;
	}

	/**
	 * 添加数据
	 *
	 * @param datas
	 */
	public void addDatas(List<Product> datas) {
		// Appends after existing items, so rows already shown keep their positions; an empty list
		// still triggers a redraw.
		data.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * 缓存的控件
	 */
	class ViewHolder {
		ImageView productImg;
		TextView productName;
		TextView tvPrice;
		TextView tvMarketPrice;
	}
}
