package com.lanvomex.rymdsafari.hiscore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the database that holds the "hiscores" table read and written by HiscoreDAO.
 */
public class HiscoreOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "hiscores.db";
	private static final int DATABASE_VERSION = 1;

	public HiscoreOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table hiscores (_id integer primary key autoincrement, "
				+ "name text not null, hiscore integer not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// There is only the first version.
	}
}
