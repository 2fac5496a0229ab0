/*
 * Binds each ShopBean into a row built from the layout id given to the base CommonAdapter, filling
 * an image and the description, address and shop name text views.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.circle.ShopBean;
import com.dalrevex.minicourses.netservice.base.CommonAdapter;
import com.dalrevex.minicourses.netservice.base.ViewHolder;

import java.util.List;

/**
 * 宝宝摄影
 *
 */
public class BaoBaoSheyingViewAdapter extends CommonAdapter<ShopBean> {

	public BaoBaoSheyingViewAdapter(Context context, List<ShopBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * getImg is appended to this prefix to form the image address passed to the loader.
	 */
	private final String BASE_PATH="http://203.0.113.1:81/beiqi/";
	
	@Override
	public void convert(ViewHolder holder, ShopBean shop) {
		
		ImageView imageView = (ImageView) holder.getView(R.id.image);
		TextView dec = (TextView) holder.getView(R.id.tvDesc);
		TextView tvAddress = (TextView) holder.getView(R.id.tvAddress);
		TextView tvName = (TextView) holder.getView(R.id.tvName);
		
		// Universal Image Loader's shared instance fetches the image off the UI thread and sets it
		// on the view when it arrives.
		ImageLoader.getInstance().displayImage(BASE_PATH+shop.getImg(), imageView);
	
		
		dec.setText(shop.getPromote_words());
		tvAddress.setText(shop.getAddress());
		tvName.setText(shop.getShop_name());
	
		
	}
	

}
