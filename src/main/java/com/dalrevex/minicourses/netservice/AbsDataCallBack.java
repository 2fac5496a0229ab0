/*
 * Empty base implementation of IDataCallBack, so subclasses override only the callbacks they need.
 */
package com.dalrevex.minicourses.netservice;

import org.json.JSONObject;

/**
 * 接口数据回掉，对返回的JSON类型进行解析，把通用错误信息进行封装
 * */
public abstract class AbsDataCallBack implements IDataCallBack 
{

	public void empty()
	{
		
	}

	public void netError() 
	{
		
	}

	@Override
	public void callBack(JSONObject jsonObject)
	{
		
	}

}
