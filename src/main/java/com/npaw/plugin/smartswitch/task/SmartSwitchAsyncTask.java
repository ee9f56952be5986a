/*
 * Asks a SmartSwitch service for alternative resource URIs off the UI thread and then applies the
 * answer to the player. doInBackground builds the request URL from the switch configuration, the
 * system, the resource and the live flag, and reads the whole body into one string. onPostExecute
 * marks the response as received, parses the body and appends the original resource as the final
 * fallback. It then either hands the list to the client callback (passive integration) or, unless
 * HTTP is disconnected, switches the streamer itself.
 */
package com.npaw.plugin.smartswitch.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.http.HttpManager;
import com.npaw.plugin.smartswitch.YouboraSmartSwitch;
import com.npaw.plugin.smartswitch.YouboraSmartSwitchConfiguration;
import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SmartSwitchAsyncTask extends AsyncTask<Void, Void, String> {

	/**
	 * Used for both the connect and the read timeout, in milliseconds, so one request can wait up
	 * to about ten seconds for each.
	 */
	private final int TIMEOUT = 10000;
	
	private StreamerProxy streamer;
	private Context ctx;
	private YouboraSmartSwitch smartSwitch;
	private YouboraMetadata metadata;
	private YouboraSmartSwitchConfiguration smartSwitchConfiguration;
	private Uri uri;
	
	public SmartSwitchAsyncTask(StreamerProxy streamer, Context ctx, 
			YouboraSmartSwitch smartSwitch, YouboraMetadata metadata) {
		super();
		
		this.streamer = streamer;
		this.ctx = ctx;
		this.smartSwitch = smartSwitch;
		this.metadata = metadata;
		
		// Parsed once, before any switch rewrites the metadata resource, so this always holds the
		// resource the task was built with.
		this.uri = Uri.parse(this.metadata.getResource());
		
		this.smartSwitchConfiguration = smartSwitch.getParameters();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String url = smartSwitchConfiguration.generateURL(this.smartSwitch.getSystem(),
				this.metadata.getResource(), this.metadata.isLive());
		StringBuilder response = new StringBuilder();
		BufferedReader in = null;
		
		try {
			YouboraLog.i("SmartSwitch call: " + url);
			URL pingUrl = new URL(url);
			URLConnection con;
		
			con = pingUrl.openConnection();
			
			con.setReadTimeout(this.TIMEOUT);
			con.setConnectTimeout(this.TIMEOUT);
			in = new BufferedReader(
				new InputStreamReader(con.getInputStream()));
			String inputLine;
			// readLine drops line terminators, so a multi-line body is joined into a single line
			// before parsing.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} catch (IOException e) {
			YouboraLog.e(e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					YouboraLog.e(e.toString());
				}
			}
		}
		
		
		// An IO failure returns whatever was read so far, which is empty if nothing arrived; an
		// empty result makes onPostExecute keep the original.
		return response.toString();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onPostExecute(String result) {
		YouboraLog.i("Smartswitch response: " + result);
		this.smartSwitch.setResponseReceived(true);
		
		List<Uri> uris = null;
		
		// On an empty response uris stays null, so a passive-integration callback receives null
		// rather than a list.
		if(result.isEmpty()) {
			this.smartSwitch.setUseOriginal(true);
		} else {
			try {
				uris = JsonHelper.parseSmartSwitchResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A parse error or an empty parsed list both fall to the else branch, giving a list
			// that holds only the original.
			if(uris != null && uris.size() > 0) {
				// Example: the service returns A and B, so the resources become [A, B, original]
				// and the original is tried last.
				uris.add(this.uri);
				this.smartSwitch.setResources(uris);
				this.smartSwitch.setUseOriginal(false);
			} else {
				uris = new ArrayList<Uri>();
				uris.add(this.uri);
				this.smartSwitch.setUseOriginal(true);
			}
		}

		if(this.smartSwitch.getParameters().isPassiveIntegration()) {
			this.smartSwitch.getParameters().getCallback().changeResource(uris);
		} else {
			
			if(!HttpManager.getInstance().isDisconnect()) {
				
				Uri uri;
				
				if(this.smartSwitch.isUseOriginal()) {
					uri = this.uri;
				} else {
					// Takes the head of the switch's resource list out, so a later mid-stream
					// switch continues from the next entry.
					uri = this.smartSwitch.getResources().remove(0);
					YouboraLog.i("Active Smartswitch: Switching to: " + uri);
				}
				
				
				this.metadata.setResource(uri.toString());
				
				// A time of 0 makes MediaPlayerProxy start the new resource at position 0 instead
				// of resuming.
				this.streamer.changeResource(this.ctx, uri, 0, 
						this.smartSwitch.isUseOriginal());
				
				//we disable again the error listener
				this.streamer.disableErrorListener();
			}
		}
		
		super.onPostExecute(result);
	}
}
