package com.dalrevex.beiqi.bean;

/**
 * 奶粉商品
 * One goods item of the category goods list (get_goodslist); prices are text such as "99.00".
 */
public class MilkGoodsBean {
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_sn;
	/**
	 * Prices are text such as "99.00"; parse with Double.parseDouble before comparing or summing.
	 * An empty value throws.
	 */
	private String market_price;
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

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getShop_price() {
		return shop_price;
	}
}
