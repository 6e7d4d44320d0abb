/*
 * Writes log messages through android.util.Log under the single tag Util.TAG. Each instance puts
 * the simple name of its class before the message; the static log method adds no prefix.
 */
package com.lanvomex.rymdsafari.utils;

import android.util.Log;

import com.lanvomex.rymdsafari.Util;

public class Logger {
	private Class clazz;

	public Logger(Class clazz) {
		this.clazz = clazz;
	}

	public static void log(String msg) {
			Log.i(Util.TAG, msg);
	}

	public void info(String msg) {
			Log.i(Util.TAG, clazz.getSimpleName() + ": " + msg);
	}

	public void error(String msg, Exception e) {
			Log.e(Util.TAG, clazz.getSimpleName() + ": " + msg, e);
	}
	
	public void error(String msg) {
			Log.e(Util.TAG, clazz.getSimpleName() + ": " + msg);
	}

	public void warn(String msg) {
			Log.w(Util.TAG, clazz.getSimpleName() + ": " + msg);
	}
	
	public void debug(String msg) {
			Log.d(Util.TAG, clazz.getSimpleName() + ": " + msg);
	}
}
