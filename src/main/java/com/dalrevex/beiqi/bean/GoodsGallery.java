package com.dalrevex.beiqi.bean;

/**
 * 商品图集
 * One picture of a goods gallery. When a goods item has no gallery the screens build one by hand
 * from the main image, so img_url has a setter.
 */
public class GoodsGallery {
	/**
	 * Relative to the server root, whether parsed or set by hand.
	 */
	private String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
