package com.dalrevex.beiqi.bean.circle;

import java.io.Serializable;

/**
 * 商家商品
 * A goods item of a shop page ("goods" of the shop info reply).
 */
public class CircleShopGoods implements Serializable {
	/**
	 * Fixed at 1L; changing it breaks reading back anything serialized with the old id.
	 */
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private String goods_img;
	/**
	 * Price stays text, as sent.
	 */
	private String shop_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getShop_price() {
		return shop_price;
	}
}
