/*
 * Reports playback position to a resume service and asks it where a user last stopped. Periodic
 * reporting runs on its own thread, which starts a PlaytimeAsyncTask every period milliseconds
 * until the shared volatile stop flag is set. complete() sends a final playTime of -1 and sets the
 * flag itself. resume() starts a ResumeAsyncTask, which requests the stored position for the
 * content and user. When that position is positive it goes to the configuration's callback. All
 * requests are GETs with a random cache-busting parameter.
 */
package com.npaw.plugin.resume;

import android.os.AsyncTask;

import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

public class YouboraResumeController {
	private StreamerProxy streamer;
	/**
	 * Milliseconds the periodic thread sleeps between playtime reports.
	 */
	private long period = 6000;
	/**
	 * Volatile because the polling thread and the background tasks read it while other threads set
	 * it.
	 */
	private volatile boolean stop = false;
	
	private String contentId;
	private String userId;
	private YouboraResumeConfiguration conf;
	/**
	 * Last non-zero playhead sent, reused when the streamer reports 0.
	 */
	private int lastSent = 0;
	private long resumeTime = 0;
	
	public YouboraResumeController(YouboraResumeConfiguration conf, StreamerProxy streamer){
		this.userId = conf.getUserId();
		this.contentId = conf.getContentId();
		this.streamer = streamer;
		this.conf = conf;
	}
	
	/**
	 * Each call starts another polling thread. Since stop is never reset, reporting cannot restart
	 * once stopped.
	 */
	public void periodicPlayTime(){
		new Thread(playtimeRunnable).start();
	}
	
	private Runnable playtimeRunnable = new Runnable() {
		@Override
		public void run() {
			YouboraLog.d("start resume periodic stop: " + stop);
			// After stop is set, the loop exits at most one sleep period later.
			while(stop == false){
				try {
					if(stop == false){
						YouboraResumeController.this.playtime();
						Thread.sleep(period);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			YouboraLog.d("end resume periodic");
		}
	};
	
	public void playtime(){
		if(stop == false){
			new PlaytimeAsyncTask().execute();
		}
	}
	
	public void complete(){
		// Passing -1 gives the task a non-empty argument array, so it still runs after stop has
		// been set.
		new PlaytimeAsyncTask().execute(-1);
	}
	
	public void resume(){		
		new ResumeAsyncTask().execute((Void) null);
	}
	
	public void stop(){
		this.stop = true;
	}

	class ResumeAsyncTask extends AsyncTask<Void, Void, Integer>{
		
		private String resumeUri = "http://resume.analytics.example/resume";

		@Override
		protected Integer doInBackground(Void... arg0) {
			long creationTime = JsonHelper.rndAvoidCache();
			Integer resumeInt = null;
			
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	
			List<NameValuePair> q = new ArrayList<NameValuePair>();
			q.add(new BasicNameValuePair("contentId", contentId));
			q.add(new BasicNameValuePair("random", Long.toString(creationTime)));
			q.add(new BasicNameValuePair("userId", userId));
	
			// The query is appended to this task instance's own field, and each resume() creates a
			// new task, so it is appended once.
			resumeUri += "?" + URLEncodedUtils.format(q, "utf-8");
			
			YouboraLog.i("Resume: resume => " + resumeUri);
			HttpGet httpget = new HttpGet(resumeUri);
			try {
				HttpResponse response = httpClient.execute(httpget);
				BufferedReader reader = new BufferedReader(
					    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String responseString = reader.readLine();
				YouboraLog.i("Resume: <= " + responseString);
				reader.close();
				
				try {
					// A missing line or the literal "null" means no stored position and yields 0.
					// Unparseable text yields null, as does an I/O failure.
					if (responseString != null && !responseString.equals("null")) {
						resumeInt = Integer.parseInt(responseString);
					}
					else{
						resumeInt = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				
				
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}			
			return resumeInt;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Only a positive position is stored and handed to the callback. onPostExecute runs on
			// the UI thread.
			if(result != null && result > 0){
				resumeTime = result;
				YouboraResumeController.this.conf.getCallback().resume(result);
			}
		}		
	}
	
	class PlaytimeAsyncTask extends AsyncTask<Integer, Void, Void>{
		
		private String playtimeUri = "http://resume.analytics.example/playTime";

		@Override
		protected Void doInBackground(Integer... arg0) {
			// A call with no arguments is a periodic report and is skipped once stopped.
			// complete() always passes an argument.
			if(stop && arg0.length == 0){
				return null;
			}
			
			int playhead = streamer.getPlayhead();
			// If lastSent is 42 and the streamer now reports 0, playTime=42 is sent instead of 0.
			if(playhead == 0){
				playhead = lastSent;
			}
			else{
				lastSent = playhead;
			}
			
			// -1 marks the content as completed
			if(arg0.length > 0 && arg0[0] == -1){
				YouboraResumeController.this.stop();
				playhead = -1;
			}
			
			long creationTime = JsonHelper.rndAvoidCache();
			
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	
			List<NameValuePair> q = new ArrayList<NameValuePair>();
			q.add(new BasicNameValuePair("contentId", contentId));
			q.add(new BasicNameValuePair("playTime", Integer.toString(playhead)));
			q.add(new BasicNameValuePair("random", Long.toString(creationTime)));
			q.add(new BasicNameValuePair("userId", userId));
	
			playtimeUri += "?" + URLEncodedUtils.format(q, "utf-8");

			HttpGet httpget = new HttpGet(playtimeUri);
			try {
				// The response is not examined. Only exceptions are printed.
				httpClient.execute(httpget);
				
				YouboraLog.i("Resume: Playtime => " + playtimeUri);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}			
			return null;
		}		
	}
}
