/*
 * Binds HospitalBeans to rows through CommonAdapter, which supplies the item layout and a
 * ViewHolder. convert sets the shop name and address and loads the main image from the server's
 * base path into the row's image view.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.HospitalBeans;
import com.dalrevex.minicourses.netservice.base.CommonAdapter;
import com.dalrevex.minicourses.netservice.base.ViewHolder;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class MoreContentListAdapter extends CommonAdapter<HospitalBeans> {

	private Context context;

	public MoreContentListAdapter(Context context, List<HospitalBeans> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	/**
	 * Fills one row from item; each view is looked up through helper by its id on every call.
	 */
	@Override
	public void convert(ViewHolder helper, HospitalBeans item) {

		TextView goodName = (TextView) helper.getView(R.id.shopcar_title_text);

		goodName.setText(item.getShop_name());

		TextView tvAddress = (TextView) helper.getView(R.id.tvAddress);
		tvAddress.setText(item.getAddress());
		ImageView img = (ImageView) helper.getView(R.id.image);
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + item.getMain_img(), img, 100);

	}

}
