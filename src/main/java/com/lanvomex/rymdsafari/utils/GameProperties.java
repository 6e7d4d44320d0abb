/*
 * Loads the settings file "rymdsafari.properties" from the assets once, in init, and returns its
 * values as strings, ints, booleans or floats. Int values can be changed in memory; nothing is
 * written back to the file. The same Resources supply the display metrics for the dp and sp
 * conversions, so init must run before any getter, getSpeedScaler included.
 */
package com.lanvomex.rymdsafari.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GameProperties {
	private static AssetManager assetManager;
	private static Resources resources;

	private static Properties properties;
	private static boolean initialized;

	private static Logger logger = new Logger(GameProperties.class);

	public static void init(Resources res) {
		resources = res;
		assetManager = resources.getAssets();
		InputStream inputStream;
		try {
	    inputStream = assetManager.open("rymdsafari.properties");
			properties = new Properties();
			properties.load(inputStream);
			logger.info("Properties loaded");
			logger.debug(properties.toString());
	    inputStream.close();
    } catch (IOException e) {
	   logger.error("Failed to open property file", e);
    }

		// Set even when loading failed.
		initialized = true;
	}

	public static String get(String propertyName) {
		if(!initialized) {
			logger.error("Properties file not initalized!");
			return null;
		}
		String value = (String) properties.get(propertyName);
		if(value == null) {
			logger.warn("Property " + propertyName + " not found");
		}
		return value;
	}

	public static int getInt(String propertyName) {
		// A missing key makes get return null, and Integer.valueOf then throws
		// NumberFormatException.
		return Integer.valueOf(get(propertyName));
	}

	public static boolean getBool(String propertyName) {
		// Yields true only for "true" in any letter case; a missing key gives false.
		return Boolean.valueOf(get(propertyName));
	}

	public static float getFloat(String propertyName) {
		// A missing key makes Float.valueOf throw NullPointerException.
		return Float.valueOf(get(propertyName));
	}

	private static void setInt(String propertyName, int value) {
		properties.setProperty(propertyName, String.valueOf(value));
	}

	public static void increaseIntProperty(String propertyName) {
		increaseIntProperty(propertyName, 1);
	}

	/**
	 * Read, add, store: a stored "3" increased by 2 becomes "5".
	 */
	public static void increaseIntProperty(String propertyName, int increase) {
		int newValue = getInt(propertyName);
		newValue += increase;
		setInt(propertyName, newValue);
	}

	public static void decreaseIntProperty(String propertyName) {
		decreaseIntProperty(propertyName, 1);
	}

	public static void decreaseIntProperty(String propertyName, int decrease) {
		int newValue = getInt(propertyName);
		newValue -= decrease;
		setInt(propertyName, newValue);
	}

	private static float calculateSpValue(float originalValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, originalValue,
		    resources.getDisplayMetrics());
	}

	/**
	 * Multiplies by the screen density: 1.5 dp at density 2 gives 3 px.
	 */
	private static float calculateDpValue(float originalValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalValue,
		    resources.getDisplayMetrics());
	}

	/**
	 * Converts the configured factor from dp to pixels, so movement speeds grow with screen
	 * density.
	 */
	public static float getSpeedScaler() {
		return calculateDpValue(getFloat("animationSpeedScaler"));
	}
}
