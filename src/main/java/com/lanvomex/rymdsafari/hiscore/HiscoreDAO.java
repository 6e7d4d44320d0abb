/*
 * Stores and reads player hiscores in the SQLite table "hiscores", whose rows hold an id, a name
 * and a score. Either openReadWrite or openReadOnly must be called first, because every query and
 * insert goes through the database field they set, and close ends the session through the helper.
 * Each row is turned into a Hiscore by cursorToHiscore, which reads columns by position.
 */
package com.lanvomex.rymdsafari.hiscore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HiscoreDAO {

	private SQLiteDatabase database;
	private HiscoreOpenHelper dbHelper;
	/**
	 * The order here must match the indexes 0, 1 and 2 that cursorToHiscore reads.
	 */
	private String[] allColumns = { "_id", "name",
	    "hiscore" };

	/**
	 * Create new dao.
	 * 
	 * @param context
	 *          the context to use
	 */
	public HiscoreDAO(Context context) {
		dbHelper = new HiscoreOpenHelper(context);
	}

	public void openReadWrite() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void openReadOnly() throws SQLException {
		database = dbHelper.getReadableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Hiscore createHiscore(String name, int hiscore) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("hiscore", hiscore);
		// SQLite returns the new row id, or -1 if the insert failed.
		long insertId = database.insert("hiscores", null, values);
		// Reads the row back so that the returned Hiscore carries the id the database assigned.
		Cursor cursor = database.query("hiscores", allColumns, "_id"
		    + " = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		Hiscore newHiscore = cursorToHiscore(cursor);
		cursor.close();
		return newHiscore;
	}

	public void deleteHiscore(Hiscore hiscore) {
		long id = hiscore.getId();
		System.out.println("Comment deleted with id: " + id);
		database.delete("hiscores", "_id" + " = " + id, null);
	}

	public List<Hiscore> getAllHiscoresSorted() {
	  return getAllHiscores(true);
  }

	public List<Hiscore> getAllHiscores() {
	  return getAllHiscores(false);
  }

	private List<Hiscore> getAllHiscores(boolean sorted) {
	  List<Hiscore> hiscoreList = new ArrayList<Hiscore>();
	  String sortBy = null;
	  if(sorted) {
	  	// Highest score first: scores 50, 120 and 80 come back as 120, 80, 50.
	  	sortBy = "hiscore" + " DESC";
	  }
	  Cursor cursor = database.query("hiscores", allColumns, null, null, null, null, sortBy);

		// On an empty table moveToFirst fails, isAfterLast is already true, and the method returns
		// an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			hiscoreList.add(cursorToHiscore(cursor));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return hiscoreList;
  }

	private Hiscore cursorToHiscore(Cursor cursor) {
		Hiscore hiscore = new Hiscore();
		hiscore.setId(cursor.getLong(0));
		hiscore.setName(cursor.getString(1));
		hiscore.setScore(cursor.getInt(2));
		return hiscore;
	}
}
