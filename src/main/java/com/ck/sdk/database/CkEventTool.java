/*
 * Appends one row per game event (a name, a JSON detail and a millisecond time) to a SQLite table
 * that UploadEventRunable reads and trims through open. Each save opens a fresh helper and
 * writable database on CKSDK's application and closes it when the insert ends.
 */
package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Stores the game's events (init, exit, pay start) in SQLite until UploadEventRunable has sent
 * them to the CK server.
 */
public class CkEventTool {
    static final String DB_NAME = "ck_event.db";
    static final String TABLE = "event";

    public static void setInit() {
        save("init", new JSONObject());
    }

    public static void setExit(int exitType) {
        // JSONObject.put declares a checked exception, so setExit and setPayStart catch and log
        // failures, including any the insert throws; setInit does not.
        try {
            save("exit", new JSONObject().put("exitType", exitType));
        } catch (Exception e) {
            LogUtil.i("CkEventTool", "setExit failed: " + e);
        }
    }

    public static void setPayStart(String paySdk, long productId, int count) {
        try {
            save("payStart", new JSONObject().put("paySdk", paySdk).put("productId", productId).put("count", count));
        } catch (Exception e) {
            LogUtil.i("CkEventTool", "setPayStart failed: " + e);
        }
    }

    private static void save(String name, JSONObject detail) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("detail", detail.toString());
        values.put("time", System.currentTimeMillis());
        try (SQLiteDatabase db = open(CKSDK.getInstance().getApplication())) {
            db.insert(TABLE, null, values);
        }
    }

    static SQLiteDatabase open(Context context) {
        return new EventDbHelper(context).getWritableDatabase();
    }

    private static class EventDbHelper extends SQLiteOpenHelper {
        EventDbHelper(Context context) {
            // The version is 1 with an empty onUpgrade, so raising the version would leave the
            // table as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from reusing ids of rows deleted after upload, so an id
            // the server accepted never names a newer event.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, detail TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
