/*
 * One app-wide helper keeps two tables, letter and notice. Each save inserts a new row, and each
 * getLast method reads the row with the highest _id, so the most recently saved item wins. Only a
 * notice's readStatus changes in place, through markCpNoticeRead.
 */
package com.selrovan.usersdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 私信与 CP 公告的本地记录（SQLite）。保存成功返回 0，失败返回 -1。
 */
public class MessageManager extends SQLiteOpenHelper {

	private static MessageManager instance;

	private MessageManager(Context context) {
		super(context, "yyh_messages.db", null, 1);
	}

	public static synchronized MessageManager getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton does not keep a caller's
			// activity.
			instance = new MessageManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement _id records insertion order, which last() sorts by. letterId and
		// noticeId are not unique, so saving the same item twice adds two rows.
		db.execSQL("CREATE TABLE letter (_id INTEGER PRIMARY KEY AUTOINCREMENT, letterId INTEGER, title TEXT, content TEXT)");
		db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, noticeId INTEGER, title TEXT, content TEXT, readStatus INTEGER)");
	}

	/**
	 * The schema is version 1 and onUpgrade does nothing, so raising the version given to super
	 * would leave the old tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private Cursor last(String table) {
		// Sorted by _id descending with a limit of 1, so the cursor holds at most the latest row.
		return getReadableDatabase().query(table, null, null, null, null, null, "_id DESC", "1");
	}

	public PrivateLetter getLastPrivateLetter() {
		Cursor c = last("letter");
		PrivateLetter letter = null;
		// An empty table returns null. status and needShow are not stored, so a letter read back
		// has status 0 and needShow false.
		if (c.moveToFirst()) {
			letter = new PrivateLetter();
			letter.letterId = c.getLong(c.getColumnIndex("letterId"));
			letter.title = c.getString(c.getColumnIndex("title"));
			letter.content = c.getString(c.getColumnIndex("content"));
		}
		c.close();
		return letter;
	}

	public long savePrivateLetter(PrivateLetter letter) {
		ContentValues values = new ContentValues();
		values.put("letterId", letter.letterId);
		values.put("title", letter.title);
		values.put("content", letter.content);
		// insert returns the new row id or -1; this maps any row id to 0.
		return getWritableDatabase().insert("letter", null, values) == -1 ? -1 : 0;
	}

	public CpNotice getLastCpNotice() {
		Cursor c = last("notice");
		CpNotice notice = null;
		if (c.moveToFirst()) {
			notice = new CpNotice();
			notice.noticeId = c.getLong(c.getColumnIndex("noticeId"));
			notice.title = c.getString(c.getColumnIndex("title"));
			notice.content = c.getString(c.getColumnIndex("content"));
			// Only the notice table stores a read status; the letter table has no such column.
			notice.readStatus = c.getInt(c.getColumnIndex("readStatus"));
		}
		c.close();
		return notice;
	}

	public long saveCpNotice(CpNotice notice) {
		ContentValues values = new ContentValues();
		values.put("noticeId", notice.noticeId);
		values.put("title", notice.title);
		values.put("content", notice.content);
		values.put("readStatus", notice.readStatus);
		return getWritableDatabase().insert("notice", null, values) == -1 ? -1 : 0;
	}

	public void markCpNoticeRead(long noticeId) {
		ContentValues values = new ContentValues();
		values.put("readStatus", 1);
		// Updates every row with that noticeId, since duplicates can exist; an id with no row
		// changes nothing.
		getWritableDatabase().update("notice", values, "noticeId = ?", new String[] { String.valueOf(noticeId) });
	}
}
