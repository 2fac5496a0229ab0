package com.dalrevex.beiqi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local sign-in record that SignService reads and writes: table "sign" with one row per
 * sign-in, holding the day of the month and the points it gave.
 */
public class SignDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "sign.db";
	/**
	 * Raising this runs onUpgrade, which wipes the sign table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * IF NOT EXISTS keeps onCreate harmless when the table is already there.
	 */
	private static final String CREATE_SIGN_SQL = "CREATE TABLE IF NOT EXISTS sign "
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, day INTEGER, amount INTEGER)";

	public SignDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SIGN_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table loses every stored sign-in on any version rise.
		db.execSQL("DROP TABLE IF EXISTS sign");
		onCreate(db);
	}
}
