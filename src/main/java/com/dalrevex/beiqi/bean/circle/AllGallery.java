package com.dalrevex.beiqi.bean.circle;

import java.io.Serializable;

/**
 * 全部图集
 * One picture of a shop's gallery; savepath is its path under the server root. Lists of it travel
 * in Bundles, so it is Serializable.
 */
public class AllGallery implements Serializable {
	private static final long serialVersionUID = 1L;

	private String savepath;

	public String getSavepath() {
		return savepath;
	}
}
