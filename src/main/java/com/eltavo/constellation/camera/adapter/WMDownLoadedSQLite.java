/*
 * Keeps one SQLite row per downloaded watermark series in the wm_downloaded table of
 * constellation.db, looked up by resid, together with the local folder of its files. Callers share
 * one helper from newInstance, whose constructor opens the writable database at once, so onCreate
 * has made the table before any other method runs. Every other method uses the db field: the bean
 * insertBooks replaces a row, getParts reads every row back as SQBean objects, and the remaining
 * helpers query, count or delete by resid or in bulk.
 */
package com.eltavo.constellation.camera.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvatix.utils.lg.Lg;

import java.util.HashMap;
import java.util.List;

public class WMDownLoadedSQLite extends SQLiteOpenHelper {

    private Context mContext;
    private final static String DB_NAME = "constellation.db";
    private static final String TABLE_NAME = "wm_downloaded";
    private SQLiteDatabase db;
    private static WMDownLoadedSQLite opHelper = null;
    /**
     * The context and version 1 come from the first call; later calls return that same helper and
     * ignore their context argument.
     */
    public static WMDownLoadedSQLite newInstance(Context cxt) {
        if (opHelper == null) {
            opHelper = new WMDownLoadedSQLite(cxt, DB_NAME, null, 1);
        }
        return opHelper;
    }

    public WMDownLoadedSQLite(Context context, String name,
                                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        db = getWritableDatabase();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The if-not-exists guard lets this run against a file that already has the table without
        // failing.
        String sql = "create table if not exists " + TABLE_NAME +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT,resid INTEGER" +
                ",resname TEXT,ename TEXT,downloadUrl TEXT,description TEXT," +
                "size INTEGER,num INTEGER,dataline INTEGER,classid INTEGER," +
                "coverImg TEXT,tag TEXT,uid INTEGER,ruid INTEGER," +
                "wmpath TEXT)";

        db.execSQL(sql);
    }
    /**
     * No migration steps run; newInstance only ever opens version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Deleting first leaves at most one row per resid from this path. Integer keys are unboxed, so
     * a missing key or a non-Integer value throws; for any key after resid that happens after the
     * old row has already been deleted.
     */
    public void insertBooks(SQBean sqbean) {

        HashMap<String,Object> map =sqbean.getRowsBean();
        deleteItem((int)map.get("resid"));
        ContentValues values = new ContentValues();
        values.put("resid", (int)map.get("resid"));
        values.put("resname", (String)map.get("resname"));
        values.put("ename", (String)map.get("ename"));
        values.put("downloadUrl", (String)map.get("downloadUrl"));
        values.put("description", (String)map.get("description"));
        values.put("size", (int)map.get("size"));
        values.put("num", (int)map.get("num"));
        values.put("dataline", (int)map.get("dataline"));
        values.put("classid", (int)map.get("classid"));
        values.put("coverImg", (String)map.get("coverImg"));
        values.put("tag", (String)map.get("tag"));
        values.put("uid", (String)map.get("uid"));
        values.put("ruid",(String)map.get("ruid"));
        String path = sqbean.getWmLocalUrl();
        values.put("wmpath", path);
        db.insert(TABLE_NAME, "_id", values);
    }

    /**
     * Adds a partial row only when resid is absent, so unlike the bean overload it never replaces;
     * the columns it skips stay NULL.
     */
    public void insertBooks(int resid, String resname,String downloadUrl, String description,
                            String coverImg, int num) {
        if(isExits(resid))
            return;
        ContentValues values = new ContentValues();
        values.put("resid", resid);
        values.put("resname", resname);
        values.put("downloadUrl", downloadUrl);
        values.put("description", description);
        values.put("num", num);
        values.put("coverImg", coverImg);
        db.insert(TABLE_NAME, "_id", values);
    }

    /**
     * Empties the caller's list and refills it with one SQBean per row; on an empty table
     * moveToFirst fails, the cursor sits after the last row and the loop is skipped, leaving the
     * list empty.
     */
    public void getParts(List<SQBean> lists) {
        lists.clear();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQBean bean = new SQBean();
            HashMap<String,Object> item = new HashMap<>();

            item.put("resid", cursor.getInt(cursor.getColumnIndex("resid")));
            item.put("resname", cursor.getString(cursor.getColumnIndex("resname")));
            item.put("ename", cursor.getString(cursor.getColumnIndex("ename")));
            item.put("downloadUrl", cursor.getString(cursor.getColumnIndex("downloadUrl")));
            item.put("description", cursor.getString(cursor.getColumnIndex("description")));
            item.put("size", cursor.getInt(cursor.getColumnIndex("size")));

            item.put("num", cursor.getInt(cursor.getColumnIndex("num")));
            item.put("dataline", cursor.getLong(cursor.getColumnIndex("dataline")));
            item.put("classid", cursor.getInt(cursor.getColumnIndex("classid")));
            item.put("coverImg", cursor.getString(cursor.getColumnIndex("coverImg")));
            item.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
            item.put("uid", cursor.getInt(cursor.getColumnIndex("uid")));
            item.put("ruid", cursor.getInt(cursor.getColumnIndex("ruid")));
            String  path = cursor.getString(cursor.getColumnIndex("wmpath"));
            bean.setRowsBean(item);
            bean.setWmLocalUrl(path);
            lists.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Removes every row with this resid; a resid with no rows is a no-op.
     */
    public void deleteItem(int resid){
        String[] args={String.valueOf(resid)};
        db.delete(TABLE_NAME, "resid=?", args);
    }

    /**
     * True when at least one row has this resid.
     */
    public Boolean isExits(int resid){
        Boolean isExits = false;
        String sql = "select * from " + TABLE_NAME +" where resid=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(resid)});
        if(cursor.moveToFirst())
            isExits = true;
        cursor.close();
        return isExits;
    }

    /**
     * Returns the first matching row's wmpath, or null when no row matches.
     */
    public String getWmPathFromResId(int resid){

        String sql = "select * from " + TABLE_NAME +" where resid=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(resid)});
        String path = null;
        if(!cursor.moveToFirst())
            return path;
        path = cursor.getString(cursor.getColumnIndex("wmpath"));
        return path;
    }
    /**
     * Counts rows by fetching them all and reading the cursor count; an exception is printed and
     * yields 0. The catch closes and nulls the cursor so the finally block does not close it a
     * second time.
     */
    public int getItemNum(){
        int numTemp = 0;
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql,null);
            numTemp = cursor.getCount();
        }catch (Exception e){
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return numTemp;
    }

    /**
     * Deletes all rows; an exception is caught and handed to Lg.d rather than thrown to the
     * caller.
     */
    public void clearWMDatabase(){
        try {
            db.delete(TABLE_NAME, null, null);
        }catch (Exception e){
            Lg.d("  "+ e.toString());
        }
    }
}
