package com.dalrevex.beiqi.bean;

/**
 * 积分商品
 * A goods item of the points shop, filled by Gson from get_exchagegoods, and also the row of the
 * local redemption list (object store, one row per goods_id; id is the store's key).
 * goods_number is the chosen count as text.
 */
public class IntegerShopEntity {
	/**
	 * Store key, 0 until saved.
	 */
	private int id;
	private String cat_id;
	private String goods_id;
	/**
	 * Points price as text, e.g. "500"; parse before any arithmetic.
	 */
	private String exchange_integral;
	private String goods_name;
	private String goods_img;
	private String give_integral;
	private String goods_sn;
	private String goods_number;
	private String shipping_price;
	private String goods_desc;

	/**
	 * Rebuilds an empty bean; used by Gson and the object store.
	 */
	public IntegerShopEntity() {
	}

	/**
	 * Values in the order the detail screens pass them: category, goods id, points price, name,
	 * image, bonus points, goods number, chosen count, shipping price, description.
	 */
	public IntegerShopEntity(String cat_id, String goods_id, String exchange_integral,
			String goods_name, String goods_img, String give_integral, String goods_sn,
			String goods_number, String shipping_price, String goods_desc) {
		// All ten arguments are String, so a swapped pair still compiles; goods_sn and
		// goods_number are the easiest to mix up.
		this.cat_id = cat_id;
		this.goods_id = goods_id;
		this.exchange_integral = exchange_integral;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.give_integral = give_integral;
		this.goods_sn = goods_sn;
		this.goods_number = goods_number;
		this.shipping_price = shipping_price;
		this.goods_desc = goods_desc;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getExchange_integral() {
		return exchange_integral;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGive_integral() {
		return give_integral;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_number() {
		return goods_number;
	}

	/**
	 * Takes the count as text, e.g. "3"; parse it before arithmetic.
	 */
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getShipping_price() {
		return shipping_price;
	}

	public String getGoods_desc() {
		return goods_desc;
	}
}
