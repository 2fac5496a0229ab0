/*
 * Contract for turning a JSON object into a list of entities or into a single one.
 */
package com.dalrevex.minicourses.netservice;

import java.util.List;

import org.json.JSONObject;

public interface IDataPase<T> 
{
	public List<T> dataPase(JSONObject jsonObject);
	
	public T getData(JSONObject jsonObject);

}
