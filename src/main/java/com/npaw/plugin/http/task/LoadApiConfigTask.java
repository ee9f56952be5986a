/*
 * Fetches the remote configuration with an HTTP GET on an AsyncTask background thread and turns
 * its "q" object into a map. The request URL is CONFIG_URI plus a system parameter taken from the
 * first execute argument. The response is read as a single line, which may be JSONP, and the
 * callback wrapper is cut away before parsing. The task yields an empty map for an empty body and
 * null when the request or the parsing fails. The client is shut down in every case.
 */
package com.npaw.plugin.http.task;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.npaw.plugin.InnerYoubora;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(3)
public class LoadApiConfigTask extends AsyncTask<String, Void, Map<String,Object>>{
	private HttpClient httpClient;
	/**
	 * Built once when the class loads, with the plugin version already embedded, and public and
	 * non-final, so other code can replace it before a task runs.
	 */
	public static String CONFIG_URI =  "http://config.analytics.example/data?pluginVersion="+InnerYoubora.getVersion()+"&outputformat=jsonp";
	
	public LoadApiConfigTask() {
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	}

	@SuppressLint("NewApi")
	@Override
	protected Map<String, Object> doInBackground(String... system) {		
		// At least one argument is required, or system[0] throws outside the handled exceptions.
		String uri = CONFIG_URI + "&system=" + system[0];
		HttpGet httpget = new HttpGet(uri);
		StatusLine statusLine;
		Map<String, Object> finalResponseJson = null;
		

		try {
			YouboraLog.i("Load configuration asynchronously: " + uri);
			HttpResponse response = httpClient.execute(httpget);
			
			statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() != HttpStatus.SC_OK){
				// Closing the content stream releases the connection before the failure is
				// reported.
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
			
			BufferedReader reader = new BufferedReader(
				    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			// Only the first line of the body is read, so the JSON must fit on one line.
			String responseJson = reader.readLine();
			
			if(responseJson != null && !responseJson.isEmpty()){
				// Strip the JSONP callback wrapper around the JSON object
				int firstBracket = responseJson.indexOf('{');
				if(firstBracket > 0){
					// For "cb({"q":{}})", firstBracket is 3 and the substring ends before the
					// final character, giving {"q":{}}. Plain JSON starting at index 0 is left
					// untouched.
					responseJson = responseJson.substring(firstBracket, responseJson.length() - 1);
				}
				JSONObject json = new JSONObject(responseJson);
				// A missing "q" key raises JSONException, which leaves the result null.
				finalResponseJson = JsonHelper.toMap(json.getJSONObject("q"));
				YouboraLog.i("Configuration: " + finalResponseJson);
			}
			else {
				// An empty map here means the server answered with nothing, unlike null, which
				// means failure.
				finalResponseJson = new HashMap<String, Object>();
			}
		} catch (IOException e) {
			YouboraLog.e("1. " + e.getMessage());
		} catch (JSONException e) {
			YouboraLog.e("2. " + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return finalResponseJson;
	}
}
