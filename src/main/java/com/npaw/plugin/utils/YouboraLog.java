/*
 * Writes messages to the Android log under one fixed tag, filtered by a process-wide level that
 * starts at NONE, so nothing is written until setLogLevel is called.
 */
package com.npaw.plugin.utils;

import android.util.Log;

public class YouboraLog {
	
	public enum YouboraLogLevel {
		DEBUG, 
		INFO, 
		ERROR, 
		NONE
	}
	
	private static final String TAG = "NICE_PEOPLE_BASE";
	private static YouboraLogLevel LOG_LEVEL = YouboraLogLevel.NONE;

	/**
	 * Sets the log level.
	 * @param level the log level
	 */
	public static void setLogLevel(YouboraLogLevel level) {
		LOG_LEVEL = level;
	}
	
	public static void e(String message) {
		log(message, 0);
	}
	
	public static void e(Exception e) {
		log(Log.getStackTraceString(e), 0);
	}

	public static void i(String message) {
		log(message, 1);
	}
	
	public static void d(String message) {
		log(message, 2);
	}

	private static void log(String message, int level) {
		// Levels 0, 1 and 2 are error, info and debug: errors show at any level but NONE, info at
		// INFO or DEBUG, and debug only at DEBUG; empty messages are dropped.
		if(!"".equals(message) && LOG_LEVEL != YouboraLogLevel.NONE) {
			switch (level) {
			case 0:
				Log.e(TAG, message);
				break;
			case 1:
				if(LOG_LEVEL == YouboraLogLevel.INFO || LOG_LEVEL == YouboraLogLevel.DEBUG) {
					Log.i(TAG, message);
				}
				break;
			case 2:
				if(LOG_LEVEL == YouboraLogLevel.DEBUG) {
					Log.d(TAG, message);
				}
				break;
			}
		}
	}
}
