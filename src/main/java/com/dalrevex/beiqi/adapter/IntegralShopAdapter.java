package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.bean.IntegerShopEntity;

import java.util.List;

/**
 * Goods of the points shop grid (IntegralShopActivity). The rows are the same as those of
 * IntegerShopAdapter, which this adapter reuses unchanged.
 */
public class IntegralShopAdapter extends IntegerShopAdapter {

	/**
	 * All behaviour is IntegerShopAdapter's; a change there changes this grid too.
	 */
	public IntegralShopAdapter(Context context, List<IntegerShopEntity> data) {
		super(context, data);
	}
}
