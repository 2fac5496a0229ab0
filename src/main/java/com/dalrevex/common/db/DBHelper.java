/*
 * Creates and upgrades the app's local SQLite database, which holds an area table and four weather
 * tables. onCreate runs the five CREATE statements on first open. onUpgrade drops those same
 * tables and rebuilds them, so any version change discards their rows.
 */
package com.dalrevex.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "beiqi.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * and recreates the tables below.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String USERINFO_TABLE = "userinfo_table";
	public static final String AREA_TABLE = "area_table";
	public static final String COMPANY_INFO_TABLE = "company_info";
	public static final String WEATHER_PROVINCES_TABLE = "weather_provinces";
	public static final String WEATHER_CITYS_TABLE = "weather_citys";
	public static final String WEATHER_COMMON_CITY_TABLE = "weather_common_city";
	public static final String WEATHER_CHCHE_TABLE = "weather_cache";

	private static final String CREATE_WEATHER_PROVINCES_SQL = "CREATE TABLE "
			+ WEATHER_PROVINCES_TABLE
			+ " (_id Integer primary key autoincrement, name text, province_id integer);";

	/**
	 * The common-city table below uses these same columns in the same order.
	 */
	private static final String CREATE_WEATHER_CITYS_SQL = "CREATE TABLE "
			+ WEATHER_CITYS_TABLE
			+ " (_id Integer primary key autoincrement, province_id integer, name text, city_num integer);";

	private static final String CREATE_WEATHER_COMMON_CITY_SQL = "CREATE TABLE "
			+ WEATHER_COMMON_CITY_TABLE
			+ " (_id Integer primary key autoincrement, province_id integer, name text, city_num integer);";

	/**
	 * Every cache column except _id is text, including city_num and refresh_date. The city tables
	 * store city_num as integer instead.
	 */
	private static final String CREATE_WEATHER_CHCHE_SQL = "CREATE TABLE "
			+ WEATHER_CHCHE_TABLE
			+ " (_id Integer primary key autoincrement, phoneNumString text, city_num text, city_name text, weather_description text, weather_temperature text, wind_description text, refresh_date text, week text);";

	private static final String CREATE_AREA_TABLE_SQL = "CREATE TABLE "
			+ AREA_TABLE
			+ " (_id Integer primary key autoincrement, area_id integer, title text, pid integer, sort integer);";

	public DBHelper(Context context) {
		// Passing a null cursor factory uses the default cursor.
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_AREA_TABLE_SQL);
		db.execSQL(CREATE_WEATHER_PROVINCES_SQL);
		db.execSQL(CREATE_WEATHER_CITYS_SQL);
		db.execSQL(CREATE_WEATHER_COMMON_CITY_SQL);
		db.execSQL(CREATE_WEATHER_CHCHE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + AREA_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + WEATHER_PROVINCES_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + WEATHER_CITYS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + WEATHER_COMMON_CITY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + WEATHER_CHCHE_TABLE);

		onCreate(db);
	}
}
