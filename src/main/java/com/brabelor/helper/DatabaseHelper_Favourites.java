package com.brabelor.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelor.entity.VideoEntity;

import java.util.ArrayList;

/*
 * This Class is using for creation Favourite Table
 *  
 * 
 */
public class DatabaseHelper_Favourites extends SQLiteOpenHelper {

	private String DatabasePath;
	/**
	 * The Constant DATABASE_VERSION.
	 */
	final static int DATABASE_VERSION = 1;

	/**
	 * The Constant DATABASE_NAME.
	 */
	static String DATABASE_NAME = "Favourites";

	/**
	 * String class constant.
	 */
	String TAG = "DatabaseHelper";

	/**
	 * String class constant.
	 */
	String _TableName = "Favourites";
	String _RowID = "RowID";
	String _VideoID = "SongID";
	String _VideoTitle = "SongTitle";
	String _VideoLink = "SongLinkMid";
	String _VideoTLink = "SongThumbLnik";
	String _VideoDesc = "VideoDesc";
	String _VideoSize = "VideoSize";

	/**
	 * The Context.
	 */
	private Context myContext;

	/**
	 * Instantiates a new database helper.
	 * 
	 * @param aContext
	 *            Application Context.
	 */
	public DatabaseHelper_Favourites(final Context aContext) {
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = aContext;
	}

	/**
	 * Creates the data base.
	 */
	@Override
	public void onCreate(SQLiteDatabase aDataBase) {
		aDataBase.execSQL("CREATE TABLE " + _TableName + "(" + _RowID
				+ " INTEGER PRIMARY KEY," + _VideoID + " INTEGER,"
				+ _VideoTitle + " VARCHAR," + _VideoLink + " VARCHAR,"
				+ _VideoTLink + " VARCHAR," + _VideoDesc + " VARCHAR,"
				+ _VideoSize + " VARCHAR" + ")");
	}

	/**
	 * Handles upgrading database[if any] when version is changed.
	 * 
	 * @param db
	 *            The db.
	 * @param oldVersion
	 *            The old version.
	 * @param newVersion
	 *            The new version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + _TableName);
		// Creating tables again
		onCreate(db);
	}

	/**
	 * Adding a Favourites Song.
	 * 
	 * @param song
	 *            The song Entity.
	 */
	public void addSong(final VideoEntity song) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(_VideoID, song.getiId());
		values.put(_VideoTitle, song.getStrTitle());
		values.put(_VideoLink, song.getStrVLink());
		values.put(_VideoTLink, song.getStrVideoThubmnailLink());
		values.put(_VideoDesc, song.getStrDec());
		values.put(_VideoSize, song.getStrVideoSize());

		// Inserting Row
		db.insert(_TableName, null, values);
		db.close(); // Closing database connection
	}

	// Getting single VideoEntity
	public VideoEntity getSong(String strVideoLink) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(_TableName, new String[] { _VideoID,
				_VideoTitle, _VideoLink, _VideoTLink, _VideoDesc, _VideoSize },
				_VideoLink + "=?",
				new String[] { String.valueOf(strVideoLink) }, null, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getCount() > 0) {
				VideoEntity song = new VideoEntity();
				song.setiId(Integer.parseInt(cursor.getString(0)));
				song.setStrTitle(cursor.getString(1));
				song.setStrVLink(cursor.getString(2));
				song.setStrVideoThubmnailLink(cursor.getString(3));
				song.setStrDec(cursor.getString(4));
				song.setStrVideoSize(cursor.getString(5));
				cursor.close();
				// return VideoEntity
				return song;
			}
		}
		if (cursor != null)
			cursor.close();
		return null;
	}

	// Checks whether the video link is stored in the table
	public boolean getSong_isFav(String strVideoLink) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(_TableName, new String[] { _VideoID,
				_VideoTitle, _VideoLink, _VideoTLink, _VideoDesc, _VideoSize },
				_VideoLink + "=?",
				new String[] { String.valueOf(strVideoLink) }, null, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
		}
		if (cursor != null)
			cursor.close();
		return false;
	}

	// Getting All Songs
	public ArrayList<VideoEntity> getAllSongs() {
		ArrayList<VideoEntity> songList = new ArrayList<VideoEntity>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + _TableName;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				VideoEntity song = new VideoEntity();
				song.setiId(Integer.parseInt(cursor.getString(1)));
				song.setStrTitle(cursor.getString(2));
				song.setStrVLink(cursor.getString(3));
				song.setStrVideoThubmnailLink(cursor.getString(4));
				song.setStrDec(cursor.getString(5));
				song.setStrVideoSize(cursor.getString(6));
				// Adding song to list
				songList.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return song list
		return songList;
	}

	// Getting songs Count
	public int getSongsCount() {
		String countQuery = "SELECT  * FROM " + _TableName;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	// Updating single VideoEntity
	public int updateSong(VideoEntity song) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(_VideoID, song.getiId());
		values.put(_VideoTitle, song.getStrTitle());
		values.put(_VideoLink, song.getStrVLink());
		values.put(_VideoTLink, song.getStrVideoThubmnailLink());
		values.put(_VideoDesc, song.getStrDec());
		values.put(_VideoSize, song.getStrVideoSize());

		// updating row
		return db.update(_TableName, values, _VideoLink + " = ?",
				new String[] { String.valueOf(song.getStrVLink()) });
	}

	// Deleting single Favourites
	public void deleteSong(VideoEntity song) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(_TableName, _VideoLink + " = ?",
				new String[] { String.valueOf(song.getStrVLink()) });
		db.close();
	}

}
