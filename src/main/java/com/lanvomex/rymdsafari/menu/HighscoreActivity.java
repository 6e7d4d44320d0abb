/*
 * Shows all saved hiscores, highest first, as plain text rows in a list. The database is opened
 * read-only in onCreate, closed in onPause and opened again in onResume, following the activity
 * lifecycle.
 */
package com.lanvomex.rymdsafari.menu;

import android.app.Activity;
import android.database.SQLException;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.hiscore.Hiscore;
import com.lanvomex.rymdsafari.hiscore.HiscoreDAO;
import com.lanvomex.rymdsafari.utils.Logger;

import java.util.List;

public class HighscoreActivity extends Activity {
	private static Logger logger = new Logger(HighscoreActivity.class);
	private HiscoreDAO hiscoreDAO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.info("Creating");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore);

		// Read hiscore
		hiscoreDAO = new HiscoreDAO(this);

		try {
			hiscoreDAO.openReadOnly();
		} catch(SQLException s) {
			// Only logs the failure; the query below still runs.
			logger.error("Failed to open db: " + s.getMessage(), s);
		}
		// The list is loaded only once, here; onResume reopens the database but does not refill
		// the adapter.
		List<Hiscore> hiscoreListEntries = hiscoreDAO.getAllHiscoresSorted();

		ListView hiscoreList = (ListView) findViewById(R.id.hiscoreList);
		// The data to show
		ArrayAdapter<Hiscore> arrayAdapter = new ArrayAdapter<Hiscore>(
				this,
				android.R.layout.simple_list_item_1,
				hiscoreListEntries);
		hiscoreList.setAdapter(arrayAdapter);
	}
	@Override
	protected void onResume() {
		// Needed because onPause closes the helper.
		hiscoreDAO.openReadOnly();
		super.onResume();
	}

	@Override
	protected void onPause() {
		hiscoreDAO.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		logger.info("Destroying");
		super.onDestroy();
	}
}
