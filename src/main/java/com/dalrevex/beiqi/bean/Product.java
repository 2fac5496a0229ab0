package com.dalrevex.beiqi.bean;

import java.io.Serializable;

/**
 * 商品
 * A goods item as the goods lists and get_goodsdetail send it, filled by Gson and passed to the
 * detail fragments in a Bundle. Prices are text such as "99.00"; is_promote "1" marks a special
 * offer, is_buy tells whether it can be bought.
 */
public class Product implements Serializable {
	/**
	 * Kept fixed so a bean passed in a Bundle reads back with this class. Every field is a String,
	 * so the class stays serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String cat_id;
	private String goods_name;
	private String goods_sn;
	private String goods_img;
	private String goods_desc;
	private String market_price;
	/**
	 * Prices are text such as "99.00"; parse with Double.parseDouble before arithmetic. An empty
	 * value throws.
	 */
	private String shop_price;
	private String shipping_price;
	private String give_integral;
	private String salesnum;
	private String is_buy;
	/**
	 * Text; compare it with "1" rather than parsing it.
	 */
	private String is_promote;
	private String shop_id;
	private String shop_nick;
	private String shop_shipping;

	public String getGoods_id() {
		return goods_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getShipping_price() {
		return shipping_price;
	}

	public String getGive_integral() {
		return give_integral;
	}

	public String getSalesnum() {
		return salesnum;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public String getIs_promote() {
		return is_promote;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_nick() {
		return shop_nick;
	}

	public String getShop_shipping() {
		return shop_shipping;
	}
}
