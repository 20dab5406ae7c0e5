/*
 * Gives one shared helper for the time table. getInstance builds the object on first call, and its
 * constructor creates the static SQLite helper from the application context. Each synchronized
 * method opens the database, performs one insert, query or update, and closes it again, so calls
 * through this instance run one after another.
 */
package com.zalrabex.kids.mode_new.tecno.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.vo.Age;

import java.util.ArrayList;
import java.util.List;

public class SQLiteUtils {
	
	private static  SQLiteUtils instance;
	private  static SQLite sqlite;
	private  SQLiteDatabase database;
	private SQLiteUtils() {
		if (sqlite==null) {
			sqlite=new SQLite(BaseApplication.getInstance().getApplicationContext());
		}
	}
	public static SQLiteUtils getInstance(){
		if (instance==null) {
			instance=new SQLiteUtils();
		}
		return instance;	
	}
	public synchronized void insertTime(Age age){
		database=sqlite.getWritableDatabase();	
		ContentValues values=new ContentValues();
		values.put(Constants.KEY, age.getAge());
		database.insert(Constants.TIME, "_id", values);
		database.close();
	}
	/**
	 * Selects rows whose name column equals the argument and wraps each row's KEY value in an Age.
	 * The cursor and database are closed in finally even if the query throws, and no match gives
	 * an empty list.
	 */
	public synchronized List<Age> queryTime(String name){
		database=sqlite.getReadableDatabase();		
		List<Age> list=new ArrayList<Age>();
		Cursor cursor=null;
		try {
			cursor=database.query(Constants.TIME,null,"name=?",new String[]{name},null, null, null);
			while (cursor.moveToNext()) {
				list.add(new Age(cursor.getString(cursor.getColumnIndex(Constants.KEY))));
			}
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
			database.close();
		}
		return list;
		
	}
	public synchronized void updateTime(Age age){
		database=sqlite.getWritableDatabase();	
		ContentValues values=new ContentValues();
		values.put(Constants.KEY, age.getKEY());
		database.update(Constants.TIME, values, Constants.KEY+"=?", new String[]{age.getID()});
		database.close();
	}
}
