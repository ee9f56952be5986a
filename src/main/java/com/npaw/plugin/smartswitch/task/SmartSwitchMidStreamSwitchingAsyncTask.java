/*
 * Waits a given number of milliseconds in the background, then takes the next resource from the
 * SmartSwitch list and moves the streamer to it. The size check and removal run while holding the
 * switch object's monitor. When only one entry is left, it is the original appended last by
 * SmartSwitchAsyncTask, so the task marks that the original is in use and turns the client error
 * listener back on. onPostExecute applies the switch and sets the analytics error flag once
 * nothing is left to try.
 */
package com.npaw.plugin.smartswitch.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.smartswitch.YouboraSmartSwitch;
import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.YouboraLog;

public class SmartSwitchMidStreamSwitchingAsyncTask extends AsyncTask<Integer, Void, Uri>{

	private StreamerProxy streamer;
	private Context ctx;
	private YouboraSmartSwitch smartSwitch;
	private YouboraMetadata metadata;
	
	private Uri uri;
	
	public SmartSwitchMidStreamSwitchingAsyncTask(StreamerProxy streamer, Context ctx, 
			YouboraSmartSwitch smartSwitch, YouboraMetadata metadata) {
		super();
		
		this.streamer = streamer;
		this.ctx = ctx;
		this.smartSwitch = smartSwitch;
		this.metadata = metadata;
	}
	
	@Override
	protected Uri doInBackground(Integer... params) {
		
		// params[0] is the delay in milliseconds; an interrupted sleep is only printed and the
		// switch still goes ahead.
		long timeout = params[0].intValue();
		
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		//Check if we have some uri to switch to
		synchronized (this.smartSwitch) {
		if(this.smartSwitch.getResources().size() > 0) {
			
			// Example: with [B, original] left, one run takes B; the next run sees size 1, marks
			// the original as used and takes it.
			if(this.smartSwitch.getResources().size() == 1) {
				YouboraLog.i("SmartSwitch: use original resource");
				this.smartSwitch.setUseOriginal(true);
				this.streamer.enableErrorListener();
			}
			
			this.uri = this.smartSwitch.getResources().remove(0);
			YouboraLog.i("Active SmartSwitch: Switching to (MSS) " + uri);
		}
		}
		
		// Stays null when the list was empty, which sends onPostExecute to its else branch.
		return uri;
	}
	
	@Override
	protected void onPostExecute(Uri uri) {
		super.onPostExecute(uri);
		
		if(uri != null && !uri.equals(Uri.EMPTY)) {
			if(this.smartSwitch.isUseOriginal()) {
				// 5000 is added to the current playhead by MediaPlayerProxy, so playback resumes
				// five seconds past where it was.
				this.streamer.changeResource(this.ctx, uri, 5000, true);
			} else {
				this.streamer.changeResource(this.ctx, uri, 5000, false);
			}
			
			this.metadata.setResource(uri.toString());
			
			// While entries remain, the client error listener stays off; after the last one is
			// taken, the analytics error flag is set instead.
			if(this.smartSwitch.getResources().size() > 0) {
				this.streamer.disableErrorListener();
			} else {
				this.smartSwitch.setAnalyticsError(true);
			}
			
		} else {
			this.streamer.enableErrorListener();
			this.smartSwitch.setAnalyticsError(true);
		}
	}

}
