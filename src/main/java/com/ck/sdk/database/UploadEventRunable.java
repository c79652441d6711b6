package com.ck.sdk.database;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.HttpUtil;
import com.ck.sdk.utils.net.RequestParamUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posted on CKSDK's handler: sends the stored events to the CK server in the background, as the
 * JSON array "events", and deletes those whose ids the server's "accepted" array names.
 */
public class UploadEventRunable implements Runnable {
    private Activity context;

    /** The handler is the one that posts this runnable; each run uploads once. */
    public UploadEventRunable(Handler handler, Activity context) {
        this.context = context;
    }

    public void run() {
        // Database and network work leave the handler's thread. Each run starts a new thread.
        new Thread(new Runnable() {
            public void run() {
                UploadEventRunable.this.upload();
            }
        }).start();
    }

    private void upload() {
        try (SQLiteDatabase db = CkEventTool.open(this.context)) {
            JSONArray events = new JSONArray();
            // Ordered by id, so events go out in the order they were stored.
            try (Cursor cursor = db.query(CkEventTool.TABLE, new String[]{"id", "name", "detail", "time"}, null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    // detail is parsed back into an object, so the server receives nested JSON
                    // rather than a string.
                    events.put(new JSONObject().put("id", cursor.getLong(0)).put("name", cursor.getString(1))
                            .put("detail", new JSONObject(cursor.getString(2))).put("time", cursor.getLong(3)));
                }
            }
            // With nothing stored, no request is made.
            if (events.length() == 0) {
                return;
            }

            String reply = HttpUtil.post(RequestParamUtil.getRequestBean("uploadEvent").put("events", events));
            // With no reply, every event stays for the next run.
            if (reply == null) {
                return;
            }
            // A reply without "accepted" throws, and nothing is deleted. Ids missing from
            // "accepted" stay stored, and events saved after the query are untouched.
            JSONArray accepted = new JSONObject(reply).getJSONArray("accepted");
            for (int i = 0; i < accepted.length(); i++) {
                db.delete(CkEventTool.TABLE, "id = ?", new String[]{String.valueOf(accepted.getLong(i))});
            }
            LogUtil.i("UploadEventRunable", "uploaded " + accepted.length() + " of " + events.length() + " events");
        } catch (Exception e) {
            LogUtil.i("UploadEventRunable", "upload failed: " + e);
        }
    }
}
