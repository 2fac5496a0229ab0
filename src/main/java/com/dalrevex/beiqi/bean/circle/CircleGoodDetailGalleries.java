package com.dalrevex.beiqi.bean.circle;

/**
 * 商圈商品图集
 * One picture of a shop goods item's gallery.
 */
public class CircleGoodDetailGalleries {
	/**
	 * The field name must match the reply key img_url, or the value stays null.
	 */
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
