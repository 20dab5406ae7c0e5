/*
 * Opens the app database named by Constants.DATABASE at schema version 1 and, when the file is
 * first created, builds the time table with an autoincrement integer id and a varchar(20) key
 * column; onUpgrade does nothing.
 */
package com.zalrabex.kids.mode_new.tecno.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrabex.kids.mode_new.tecno.util.Constants;

public class SQLite  extends SQLiteOpenHelper {
    private static final int version = 1;
    public SQLite(Context context) {
        super(context, Constants.DATABASE, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String time="create table IF NOT EXISTS "+ Constants.TIME+" ( "+Constants._ID + " integer primary key autoincrement,"+ Constants.KEY+" varchar(20));";
        db.execSQL(time);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
