package com.dalrevex.beiqi.bean;

/**
 * 收货地址
 * One entry of the address list ("info" of getMyAddressList), filled by Gson; field names are the
 * JSON keys.
 */
public class Address {
	/**
	 * Field names are the JSON keys; renaming one leaves it null after parsing. There are no
	 * setters, so values come only from Gson.
	 */
	private String address_id;
	private String consignee;
	private String country;
	private String province;
	private String city;
	private String district;
	private String mobile;
	private String zipcode;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getMobile() {
		return mobile;
	}

	public String getZipcode() {
		return zipcode;
	}
}
