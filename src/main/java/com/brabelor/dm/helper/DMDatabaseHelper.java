/*
 * Stores one row per download URL in a SQLite table, with the URL as primary key and the file
 * name, absolute path and a status string alongside. addDownload writes "0" at start, and
 * DownloadManager sets "1" on completion. Because addDownload replaces any existing row,
 * restarting a URL resets it to "0". All reads go through one query helper that builds
 * DownloadInfo objects in column order.
 */
package com.brabelor.dm.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelor.dm.DownloadInfo;

import java.util.ArrayList;

/**
 * The record of downloads: URL, file name, the file's path (SDCardPath) and status ("1" once
 * complete).
 */
public class DMDatabaseHelper extends SQLiteOpenHelper {

	static final int DATABASE_VERSION = 1;
	static final String DATABASE_NAME = "DownloadManager";
	static final String TABLE_NAME = "Downloads";
	public static final String URL = "Url";
	public static final String FILE_NAME = "FileName";
	public static final String SDCARD_PATH = "SDCardPath";
	public static final String STATUS = "Status";

	public DMDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The URL is the primary key, so a URL has at most one row.
		db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + URL + " VARCHAR PRIMARY KEY," + FILE_NAME + " VARCHAR,"
				+ SDCARD_PATH + " VARCHAR," + STATUS + " VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every record on upgrade; the files are not touched, but they are no longer
		// reported as downloaded.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** Records a download that has started, or starts again. */
	public void addDownload(String url, String fileName, String filePath) {
		ContentValues values = new ContentValues();
		values.put(URL, url);
		values.put(FILE_NAME, fileName);
		values.put(SDCARD_PATH, filePath);
		values.put(STATUS, "0");
		// CONFLICT_REPLACE removes the old row and inserts this one, so every column, status
		// included, is reset.
		getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public DownloadInfo getDownload(String url) {
		ArrayList<DownloadInfo> list = query(URL + "=?", url);
		// The primary key allows at most one match; null when there is none.
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<DownloadInfo> getAllDownloadCompletedList() {
		return query(STATUS + "=?", "1");
	}

	/** Sets one column of the download of this URL; column is one of this class's names. */
	public void updateDownloadingStatus(String column, String value, String url) {
		ContentValues values = new ContentValues();
		// The column goes in as a name, not a bound value, so it has to name one of the table's
		// columns.
		values.put(column, value);
		// Updates nothing when the URL has no row.
		getWritableDatabase().update(TABLE_NAME, values, URL + "=?", new String[]{url});
	}

	private ArrayList<DownloadInfo> query(String selection, String argument) {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{URL, FILE_NAME, SDCARD_PATH, STATUS},
				selection, new String[]{argument}, null, null, null);
		while (cursor.moveToNext()) {
			// Indexes follow the projection order: URL, FILE_NAME, SDCARD_PATH, STATUS.
			list.add(new DownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		return list;
	}
}
