/*
 * Default IDataPase whose two methods both return null; subclasses override dataPase or getData to
 * map JSON into entities.
 */
package com.dalrevex.minicourses.netservice;

import java.util.List;

import org.json.JSONObject;

/**
 * 默认实现，使用者只需要对dataPase方法进行<br>
 * 重写即可，不用直接实现该接口，<br>
 * 
 * @param <T> 实体对象
 * */
public class AbsDataPase<T> implements IDataPase<T>
{

	@Override
	public List<T> dataPase(JSONObject jsonObject)
	{
		return null;
	}

	@Override
	public T getData(JSONObject jsonObject)
	{
		return null;
	}
}
