/*
 * Static logging helpers that write to the Android log under one fixed tag; errors are always
 * written, while info and debug output is gated by the level in LOG_LEVEL_INFO.
 */
package com.npaw.plugin;

import android.util.Log;

import com.npaw.plugin.utils.YouboraLog;

public class YouboraPSDKLog {
	private static YouboraLog.YouboraLogLevel LOG_LEVEL_INFO = YouboraLog.YouboraLogLevel.INFO;
	
	public static void e(String message) {
		log(message, 0);
	}
	
	public static void e(Exception message) {
		log(Log.getStackTraceString(message), 0);
	}

	public static void i(String message) {
		log(message, 1);
	}
	
	public static void d(String message) {
		log(message, 2);
	}
	
	/**
	 * With the INFO default, type 2 calls print nothing; any other type number is ignored.
	 */
	private static void log(String message, int type) {
		switch(type) {
		   case 0:
			   Log.e("NICE_PEOPLE_PSDK", message);
			   break;
		   case 1:
			   if(LOG_LEVEL_INFO == YouboraLog.YouboraLogLevel.INFO || LOG_LEVEL_INFO == YouboraLog.YouboraLogLevel.DEBUG)
			   Log.i("NICE_PEOPLE_PSDK", message);
			   break;
		   case 2:
			   if(LOG_LEVEL_INFO == YouboraLog.YouboraLogLevel.DEBUG)
			   Log.d("NICE_PEOPLE_PSDK", message);
			   break;
		}
		
	}

}
