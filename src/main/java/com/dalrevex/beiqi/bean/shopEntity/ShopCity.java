package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 市
 * The region object of a shop's area, filled by Gson; region_name is its name.
 */
public class ShopCity {
	/**
	 * Only region_name is read; it must match the reply key to be filled.
	 */
	private String region_name;

	public String getRegion_name() {
		return region_name;
	}
}
