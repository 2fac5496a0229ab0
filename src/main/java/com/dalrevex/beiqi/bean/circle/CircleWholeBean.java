package com.dalrevex.beiqi.bean.circle;

/**
 * 商圈全部商品
 * A goods item of the whole-circle goods list.
 */
public class CircleWholeBean {
	private String goods_id;
	private String goods_name;
	private String goods_img;
	/**
	 * Price stays text; parse it before sums or sorting, because "9" sorts after "10" as text.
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
