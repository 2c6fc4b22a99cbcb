/*
 * Keeps in SQLite, for each request tag, the day value from DateUtil.getToday at the time it was
 * cached. updateDB writes the row, getTimestamp reads it and deleteItem removes it.
 */
package com.eltavo.constellations.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltavo.constellations.utils.DateUtil;

/**
 * 请求缓存的记录：每个请求（tag）缓存到哪一天（yyyyMMdd）
 */
public class DAO {
	private static final String DB_NAME = "request_cache.db";
	private static final String TABLE = "cache";

	private DBHelper helper;

	public DAO(Context context) {
		// The application context keeps the helper from holding on to an activity.
		helper = new DBHelper(context.getApplicationContext());
	}

	/** 缓存的日期，没有记录时为 0 */
	public int getTimestamp(String tag) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "timestamp" }, "tag=?", new String[] { tag }, null, null, null);
		try {
			// The cursor is closed in finally even if reading throws; 0 means there is no row.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 记下今天缓存了这个请求 */
	public void updateDB(String tag) {
		ContentValues values = new ContentValues();
		values.put("tag", tag);
		values.put("timestamp", DateUtil.getToday());
		// replace inserts or overwrites on a key conflict, so each tag has one row.
		helper.getWritableDatabase().replace(TABLE, null, values);
	}

	/** 删除这个请求的记录 */
	public void deleteItem(String tag) {
		helper.getWritableDatabase().delete(TABLE, "tag=?", new String[] { tag });
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// Schema version 1.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// tag as primary key is what turns replace into an update.
			db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, timestamp INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
