package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 商家商品分类
 * A goods category of a shop (get_companyCategoryById).
 */
public class ShopGoodsBrand {
	/**
	 * Id and name are text, as sent.
	 */
	private String cat_id;
	private String cat_name;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}
}
