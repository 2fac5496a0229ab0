package com.dalrevex.beiqi.bean.fuli;

/**
 * 报告详情
 * One trial report with its author, image, text and time; the goods it is about is attached with
 * setUseReportInfo.
 */
public class UserReportDetailBean {
	private String user_name;
	private String img;
	private String content;
	private String add_time;
	/**
	 * Null until setUseReportInfo; the report's own fields do not include the goods.
	 */
	private UseReportInfo useReportInfo;

	public String getUser_name() {
		return user_name;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public UseReportInfo getUseReportInfo() {
		return useReportInfo;
	}

	public void setUseReportInfo(UseReportInfo useReportInfo) {
		this.useReportInfo = useReportInfo;
	}
}
