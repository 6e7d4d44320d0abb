package com.lanvomex.rymdsafari;

public class Util {
	public static final String TAG = "rymdsafari";
	/**
	 * Renaming these keys would orphan the player name already stored.
	 */
	public static final String SETTINGS_PREFERENCES = "rymdsafari_settings";// Preferences for settings
	public static final String SETTING_PLAYER_NAME = "player_name";// Preference key for storing the player name
}
