package com.belrevik.livetrack.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrevik.livetrack.GcmMessage;

import java.util.ArrayList;
import java.util.List;

// The pushed messages, kept in an SQLite table
public class GcmMessageDataSource {

	private static final String TABLE_MESSAGES = "gcm_messages";
	private static final String COLUMN_DATETIME = "datetime";
	private static final String COLUMN_MESSAGE = "message";
	private static final String COLUMN_SENDER = "sender";
	private static final String COLUMN_TITLE = "title";

	private SQLiteDatabase database;
	private final MySQLiteHelper dbHelper;

	public GcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Must run before save, get, delete or deleteall, which all use the database opened here.
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(String dateTime, String message, String sender, String title) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATETIME, dateTime);
		values.put(COLUMN_MESSAGE, message);
		values.put(COLUMN_SENDER, sender);
		values.put(COLUMN_TITLE, title);
		database.insert(TABLE_MESSAGES, null, values);
	}

	// newest first, at most limit messages
	public List<GcmMessage> get(String limit) {
		List<GcmMessage> messages = new ArrayList<GcmMessage>();
		// datetime is TEXT, so rows sort by string; yyyy-MM-dd HH:mm:ss values sort in time order.
		// Equal times fall back to _id, which puts the later insert first.
		Cursor cursor = database.rawQuery("SELECT " + COLUMN_DATETIME + ", " + COLUMN_MESSAGE + ", " + COLUMN_SENDER + ", "
				+ COLUMN_TITLE + " FROM " + TABLE_MESSAGES + " ORDER BY " + COLUMN_DATETIME + " DESC, _id DESC LIMIT ?",
				new String[] { limit });
		while (cursor.moveToNext()) {
			GcmMessage gMessage = new GcmMessage();
			gMessage.setDateTime(cursor.getString(0));
			gMessage.setMessage(cursor.getString(1));
			gMessage.setSender(cursor.getString(2));
			gMessage.setTitle(cursor.getString(3));
			messages.add(gMessage);
		}
		cursor.close();
		return messages;
	}

	// removes the messages older than dateTime
	public void delete(String dateTime) {
		// Compared as text, so dateTime must share the stored format for older to mean earlier.
		database.delete(TABLE_MESSAGES, COLUMN_DATETIME + " < ?", new String[] { dateTime });
	}

	public void deleteall() {
		database.delete(TABLE_MESSAGES, null, null);
	}

	private static class MySQLiteHelper extends SQLiteOpenHelper {

		MySQLiteHelper(Context context) {
			// Version 1 with an empty onUpgrade, so raising the version keeps the table as it is.
			super(context, "gcmmessages.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id follows insert order, which get uses to break ties on datetime.
			db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_DATETIME
					+ " TEXT, " + COLUMN_MESSAGE + " TEXT, " + COLUMN_SENDER + " TEXT, " + COLUMN_TITLE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
