package com.dalrevex.beiqi.bean.fuli;

/**
 * 申请地址
 * One address of the user's address list on the free-trial application screen.
 */
public class ApplyListAddressBean {
	private String consignee;
	private String mobile;
	/**
	 * Province, city and district are separate; join them with address for the full line.
	 */
	private String province;
	private String city;
	private String district;
	private String address;

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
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

	public String getAddress() {
		return address;
	}
}
