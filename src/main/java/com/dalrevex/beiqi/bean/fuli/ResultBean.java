package com.dalrevex.beiqi.bean.fuli;

/**
 * 提交结果
 * The whole reply of a submit request; status "1" is success.
 */
public class ResultBean {
	/**
	 * Text, not a number: "1".equals(status) also copes with a missing status.
	 */
	private String status;

	public String getStatus() {
		return status;
	}
}
