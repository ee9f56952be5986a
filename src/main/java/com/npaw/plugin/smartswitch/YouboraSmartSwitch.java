/*
 * Holds the state of one smart-switch session: the system code, its configuration, metadata,
 * candidate resources and status flags. change() records the resource from the given metadata as
 * the original URI and starts a SmartSwitchAsyncTask. changeOnError() starts a mid-stream
 * switching task on the thread pool unless HttpManager reports a disconnect. Both tasks receive
 * this object and can read and set its resources and flags through the accessors.
 */
package com.npaw.plugin.smartswitch;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.http.HttpManager;
import com.npaw.plugin.smartswitch.task.SmartSwitchAsyncTask;
import com.npaw.plugin.smartswitch.task.SmartSwitchMidStreamSwitchingAsyncTask;
import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.YouboraLog;

import java.util.ArrayList;
import java.util.List;

public class YouboraSmartSwitch {
	private List<Uri> resources;
	private Uri originalUri;
	private String system;
	private YouboraSmartSwitchConfiguration parameters;	
	private YouboraMetadata metadata;
	
	/**
	 * Set through the public setters rather than by this class itself.
	 */
	private boolean useOriginal = false;
	private boolean analyticsError = false;
	private boolean responseReceived = false;
	
	public YouboraSmartSwitch(String system, YouboraSmartSwitchConfiguration parameters, YouboraMetadata metadata){
		this.system = system;
		this.parameters = parameters;
		resources = new ArrayList<Uri>();
		this.metadata = metadata;
	}
	
	public String getSystem() {
		return system;
	}

	public List<Uri> getResources() {
		return resources;
	}

	public void setResources(List<Uri> resources) {
		this.resources = resources;
	}
	
	public void change(YouboraMetadata metadata, StreamerProxy streamer, Context context){
		YouboraLog.i("Smartswitch: change" );
		// getOriginalUri depends on this assignment; before change has run, originalUri is null
		// and that getter fails.
		originalUri = Uri.parse(metadata.getResource());
		new SmartSwitchAsyncTask(streamer, context, this, metadata).execute((Void) null);
	}
	
	@TargetApi(11)
	public void changeOnError(Context context, StreamerProxy streamer){
		YouboraLog.i("Smartswitch: mid stream switch" );
		// Uses the metadata given at construction, not the metadata passed to change().
		SmartSwitchMidStreamSwitchingAsyncTask smssat = new SmartSwitchMidStreamSwitchingAsyncTask(streamer, context, this, metadata);
		if(!HttpManager.getInstance().isDisconnect()){
			// The thread pool executor lets this task run alongside other AsyncTasks and needs API
			// 11. 10 is passed as its single parameter.
			smssat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 10);
		}
	}
	
	public boolean isUseOriginal() {
		return useOriginal;
	}

	public void setUseOriginal(boolean usingOriginal) {
		this.useOriginal = usingOriginal;
	}	

	public YouboraSmartSwitchConfiguration getParameters() {
		return parameters;
	}

	public boolean isAnalyticsError() {
		return analyticsError;
	}

	public void setAnalyticsError(boolean analyticsError) {
		this.analyticsError = analyticsError;
	}

	public String getOriginalUri() {
		return originalUri.toString();
	}
	
	public void setResponseReceived(boolean responseReceived){
		this.responseReceived = responseReceived;
	}
	
	public boolean isResponseReceived(){
		return responseReceived;
	}
}
