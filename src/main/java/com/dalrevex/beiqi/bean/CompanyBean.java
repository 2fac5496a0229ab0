package com.dalrevex.beiqi.bean;

import java.io.Serializable;

/**
 * 公司介绍
 * One entry of the company list (get_companyList), passed on to the detail screen in a Bundle.
 */
public class CompanyBean implements Serializable {
	/**
	 * Kept fixed so a bean written into a Bundle reads back with this class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
