package com.belrefen.glive.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local table of subscribed lives: glive_info(_id, gliveId, date yyyyMMdd).
 */
class LiveDbHelper extends SQLiteOpenHelper {

    LiveDbHelper(Context context) {
        super(context, "glive.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table glive_info (_id integer primary key autoincrement, gliveId integer, date text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
