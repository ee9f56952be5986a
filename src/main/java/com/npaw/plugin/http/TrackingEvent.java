/*
 * Pairs an event key, which becomes the URL path, with its parameter list. A null list becomes
 * empty so HttpManager can append pairs.
 */
package com.npaw.plugin.http;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

class TrackingEvent {
	
	private String key;
	private List<NameValuePair> params;
	
	public TrackingEvent(String key, List<NameValuePair> params) {
		if(params == null){
			params = new LinkedList<NameValuePair>();
		}
		
		this.key = key;
		this.params = params;
	}
	
	public String getKey() {
		return key;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	@Override
	public String toString() {
		return this.key;
	}
}
