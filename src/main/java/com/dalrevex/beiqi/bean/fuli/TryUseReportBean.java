package com.dalrevex.beiqi.bean.fuli;

import java.util.List;

/**
 * 试用报告
 * A trial goods item with the reports written about it. The reports come separately and are
 * attached with setUseReportInfos.
 */
public class TryUseReportBean {
	private String goods_id;
	private String goods_img;
	/**
	 * Null until setUseReportInfos; the bean brings no reports of its own.
	 */
	private List<UseReportInfo> useReportInfos;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public List<UseReportInfo> getUseReportInfos() {
		return useReportInfos;
	}

	public void setUseReportInfos(List<UseReportInfo> useReportInfos) {
		this.useReportInfos = useReportInfos;
	}
}
