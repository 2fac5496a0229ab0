package com.dalrevex.beiqi.bean.circle;

import java.io.Serializable;

/**
 * 商家轮播图
 * One picture of a shop's gallery; savepath is its path under the server root. Lists of it travel
 * in Bundles, so it is Serializable.
 */
public class ShopGallery implements Serializable {
	/**
	 * Same shape as GalleryPicture but not its subclass, so lists of the two types do not mix.
	 */
	private static final long serialVersionUID = 1L;

	private String savepath;

	public String getSavepath() {
		return savepath;
	}
}
