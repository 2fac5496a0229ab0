/*
 * Saves, deletes and queries entity objects through one androidquery DbUtils, which picks the
 * table from each object's class. Every method catches its own exceptions. A failed save or delete
 * returns normally without telling the caller. A failed query comes back as false or null instead
 * of throwing.
 */
package com.dalrevex.beiqi.cache.service;

import android.content.Context;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.exception.DbException;
import com.androidquery.util.DbUtils;

import java.util.List;

/**
 * 操作数据库
 *
 */
public class DataOpService {
	private DbUtils dbUtils;

	public DataOpService(Context context) {
		this.dbUtils = DbUtils.create(context);
	}

	/**
	 * 对象集合存入数据库
	 *
	 * @param object
	 */
	public void addListDataToCache(List<Object> object) {
		try {
			dbUtils.saveAll(object);
		} catch (Exception e) {
		}
	}

	/**
	 * 对象存入数据库
	 *
	 * @param object
	 */
	public void addSingleDataToCache(Object object) {
		try {
			dbUtils.save(object);
		} catch (Exception e) {
		}
	}

	/**
	 * 从数据库中移除对象
	 *
	 * @param object
	 */
	public void removeSingleDataFromCache(Object object) {
		try {
			dbUtils.delete(object);
		} catch (DbException e) {
			// Only DbException is caught and its trace printed here; other runtime exceptions from
			// delete reach the caller, unlike the other methods.
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库中移除对象集合
	 *
	 * @param listObject
	 */
	public void removeListDataFromCache(List<Object> listObject) {
		try {
			dbUtils.deleteAll(listObject);
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否有对应的类型的对象存在
	 *
	 * @param classes
	 * @return
	 */
	public boolean DataisInCache(Class<?> classes) {
		try {
			List<?> executeQuery = dbUtils.findAll(classes);
			// A null result and an empty list both count as absent, so zero stored rows gives
			// false.
			if (executeQuery != null && executeQuery.size() > 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 从数据库中查询对象
	 *
	 * @param classes 对象的类
	 * @return
	 */
	public List<?> findAll(Class<?> classes) {
		// Stays null when the query throws, so callers must be ready for null as well as an empty
		// list.
		List<?> list = null;
		try {
			list = dbUtils.findAll(classes);
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 根据条件从数据库中查询对象
	 *
	 * @param classes 对象的类
	 * @return
	 */
	public List<?> findDataById(Class<?> classes, String columnNames,
	                            String value) {
		List<?> list = null;
		try {
			// Builds an equality filter on the given column, e.g. ("region_id", "110") selects
			// rows whose region_id equals 110; the column name is used as given.
			list = dbUtils.findAll(Selector.from(classes).where(
					WhereBuilder.b(columnNames, "=", value)));
		} catch (Exception e) {
		}
		return list;
	}

}
