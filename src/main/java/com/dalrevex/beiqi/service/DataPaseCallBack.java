package com.dalrevex.beiqi.service;

import java.util.List;

/**
 * @ClassName: DataPaseCallBack<T>
 * @Description:数据解析回调接口
 * @param <T>
 */
public interface DataPaseCallBack<T> {

	/**服务器返回数据为空
	 */
	void empty();
	/**
	 * 服务器返回数据错误
	 */
	void netError();
	/**解析成功返回实体数据
	 */
	void callback(List<T> data);
	
	/**
	 * Used when "info" holds a single object rather than a list.
	 */
	void callback(T data);

}
