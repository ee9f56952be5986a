/*
 * Sends one HTTP POST on an AsyncTask background thread to the URI given at construction. Any
 * name/value pairs passed to execute are encoded into a UTF-8 query string on that URI instead of
 * a body. A non-200 status or I/O failure is only logged, and the client is shut down afterwards,
 * so each instance sends one request.
 */
package com.npaw.plugin.http.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.npaw.plugin.utils.YouboraLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

@TargetApi(3)
public class HttpPostTask extends AsyncTask<NameValuePair, Void, Void>{

	private String uri;
	private HttpClient httpClient;

	public HttpPostTask(String uri) {
		this.uri = uri;
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	}

	@Override	
	protected Void doInBackground(NameValuePair... arg0) {
		// An empty or null argument array sends the bare URI with no query string.
		if(arg0 != null && arg0.length > 0) {
			List<NameValuePair> q = Arrays.asList(arg0);
			YouboraLog.i("POST " + this.uri + " " + q.toString());
			// This rewrites the uri field itself, so the field keeps the query from this run.
			this.uri += "?" + URLEncodedUtils.format(q, "utf-8"); 
		}
		else{
			YouboraLog.i("POST " + this.uri);
		}
		HttpPost httppost = new HttpPost(this.uri);

		try {
			StatusLine statusLine = httpClient.execute(httppost).getStatusLine();
			if(statusLine.getStatusCode() != HttpStatus.SC_OK){				
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (IOException e) {
			YouboraLog.e(e.getMessage());			
		} finally {
			// After shutdown the client cannot send again.
			httpClient.getConnectionManager().shutdown();  
		}
		return null;
	}

}
