/*
 * Callback contract: callBack takes a JSON object, while empty and netError are separate
 * no-argument notifications.
 */
package com.dalrevex.minicourses.netservice;

import org.json.JSONObject;

/**
 * 接口数据回掉，对返回的JSON类型进行解析，把通用错误信息进行封装
 * */
public interface IDataCallBack {
	public void callBack(JSONObject jsonobject);

	public void empty();

	public void netError();
}
