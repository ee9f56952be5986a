/*
 * Holds smart-switch settings and builds the balancer request URL for a resource. generateURL
 * checks that the resource is a well-formed URL and returns "" if it is not. It URL-encodes the
 * resource and concatenates it with the system code, origin code, the two NV values, token, plugin
 * version and live flag.
 */
package com.npaw.plugin.smartswitch;

import com.npaw.plugin.InnerYoubora;
import com.npaw.plugin.utils.YouboraLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/** Class YouboraSmartSwitchConfiguration
 * Class YouboraSmartSwitchConfiguration is build withs parameters required for YouboraSmartSwitch initialization
 */

public class YouboraSmartSwitchConfiguration {
	private String zoneCode = "default";
	private String originCode = null;	
	private YouboraSmartSwitchCallback callback;
	private boolean passiveIntegration = false;
	private long youboraNVA;
	private long youboraNVB;
	private String token;
	
	public String getOriginCode() {
		return originCode;
	}
	
	public String generateURL(String systemCode, String url, boolean live) {				
		String originCode = getOriginCode();
		
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			YouboraLog.e(e);
			YouboraLog.i("URL is not valid: " +  url);
			// An empty string, not null, signals an invalid resource URL to callers.
			return "";			
		}
		
		String encodedURL = "";
		try {
			// Encoding keeps the resource's own query characters from mixing with the balancer's
			// parameters. If encoding fails, the parameter is sent empty.
			encodedURL = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String ib = InnerYoubora.getVersion();
		// Only the resource is encoded. A null originCode or token is concatenated as the text
		// "null", and live becomes "true" or "false".
		url = "http://balancer.analytics.example/?type=balance&systemcode=" + systemCode + "&origincode=" + originCode
				+ "&resource="+encodedURL + "&niceNva=" + youboraNVA + "&niceNvb=" + youboraNVB+ "&token=" + this.token
				 + "&pluginVersion=" + ib + "&live=" + live;
		
		return url;
	}
	
	public boolean isPassiveIntegration() {
		return passiveIntegration;
	}
	
	public YouboraSmartSwitchCallback getCallback() {
		return callback;
	}
}
