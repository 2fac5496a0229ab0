package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.shopEntity.ShopGoodsBrand;

import java.util.List;

/**
 * Goods categories of a shop, listed by name in the shop's side drawer.
 */
public class BrandAdapter extends TextRowAdapter<ShopGoodsBrand> {

	/**
	 * Note the argument order: the list comes first, then the context, unlike the base
	 * constructor.
	 */
	public BrandAdapter(List<ShopGoodsBrand> brands, Context context) {
		super(context, brands, R.layout.row_brand, R.id.tvCatName);
	}

	@Override
	protected CharSequence textOf(ShopGoodsBrand item) {
		return item.getCat_name();
	}
}
