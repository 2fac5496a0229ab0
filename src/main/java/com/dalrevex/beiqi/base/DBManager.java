package com.dalrevex.beiqi.base;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalrevex.common.db.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs queries on the app database (beiqi.db, created by DBHelper with the weather province and
 * city tables) and hands each row back as a column-name to value map. The province and city tables
 * are filled from the region database (files/address.db, copied from the assets at the start).
 */
public class DBManager {

	private DBHelper helper;
	private File regions;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// Only the path is built here; the file may not exist yet, and fillRegions checks that on
		// each call.
		regions = new File(context.getFilesDir(), "address.db");
	}

	/** Fills the empty province and city tables from the region database's rows of type 1 and 2. */
	private void fillRegions() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Runs only while the province table is empty and the region file is present. If the file
		// holds no type-1 rows the table stays empty, so every later query tries again.
		if (DatabaseUtils.queryNumEntries(db, DBHelper.WEATHER_PROVINCES_TABLE) > 0 || !regions.exists()) {
			return;
		}
		// The path is bound as an argument, so it needs no quoting inside the SQL.
		db.execSQL("ATTACH DATABASE ? AS region", new Object[] { regions.getPath() });
		try {
			db.execSQL("INSERT INTO weather_provinces (name, province_id) SELECT region_name, region_id FROM region.address WHERE region_type = ?",
					new Object[] { "1" });
			db.execSQL("INSERT INTO weather_citys (province_id, name, city_num) SELECT parent_id, region_name, region_id FROM region.address WHERE region_type = ?",
					new Object[] { "2" });
		} finally {
			// Detaches even after a failed insert; a still-attached "region" would make the next
			// ATTACH under that name fail.
			db.execSQL("DETACH DATABASE region");
		}
	}

	/**
	 * Runs the query with its bound arguments and returns one map per row, keyed by column name.
	 * The bean names the row type the caller expects; every column of the row is kept, so the
	 * keys are the table's own column names (e.g. "name", "province_id", "city_num").
	 */
	public List<Map<String, Object>> query2ListMap(String sql, String[] args, Object bean) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Called before every query, so the region tables are filled before the first read of
		// them.
		fillRegions();
		SQLiteDatabase db = helper.getReadableDatabase();
		// args must hold one value per ? in sql, or be null when there are none.
		Cursor cursor = db.rawQuery(sql, args);
		try {
			String[] columns = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < columns.length; i++) {
					// Values keep their SQLite storage type: INTEGER comes back as Long and FLOAT
					// as Double, so callers cast to those, not to Integer or Float.
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_NULL:
						// The key is kept with a null value, so containsKey is true even for a
						// null column.
						row.put(columns[i], null);
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(columns[i], cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(columns[i], cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						row.put(columns[i], cursor.getBlob(i));
						break;
					default:
						// Text columns land here.
						row.put(columns[i], cursor.getString(i));
						break;
					}
				}
				list.add(row);
			}
		} finally {
			// Closed even when reading throws. No rows gives an empty list, never null.
			cursor.close();
		}
		return list;
	}

	public void close() {
		// Queries after this reopen the database through the helper.
		helper.close();
	}
}
