/*
 * Opens DBHelper's database through the Robolectric application and lists sqlite_master to check
 * that creation makes the area table and the four weather tables. It also checks that reopening at
 * version 2 keeps the tables but leaves them without their old rows.
 */
package com.dalrevex.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DBHelper: the area and weather tables of beiqi.db. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Collects every table name, including ones Android adds itself such as android_metadata, so
     * checks use contains rather than exact equality.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void createMakesTheAreaAndWeatherTables() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> names = tables(db);
        for (String t : new String[]{DBHelper.AREA_TABLE, DBHelper.WEATHER_PROVINCES_TABLE, DBHelper.WEATHER_CITYS_TABLE,
                DBHelper.WEATHER_COMMON_CITY_TABLE, DBHelper.WEATHER_CHCHE_TABLE}) {
            assertTrue(t, names.contains(t));
        }
        // This insert succeeds only if weather_citys has the province_id, name and city_num
        // columns.
        db.execSQL("insert into weather_citys (province_id, name, city_num) values (27, '西安', 101110101)");
        db.close();
    }

    @Test
    public void upgradeRecreatesTheTablesEmpty() {
        SQLiteDatabase v1 = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        v1.execSQL("insert into area_table (area_id, title, pid, sort) values (2, '北京', 1, 0)");
        v1.close();
        // Reopening the same database file at version 2 after a row was added shows the upgrade
        // leaves area_table empty while the weather cache table still exists.
        SQLiteDatabase v2 = new DBHelper(RuntimeEnvironment.getApplication(), DBHelper.DATABASE_NAME, null, 2)
                .getWritableDatabase();
        try (Cursor c = v2.rawQuery("select count(*) from area_table", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        assertTrue(tables(v2).contains(DBHelper.WEATHER_CHCHE_TABLE));
        v2.close();
    }
}
