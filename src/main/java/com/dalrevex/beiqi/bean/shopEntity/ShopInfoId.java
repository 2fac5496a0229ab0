package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 购物车店铺
 * A shop that has lines in the cart, kept in the local object store (id is its key; shops are found
 * by shop_id). youhou is the voucher discount chosen for the shop, as text ("0.00" for none).
 */
public class ShopInfoId {
	private int id;
	private String shop_id;
	private String shop_nick;
	private String shop_shipping;
	/**
	 * The three-argument constructor leaves this null, not "0.00"; readers must handle both.
	 */
	private String youhou;

	/**
	 * Rebuilds an empty shop; used by the object store.
	 */
	public ShopInfoId() {
	}

	public ShopInfoId(String shop_id, String shop_nick, String shop_shipping) {
		this.shop_id = shop_id;
		this.shop_nick = shop_nick;
		this.shop_shipping = shop_shipping;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_nick() {
		return shop_nick;
	}

	public String getYouhou() {
		return youhou;
	}

	public void setYouhou(String youhou) {
		this.youhou = youhou;
	}
}
