package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 商家推荐商品
 * A goods item of a shop's goods lists; count is the number of all goods of the list, as text.
 */
public class ShopRecommend {
	/**
	 * Same on every item: the size of the whole list, not of this item, e.g. "48" on each of 10
	 * shown.
	 */
	private String count;
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String is_promote;
	private String market_price;
	private String shop_price;

	public String getCount() {
		return count;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getIs_promote() {
		return is_promote;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getShop_price() {
		return shop_price;
	}
}
