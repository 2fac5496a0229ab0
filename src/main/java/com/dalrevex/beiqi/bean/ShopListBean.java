package com.dalrevex.beiqi.bean;

/**
 * 商家列表
 * One shop of the market list: id, name, picture, address and service phone.
 */
public class ShopListBean {
	/**
	 * No constructor or setter fills these; they are set by field name from outside, so renaming a
	 * field loses its value.
	 */
	private String shop_id;
	private String shop_name;
	private String img;
	private String address;
	private String service_tel;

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

	public String getService_tel() {
		return service_tel;
	}
}
