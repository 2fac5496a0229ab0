/*
 * Stores and reads sign records, each a day and an amount, in the sign table of the database that
 * SignDbHelper manages. Writes open a writable database and close it afterwards. Reads get the
 * helper's readable database and return a Sign, a list of them, or null.
 */
package com.dalrevex.beiqi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrevex.beiqi.bean.Sign;

import java.util.ArrayList;
import java.util.List;

public class SignService {
	private SignDbHelper myDbHelper;
	public SignService(Context context) {
		this.myDbHelper=new SignDbHelper(context);
	}
	public void saveSignInfo(int day, int amount){
		SQLiteDatabase db=myDbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("day", day);
		values.put("amount", amount);
		// Each call appends a new row, so saving the same day twice leaves two rows for that day.
		db.insert("sign", null, values);
		db.close();
	}
	
	public Sign findSignInfo(){
		//1、获取查询器
		int day;
		int amount;
		SQLiteDatabase db=myDbHelper.getReadableDatabase();
		 Cursor cursor= db.rawQuery("select * from sign", null);
		 Sign sign=null;
		 // moveToLast takes the final row the query yields; with an empty table sign stays null.
		 if(cursor.moveToLast()){
			 day=cursor.getInt(cursor
					.getColumnIndex("day"));
			 amount=cursor.getInt(cursor.getColumnIndex("amount"));
			 sign=new Sign(day, amount);
		 }
		 
		return sign;
	}
	
	public List<Sign> findAllSignInfo(){
		//1、获取查询器
		int day;
		int amount;
		List<Sign> signs=new ArrayList<Sign>();
		SQLiteDatabase db=myDbHelper.getReadableDatabase();
		 Cursor cursor= db.rawQuery("select * from sign", null);
		 Sign sign=null;
		 // Rows are added in the order the query returns them; an empty table gives an empty list,
		 // never null.
		 while(cursor.moveToNext()){
			 day=cursor.getInt(cursor
					.getColumnIndex("day"));
			 amount=cursor.getInt(cursor.getColumnIndex("amount"));
			 sign=new Sign(day, amount);
			 signs.add(sign);
		 }
		 cursor.close();
		return signs;
	}
	public Sign findSign(String day){
		SQLiteDatabase db=myDbHelper.getReadableDatabase();
		// Only the first row whose day matches is read; null is returned when that day has no row.
		Cursor cursor=db.rawQuery("select * from sign where day=?", new String[]{day});
		int day1;
		int amount;
		 Sign sign=null;
		 if(cursor.moveToFirst()){
			 day1=cursor.getInt(cursor
					.getColumnIndex("day"));
			 amount=cursor.getInt(cursor.getColumnIndex("amount"));
			 sign=new Sign(day1, amount);
		 }
		return sign;
	}
	
	public void deleteSignInfo(){
		SQLiteDatabase db=myDbHelper.getWritableDatabase();
		// Removes every sign row but keeps the table itself, so saveSignInfo still works
		// afterwards.
		db.execSQL("delete from sign");
		db.close();
	}
}
