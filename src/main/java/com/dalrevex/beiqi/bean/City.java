package com.dalrevex.beiqi.bean;

/**
 * 地区
 * One row of the region table (address database): its id, the id of the region that contains it,
 * its name, its level and its agency id.
 */
public class City {
	private String region_id;
	private String parent_id;
	private String region_name;
	private String region_type;
	private String agency_id;

	/**
	 * Arguments follow the region table's columns. A city row (type 2) has as parent_id the
	 * region_id of its province (type 1).
	 */
	public City(String region_id, String parent_id, String region_name, String region_type,
			String agency_id) {
		this.region_id = region_id;
		this.parent_id = parent_id;
		this.region_name = region_name;
		this.region_type = region_type;
		this.agency_id = agency_id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
