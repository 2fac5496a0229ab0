/*
 * Reads region rows (provinces, cities and districts) from the address table of a SQLite file in
 * the app's files directory and turns each row into a City. Each public query calls openDatabase,
 * reads through the shared database field, then closes its cursor and the database before
 * returning. Although the class extends SQLiteOpenHelper, these queries never use the database the
 * helper itself manages. Lookups of one region return the first matching row or a no-match value.
 * Lookups of many return a list that may be empty.
 */
package com.dalrevex.beiqi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalrevex.beiqi.bean.City;

import java.util.ArrayList;
import java.util.List;

public class MyDBHelper extends SQLiteOpenHelper{
	/**
	 * Set by openDatabase and released by closeDatabase; it is usable only between those two calls
	 * inside each query.
	 */
	private SQLiteDatabase database;
	private Context context;

	public MyDBHelper(Context context){
		// Registers the helper-managed file user_ip.db at version 1; none of the region queries
		// below read from that file.
		super(context, "user_ip.db", null, 1);
		// Kept so openDatabase can find the files directory on every call.
		this.context = context;
		}
	/**
	 * Creates no tables in user_ip.db; all region data comes from the separate address file opened
	 * in openDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		
	}
	/**
	 * Opens <files dir>/address.db read-write without the create flag, so the file must already
	 * exist there or SQLiteDatabase throws.
	 */
	public void openDatabase() {  
		  
        Log.i("info",context.getFilesDir().getPath()+"/address.db");
        database = SQLiteDatabase.openDatabase(context.getFilesDir().getPath()+"/address.db", null,SQLiteDatabase.OPEN_READWRITE);  
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	/**
	 * Needs a prior openDatabase; if none has run, the field is null and this call throws.
	 */
	public void closeDatabase(){
		database.close();
	}
	
	/**
	 * Checking isClosed first means a cursor that is already closed can be passed here without
	 * error.
	 */
	public void closeCursor(Cursor cursor){
		if(!cursor.isClosed()){
			cursor.close();
		}
	}
	
	// 查询出所有的地区信息
	public List<City> findProvice(){
		List<City> pros = new ArrayList<City>();
		//打开数据库
		openDatabase();
		// 执行查询
		 Cursor cursor = database.rawQuery("select * from address",null);
		 while(cursor.moveToNext()){
			 // Column indexes are looked up by name on each row; a column missing from the table
			 // gives index -1, and the read then fails.
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 pros.add(new City(regionId, parentId, regionName, regionType, agencyId));
		 }
		 closeCursor(cursor);
		 // Cursor and database are both closed before returning; the City objects hold only copied
		 // strings, so they stay usable afterwards.
		 closeDatabase();
		 return pros;
	}
	/**
	 * 定位的城市信息
	 * 
	 **/
	public City Loaction(String location){
		openDatabase();
		// Matches on the user_city column, not region_name, and keeps only the first matching row;
		// with no match city stays null.
		Cursor cursor=database.rawQuery("select * from address where user_city=?", new String[]{location});
		City city=null;
		if(cursor.moveToFirst()){
			String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 city=new City(regionId, parentId, regionName, regionType, agencyId);
		}
		closeCursor(cursor);
		closeDatabase();
		return city;
		
	}
	
	/**
	 * 定位的省份信息
	 *
	 **/
	public City LoactionProvice(String location){
		openDatabase();
		// Same steps as Loaction, but matched on the user_Province column.
		Cursor cursor=database.rawQuery("select * from address where user_Province=?", new String[]{location});
		City city=null;
		if(cursor.moveToFirst()){
			String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
			String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			city=new City(regionId, parentId, regionName, regionType, agencyId);
		}
		closeCursor(cursor);
		closeDatabase();
		return city;

	}


	/**
	 * 获取所有的省份
	 * @return
	 */
	public ArrayList<City> getProvice(){
		ArrayList<City> citys=new ArrayList<City>();
		openDatabase();
		//获取所有的省份信息,省份的类型为1，市为2
		Cursor cursor=database.rawQuery("select * from address where region_type=?", new String[]{"1"});
		while(cursor.moveToNext()){
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 citys.add(new City(regionId, parentId, regionName, regionType, agencyId));
		 }
		 closeCursor(cursor);
		 closeDatabase();
		return citys;
		
	}

	/**
	 * 通过省份的id,获取该城市
	 */
	public ArrayList<City> getCityByParentId(String parentId){
		ArrayList<City> citys=new ArrayList<City>();
		openDatabase();
		//根据传过来的省份id,获取该省份下的所有城市信息，返回给用户选择
		Cursor cursor=database.rawQuery("select * from address where parent_id=?", new String[]{parentId});
		while(cursor.moveToNext()){
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentid = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 citys.add(new City(regionId, parentid, regionName, regionType, agencyId));
		 }
		closeCursor(cursor);
		closeDatabase();
		return citys;
		
	}

	/**
	 * 通过名称和类型查询出地区
	 */
	public City getCity(String regionName,String regionType){
		openDatabase();
		//根据地区的名称和类型查询地区的信息
		Cursor cursor=database.rawQuery("select * from address where region_name=? and region_type=?", new String[]{regionName,regionType});
		City city=null;
		if(cursor.moveToFirst()){
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentid = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String region_Name = cursor.getString(cursor.getColumnIndex("region_name"));
			 String region_Type = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			city= new City(regionId, parentid, region_Name, region_Type, agencyId);
		}
		closeCursor(cursor);
		closeDatabase();
		return city;
		
	}

	/**
	 * 通过区的父id查询出区
	 */
	public City getCity(String parent_idStr){
		openDatabase();
		//根据区父的id查询出区的信息
		Cursor cursor=database.rawQuery("select * from address where parent_id=?", new String[]{parent_idStr});
		City city=null;
		if(cursor.moveToFirst()){
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentid = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 city=new City(regionId, parentid, regionName, regionType, agencyId);
		}
		closeCursor(cursor);
		closeDatabase();
		return city;
	
		
	}

	/**
	 * 获取城市id
	 * @param cityName
	 * @return
	 */
	public String getReginId(String cityName){
		openDatabase();
		//获取城市的id,方便数据的传递
		Cursor cursor=database.rawQuery("select region_id from address where region_name=?", new String[]{cityName});
		// An empty string, not null, means no match here, unlike getCityAccoundArea, which returns
		// null.
		String regionId="";
		if(cursor.moveToFirst()){
			regionId = cursor.getString(cursor.getColumnIndex("region_id"));
		}
		closeCursor(cursor);
		closeDatabase();
		return regionId;
		
	}

	/**
	 * 根据地区的id获得该地区的名字
	 * @param regionIdStr
	 * @return
	 */
	public String getCityAccoundArea(String regionIdStr){
		openDatabase();
		Cursor cursor=database.rawQuery("select * from address where region_id=?", new String[]{regionIdStr});
		String areaName=null;
		if(cursor.moveToFirst()){
			 // Only region_name is read from the row, even though every column is selected.
			 areaName = cursor.getString(cursor.getColumnIndex("region_name"));
			
		}
		closeCursor(cursor);
		closeDatabase();
		return areaName;
	}

	/**
	 * 根据城市的的id，找出该城市下的所有地区
	 */
	public ArrayList<City> getAreaAccountCity(String parentId){
		ArrayList<City> citys=new ArrayList<City>();
		openDatabase();
		Cursor cursor=database.rawQuery("select * from address where parent_id=?", new String[]{parentId});
		while(cursor.moveToNext()){
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentid = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 citys.add(new City(regionId, parentid, regionName, regionType, agencyId));
		 }
		 closeCursor(cursor);
		 closeDatabase();
		 return citys;
	}

	/**
	 * Returns every region of type "2", the city level according to the comment in getProvice,
	 * across all provinces, using the same open, read and close steps as the other queries.
	 */
	public List<City> getAllCity(){
		List<City> citys=new ArrayList<City>();
		openDatabase();
		Cursor cursor=database.rawQuery("select * from address where region_type=?", new String[]{"2"});
		while(cursor.moveToNext()){
			 String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
			 String parentid = cursor.getString(cursor.getColumnIndex("parent_id"));
			 String regionName = cursor.getString(cursor.getColumnIndex("region_name"));
			 String regionType = cursor.getString(cursor.getColumnIndex("region_type"));
			 String agencyId = cursor.getString(cursor.getColumnIndex("agency_id"));
			 citys.add(new City(regionId, parentid, regionName, regionType, agencyId));
		 }
		 closeCursor(cursor);
		 closeDatabase();
		 return citys;
		
	}
	
}
