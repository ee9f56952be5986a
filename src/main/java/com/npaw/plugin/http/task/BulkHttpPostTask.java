/*
 * Sends a batch of HTTP POST requests on an AsyncTask background thread, one per entry in uris,
 * each with the parameter list at the same index in bulkParams appended as a UTF-8 query string
 * instead of a request body. Requests go out in list order through one shared client. The first
 * non-200 status or I/O failure ends the rest of the batch and is logged. The client's connection
 * manager is then shut down, so the task does its work in a single run.
 */
package com.npaw.plugin.http.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.npaw.plugin.utils.YouboraLog;

import java.io.IOException;
import java.util.ArrayList;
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
public class BulkHttpPostTask extends AsyncTask<Void, Void, Void>{

	private HttpClient httpClient;
	private List<String> uris;
	private List<List<NameValuePair>> bulkParams;
	
	public BulkHttpPostTask(List<String> uris, List<List<NameValuePair>> bulkParams) {
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
		this.uris = uris;
		this.bulkParams = bulkParams;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// bulkParams must have at least as many entries as uris, or get(i) throws an
			// IndexOutOfBoundsException, which the IOException handler does not catch.
			for(int i=0;i<uris.size();i++){
				String uri = new String(uris.get(i));
				List<NameValuePair> q = new ArrayList<NameValuePair>(bulkParams.get(i));
				if(q.size() > 0) {
					YouboraLog.i("POST " + uri + " " + q.toString());
					uri += "?" + URLEncodedUtils.format(q, "utf-8");
				}else{
					YouboraLog.i("POST " + uri);
				}
				HttpPost httppost = new HttpPost(uri);
				StatusLine statusLine = httpClient.execute(httppost).getStatusLine();
				if(statusLine.getStatusCode() != HttpStatus.SC_OK){
					// Throwing here leaves the loop, so the remaining URIs in the batch are not
					// sent.
					throw new IOException(statusLine.getReasonPhrase());
				}
			}
		} catch (IOException e) {
			YouboraLog.e(e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}	
}
