package com.dalrevex.beiqi.bean.circle;

import java.io.Serializable;

/**
 * One picture of a shop's gallery; savepath is its path under the server root. Lists of it travel
 * in Bundles, so it is Serializable. The shop's three galleries (全部, 宝宝, 环境) share this shape.
 */
public abstract class GalleryPicture implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Relative path; prefix the server root before loading it as an image.
	 */
	private String savepath;

	public String getSavepath() {
		return savepath;
	}
}
