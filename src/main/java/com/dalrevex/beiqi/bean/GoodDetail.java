package com.dalrevex.beiqi.bean;

/**
 * 商品图集图片
 * One picture of a goods gallery (get_goodsGallery): img_url is its path under the server root.
 */
public class GoodDetail {
	/**
	 * A relative path; prefix the server root to load it.
	 */
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
