package com.dalrevex.beiqi.bean;

import java.io.Serializable;

/**
 * 订单商品
 * One goods line of an order (an element of "ordergoods"); price and number are text.
 */
public class OrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Serializable so it travels inside OrderList. goods_price and goods_number are text; parse
	 * them before arithmetic.
	 */
	private String goods_id;
	private String goods_name;
	private String goods_number;
	private String goods_price;
	private String img;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getImg() {
		return img;
	}
}
