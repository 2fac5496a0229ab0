/*
 * Adapts the IDataCache contract to DataOpService: each method passes its argument unchanged to
 * the matching service call, so storage, lookups and error handling all happen in that service.
 */
package com.dalrevex.beiqi.cache;

import android.content.Context;

import com.dalrevex.beiqi.cache.service.DataOpService;

import java.util.List;

/**
 * 数据缓存的实现类
 * @param <K>
 */
public class DataCacheImpl<K> implements
		IDataCache {
	/**
	 * Created once in the constructor, so every operation on one instance goes through the same
	 * service and its DbUtils.
	 */
	private DataOpService dataOpService;

	public DataCacheImpl(Context context) {
		this.dataOpService = new DataOpService(context);
	}

	@Override
	public void removeCache(Object object) {
		this.dataOpService.removeSingleDataFromCache(object);
	}

	@Override
	public void addCache(Object object) {
		this.dataOpService.addSingleDataToCache(object);
	}

	@Override
	public void addListCache(List objectList) {
		this.dataOpService.addListDataToCache(objectList);
	}

	@Override
	public void removeListCache(List objectList) {
		this.dataOpService.removeListDataFromCache(objectList);
	}

	@Override
	public boolean dataIsInCache(Class classes) {
		// True only when at least one object of the given class is stored; a failed query also
		// gives false.
		return dataOpService.DataisInCache(classes);
	}

	@Override
	public List findAll(Class classes) {
		return dataOpService.findAll(classes);
	}

	@Override
	public List findObjectById(Class classes, String columnNames, String value) {
		return dataOpService.findDataById(classes, columnNames, value);
	}

}
