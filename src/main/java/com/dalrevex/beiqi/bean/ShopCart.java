package com.dalrevex.beiqi.bean;

import com.dalrevex.beiqi.view.SlideView;

/**
 * 购物车
 * One cart line, kept in the local object store (id is its key; lines are found by goods_id, attr or
 * shop_id). orginalPrice is the market price and price the unit price paid, amount the count;
 * the totals inherited from CaculateTotale are worked out by the cart screen. slideView is the
 * row view the cart list attaches to the line; it is not stored.
 */
public class ShopCart extends CaculateTotale {
	/**
	 * Key in the local object store; the long constructor leaves it 0 until setId.
	 */
	private int id;
	private String image;
	private String name;
	private double orginalPrice;
	private double price;
	private int amount;
	private String goods_id;
	private String cat_id;
	private String goods_sn;
	private String attr;
	private String shipping_price;
	private String shop_id;
	private String is_promote;
	/**
	 * transient keeps the row view out of Java and Gson serialization, so it never goes into the
	 * stored line.
	 */
	public transient SlideView slideView;

	/**
	 * Rebuilds an empty line; used by the object store.
	 */
	public ShopCart() {
	}

	/**
	 * Arguments in the order the goods screens pass them. The slots named unused are always given
	 * empty text by those screens and are not kept; the second shipping value repeats the first.
	 */
	public ShopCart(String image, String name, double orginalPrice, double price, int amount,
			String goods_id, String cat_id, String unused1, String unused2, String goods_sn,
			String unused3, String unused4, double totalPrice, String attr, String shipping_price,
			String unused5, String unused6, String shop_shipping, String shop_id,
			String is_promote) {
		this.image = image;
		this.name = name;
		this.orginalPrice = orginalPrice;
		this.price = price;
		this.amount = amount;
		this.goods_id = goods_id;
		this.cat_id = cat_id;
		this.goods_sn = goods_sn;
		this.attr = attr;
		this.shipping_price = shipping_price;
		this.shop_id = shop_id;
		this.is_promote = is_promote;
		// The total goes in as given through the inherited setter; nothing here checks it against
		// price times amount.
		setTotalPrice(totalPrice);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public double getOrginalPrice() {
		return orginalPrice;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Changes only the unit price; the inherited totals are not worked out again here.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Changes only the count; a total set earlier stays as it was until the cart screen recomputes
	 * it.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getShipping_price() {
		return shipping_price;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getIs_promote() {
		return is_promote;
	}
}
