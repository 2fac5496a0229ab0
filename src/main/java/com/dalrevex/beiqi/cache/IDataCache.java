package com.dalrevex.beiqi.cache;

import java.util.List;

/**
 * 数据缓存的接口
 * @param <T>
 */
public interface IDataCache<T> {
	/**
	 * 对象存入缓存中
	 * @param object
	 */
	public void addCache(T object);

	/**
	 * 对象集合存入缓存中
	 * @param objectList
	 */
	public void addListCache(List<T> objectList);

	/**
	 * 从缓存中查询对象集合
	 * @param classes 对象的类
	 * @return
	 */
	public List<Object> findAll(Class<?> classes);

	/**
	 * 从缓存中查询对象
	 * @param classes 对象的类
	 * @param columnName 数据表的列名
	 * @param value 列的值
	 * @return
	 */
	public List<T> findObjectById(Class<?> classes, String columnName,
			String value);

	/**
	 * 判断是否有对应的类型的对象存在
	 * @param classes
	 * @return
	 */
	public boolean dataIsInCache(Class<?> classes);

	/**
	 * 从缓存中移除对象
	 * @param object
	 */
	public void removeCache(T object);

	/**
	 * 从缓存中移除对象集合
	 * @param objectList
	 */
	public void removeListCache(List<T> objectList);
}
