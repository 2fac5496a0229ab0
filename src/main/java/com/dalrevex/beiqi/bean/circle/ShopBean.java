package com.dalrevex.beiqi.bean.circle;

/**
 * 商圈商家
 * A shop of a circle category list: id, name, picture, address and promotion words.
 */
public class ShopBean {
	private String shop_id;
	private String shop_name;
	private String img;
	private String address;
	/**
	 * Same values as ShopListBean, except promote_words in place of service_tel.
	 */
	private String promote_words;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getImg() {
		return img;
	}

	public String getAddress() {
		return address;
	}

	public String getPromote_words() {
		return promote_words;
	}
}
