/*
 * Base for listener wrappers that read, by reflection, the listener a player already holds in a
 * named private field, so a wrapper can forward callbacks to it. getOrigin looks up the field
 * starting at the player's runtime class and moving through its superclasses.
 * enableClientCallback, on by default, lets callers switch forwarding off.
 */
package com.npaw.plugin.streamer.listeners;

import com.npaw.plugin.YouboraPSDKLog;

import java.lang.reflect.Field;

public class YouboraListener {
	
	private boolean enableClientCallback = true;
	
	protected Object getOrigin(Object mediaPlayer, String listenerName) {
		Object origin = null;
		Field listenerField;
		
		try {
			Class<?> playerClass = mediaPlayer.getClass();
			
			// Search in the class hierarchy
			listenerField = null;
			// Stops at the first class that declares the name, or after Object, whose superclass
			// is null.
			while (listenerField == null && playerClass != null) {
				try {
					YouboraPSDKLog.d("Searching " + listenerName + " in " + playerClass.getName());
					listenerField = playerClass.getDeclaredField(listenerName);
				} catch (NoSuchFieldException e) {
					playerClass = playerClass.getSuperclass();
				}
			}
			
			// Null means no class in the hierarchy declared the field; the exception is caught
			// below, so getOrigin logs it and returns null.
			if (playerClass == null) {
				throw new NoSuchFieldException(listenerName);
			}
			
			YouboraPSDKLog.d("Found " + listenerName + " on " + playerClass.getName());
			listenerField = playerClass.getDeclaredField(listenerName);
			listenerField.setAccessible(true);
			origin = listenerField.get(mediaPlayer);
		} catch (NoSuchFieldException e) {
			YouboraPSDKLog.e(e);
		} catch (IllegalArgumentException e) {
			YouboraPSDKLog.e(e);
		} catch (IllegalAccessException e) {
			YouboraPSDKLog.e(e);
		}
		
		if(listenerName.equals("mOnCompletionListener")) {
			YouboraPSDKLog.d("onCompletion listener => " + origin);
		}
		if(listenerName.equals("mOnErrorListener")) {
			YouboraPSDKLog.d("onError listener => " + origin);
		}
		if(listenerName.equals("mOnInfoListener")) {
			YouboraPSDKLog.d("onInfo listener => " + origin);
		}
		if(listenerName.equals("mOnPreparedListener")) {
			YouboraPSDKLog.d("onPrepared listener => " + origin);
		}
		
		return origin;
	}
	
	public void setEnableClientCallback(boolean enable) {
		enableClientCallback = enable;
	}
	
	public boolean isEnableClientCallback() {
		return enableClientCallback;
	}

}
