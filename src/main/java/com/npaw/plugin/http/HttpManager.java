/*
 * Builds name-value parameter lists for playback events (start, join, ads, pause, resume, buffer
 * underrun, seek, stop, error, ping) and posts each one to the host named in a server
 * configuration. createSession clears the configuration and starts a config task. Until its
 * callback stores a map with a non-empty "c" code, trackEvent appends events to
 * pendingTrackingEvents instead of posting them. The callback then flushes that queue in one bulk
 * post through trackEventsDelayed. lastDiffTime links pings and stop, which report the time since
 * the previous ping. setMetadata must be called before any event is posted, because posting reads
 * the stored metadata's isSecure flag.
 */
package com.npaw.plugin.http;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;

import com.npaw.plugin.InnerYoubora;
import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.http.task.BulkHttpPostTask;
import com.npaw.plugin.http.task.HttpPostTask;
import com.npaw.plugin.http.task.LoadApiConfigTask;
import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@TargetApi(3)
public class HttpManager {
	/**
	 * Single shared instance, created on the first call to getInstance.
	 */
	private static HttpManager _instance;
	/**
	 * Session code taken from the config's "c" entry and appended to every posted event. It is
	 * null before any config arrives and empty after an empty or null config. restartSession
	 * derives a new value from it.
	 */
	private String code;
	/**
	 * Wall-clock milliseconds of the last ping, or 0 if no ping has been sent since createSession.
	 * Ping and stop send the time elapsed since this moment as diffTime.
	 */
	private long lastDiffTime = 0;
	/**
	 * Config map delivered by the session's config task. Entry "c" holds the code, "pt" the ping
	 * time in seconds as a string, and "h" the host. It is null while a session's config is still
	 * loading, so events queue during that time.
	 */
	private Map<String, Object> apiConfig;
	/**
	 * Only stored and returned by the accessors below; no other code in this class reads it.
	 */
	private boolean disconnect;
	/**
	 * Holds events built before a usable config and code exist. Each createSession replaces it
	 * with a new list. Before the first session it is null, and events arriving then are neither
	 * posted nor kept.
	 */
	private List<TrackingEvent> pendingTrackingEvents;
	/**
	 * Metadata stored by setMetadata. Posting reads isSecure to choose http or https. The delayed
	 * flush and trackEventJoin read resource and media duration from it.
	 */
	private YouboraMetadata metadata;
	
	public void setDisconnect(boolean disconnect) {
		this.disconnect = disconnect;
	}
	
	public boolean isDisconnect() {
		return this.disconnect;
	}
	
	/**
	 * Reads the application's user-visible label from the package manager; start and error events
	 * send it as the referer.
	 */
	@SuppressLint("NewApi")
	public static String getApplicationName(Context context) {
	    return (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
	}
	
	protected HttpManager(){
		
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same one on every later call.
	 */
	public static HttpManager getInstance(){
		if (_instance==null) _instance = new HttpManager();
		return _instance;
	}
	
	
	public void createSession(String accountCode, Map<String, Object> metadata){
		
		// Nulling the config makes trackEvent queue every event until the new config arrives, even
		// while a code from an earlier session is still set.
		this.apiConfig = null;
		this.lastDiffTime = 0;
		this.pendingTrackingEvents = new LinkedList<TrackingEvent>();
		
		LoadApiConfigTask task = new LoadApiConfigTask() {
			
			@Override
			@SuppressLint("NewApi") 
			protected void onPostExecute(Map<String, Object> result) {
				HttpManager.this.apiConfig = result;
				// A null or empty result leaves the code empty, so later events keep queuing and
				// the pending ones are never sent.
				if(HttpManager.this.apiConfig == null || HttpManager.this.apiConfig.isEmpty()){
					HttpManager.this.code = "";
				}else{				
					HttpManager.this.code = HttpManager.this.apiConfig.get("c").toString();				
					Object obj = HttpManager.this.apiConfig.get("pt");
					String str= (String)obj;
					YouboraLog.i("Ping time /data => " + str);
					// pt is in seconds. For example, "5" sets the ping delay to 5000, and
					// trackEventPing reports that value as diffTime before the first ping.
					StreamerProxy.PING_DELAY = Integer.parseInt(str) * 1000;
					YouboraLog.i("New code: " + HttpManager.this.code);
					YouboraLog.i("PING DELAY: " + StreamerProxy.PING_DELAY);
					
					// An empty "c" entry also leaves the queue untouched.
					if(!HttpManager.this.code.isEmpty()){
						// if events were pending, send them
						YouboraLog.d("Will send " + HttpManager.this.pendingTrackingEvents);
						HttpManager.this.trackEventsDelayed(HttpManager.this.pendingTrackingEvents);
					}
				}
				
			}
		};
		
		task.execute(accountCode);
	}	
	
	public void restartSession(){
		
		// Keeps the current config and changes only the code. For example, "abc" becomes "abc_1",
		// and "abc_1" becomes "abc_2", so later events report under a new code.
		this.code = HttpManager.this.genNewCode(this.code);
	}
	
	@SuppressLint("NewApi")
	public void trackEventStart(String accountCode, String resource, YouboraMetadata metadata, 
			Map<String, String> device, boolean paramHolder13, boolean isResumed){
		
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		
		
		pairs.add(new BasicNameValuePair("system", accountCode));
		
		// Add the given user if metadata does not contain one
		if(metadata.getUser().equals("")){
			pairs.add(new BasicNameValuePair("user", resource));
		}else{
			pairs.add(new BasicNameValuePair("user", metadata.getUser()));
		}
		pairs.add(new BasicNameValuePair("transcode", metadata.getTransaction()));
		pairs.add(new BasicNameValuePair("live", String.valueOf(metadata.isLive())));
		pairs.add(new BasicNameValuePair("resource", metadata.getResource()));
		pairs.add(new BasicNameValuePair("streamer_type", metadata.getStreamerType()));
		// A JSON failure is only logged, so the properties pair is left out of the event.
		try {
			Map<String, Object> typeProps = metadata.getProperties();
			String jsonTypeProps = JsonHelper.toJSON(typeProps).toString();
			pairs.add(new BasicNameValuePair("properties", jsonTypeProps));
		} catch (JSONException e) {
			YouboraLog.e(e.getMessage());
		}
		
		pairs.add(new BasicNameValuePair("param1", metadata.getParam1()));
		pairs.add(new BasicNameValuePair("param2", metadata.getParam2()));
		pairs.add(new BasicNameValuePair("param3", metadata.getParam3()));
		pairs.add(new BasicNameValuePair("param4", metadata.getParam4()));
		pairs.add(new BasicNameValuePair("param5", metadata.getParam5()));
		pairs.add(new BasicNameValuePair("param6", metadata.getParam6()));
		pairs.add(new BasicNameValuePair("param7", metadata.getParam7()));
		pairs.add(new BasicNameValuePair("param8", metadata.getParam8()));
		pairs.add(new BasicNameValuePair("param9", metadata.getParam9()));
		pairs.add(new BasicNameValuePair("param10", metadata.getParam10()));
		
		Map<String, String> mediaMetadata = metadata.getMediaMetadata();
		String resourceDuration = "";
		// With media metadata present, the duration is sent in whole seconds. Without it,
		// media_metadata and duration are both sent as empty strings.
		if(mediaMetadata != null){
			try {
				String jsonMediaMetadata = JsonHelper.toJSON(mediaMetadata).toString();
				pairs.add(new BasicNameValuePair("media_metadata", jsonMediaMetadata));
			} catch (JSONException e) {
				YouboraLog.e(e.getMessage());
			}
			
			String durationTemp = mediaMetadata.get("duration");
			int duration = 0;
			try {
				// The millisecond value is integer-divided. For example, "125400" gives 125, while
				// a missing, zero, negative or non-numeric value gives 0.
				if(durationTemp != null && !durationTemp.isEmpty()){
					if(Integer.parseInt(durationTemp) > 0){
						duration = Integer.parseInt(durationTemp)/1000;
					}
				}
			} catch (NumberFormatException e) {}
			
			resourceDuration = "" + duration;
			pairs.add(new BasicNameValuePair("duration", resourceDuration));
		}else{
			pairs.add(new BasicNameValuePair("media_metadata", ""));
			pairs.add(new BasicNameValuePair("duration", resourceDuration));
		}
		
		pairs.add(new BasicNameValuePair("pluginVersion", InnerYoubora.getVersion()));
		
		try {
			String jsonDevice = JsonHelper.toJSON(device).toString();
			pairs.add(new BasicNameValuePair("device_info", jsonDevice));
		} catch (JSONException e1) {
			YouboraLog.e(e1.getMessage());
		}
		
		// These flags go out as "1"/"0", whereas live and hashTitle use String.valueOf and go out
		// as "true"/"false".
		pairs.add(new BasicNameValuePair("param13", paramHolder13 ? "1" : "0"));
		pairs.add(new BasicNameValuePair("isResumed", isResumed ? "1" : "0"));
		pairs.add(new BasicNameValuePair("hashTitle", "" + metadata.isHashTitle()));
		// Always "0" for start and error events.
		pairs.add(new BasicNameValuePair("totalBytes", "0"));
		String referer = metadata.getContext() != null ? HttpManager.getApplicationName(metadata.getContext()) : "";
		pairs.add(new BasicNameValuePair("referer", referer));
		
		//add ping time
		if(this.apiConfig != null && this.apiConfig.get("pt") != null) {
			String pingTime = (String)this.apiConfig.get("pt");
			
			pairs.add(new BasicNameValuePair("pingTime", pingTime));
		}
		
		// cdn, isp and ip are sent only when non-null and non-empty.
		if(metadata.getCdn() != null && !metadata.getCdn().isEmpty())
			pairs.add(new BasicNameValuePair("cdn", metadata.getCdn()));
		
		if(metadata.getIsp() != null && !metadata.getIsp().isEmpty())
			pairs.add(new BasicNameValuePair("isp", metadata.getIsp()));
		
		if(metadata.getIp() != null && !metadata.getIp().isEmpty())
			pairs.add(new BasicNameValuePair("ip", metadata.getIp()));

		// A new random long for each start event.
		pairs.add(new BasicNameValuePair("randomNumber", ""+new Random().nextLong()));
		
		this.trackEvent("start", pairs);			
	}
	
	/**
	 * Sends the join time and playback position. mediaDuration comes from the stored metadata in
	 * whole seconds, for example "90000" gives 90. A "0" or empty value skips it, and a
	 * non-numeric value throws NumberFormatException to the caller.
	 */
	public void trackEventJoin(long time, int position){
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		
		pairs.add(new BasicNameValuePair("time", String.valueOf(time)));
		pairs.add(new BasicNameValuePair("eventTime", String.valueOf(position)));
		
		if(this.metadata.getMediaMetadata() != null && this.metadata.getMediaMetadata().containsKey("duration")){
			String duration = this.metadata.getMediaMetadata().get("duration").toString();
			if(!duration.equals("")){
				if(!duration.equals("0")){
					int durationSecs = Integer.parseInt(duration)/1000;
					pairs.add(new BasicNameValuePair("mediaDuration", "" + durationSecs));
				}
			}
		}
		
		this.trackEvent("joinTime", pairs);
	}
	
	/**
	 * The time argument is sent as duration and the position as time.
	 */
	public void trackEventAd(long time, int position){
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("time", String.valueOf(position)));
		pairs.add(new BasicNameValuePair("duration", String.valueOf(time)));
		this.trackEvent("ads",pairs);		
	}
	
	public void trackEventPause(){
		// Sent with no parameters; TrackingEvent supplies an empty list so pingTime and code can
		// still be appended.
		this.trackEvent("pause");
	}
	
	public void trackEventResume(){
		this.trackEvent("resume");
	}
	
	/**
	 * Same layout as seek: the elapsed time becomes duration and the position becomes time.
	 */
	public void trackEventBufferUnderrun(long time, int position){
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("duration", String.valueOf(time)));
		pairs.add(new BasicNameValuePair("time", String.valueOf(position)));
		this.trackEvent("bufferUnderrun", pairs);
	}
	
	public void trackSeekEvent(long time, int position){
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("duration", String.valueOf(time)));
		pairs.add(new BasicNameValuePair("time", String.valueOf(position)));
		this.trackEvent("seek", pairs);
	}
		
	public void trackEventStop(){
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
				
		// Before any ping in this session, a fixed 5000 is sent instead of a measured interval.
		if(this.lastDiffTime == 0){
			pairs.add(new BasicNameValuePair("diffTime", "5000"));
		}else{
			long diffTime = System.currentTimeMillis() - this.lastDiffTime;
			pairs.add(new BasicNameValuePair("diffTime", "" + diffTime));
		}		
		this.trackEvent("stop", pairs);
	}
	
	@SuppressLint("NewApi")
	public void trackEventAdvancedError(
			String accountCode, String resource,
			YouboraMetadata metadata, String code, String msg) {
		
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		// String.valueOf turns a null error code into "null".
		pairs.add(new BasicNameValuePair("errorCode", String.valueOf(code)));
		pairs.add(new BasicNameValuePair("msg", msg));
		pairs.add(new BasicNameValuePair("player", metadata.getPlayer()));
		pairs.add(new BasicNameValuePair("system", accountCode));
		
		// Add the given user if metadata does not contain one
		if(metadata.getUser().equals("")){
			pairs.add(new BasicNameValuePair("user", resource));
		}else{
			pairs.add(new BasicNameValuePair("user", metadata.getUser()));
		}
		pairs.add(new BasicNameValuePair("transcode", metadata.getTransaction()));
		pairs.add(new BasicNameValuePair("live", String.valueOf(metadata.isLive())));
		pairs.add(new BasicNameValuePair("resource", metadata.getResource()));
		pairs.add(new BasicNameValuePair("streamer_type", metadata.getStreamerType()));
		try {
			Map<String, Object> typeProps = metadata.getProperties();
			String jsonTypeProps = JsonHelper.toJSON(typeProps).toString();
			pairs.add(new BasicNameValuePair("properties", jsonTypeProps));
		} catch (JSONException e) {
			YouboraLog.e(e.getMessage());
		}
		
		pairs.add(new BasicNameValuePair("param1", metadata.getParam1()));
		pairs.add(new BasicNameValuePair("param2", metadata.getParam2()));
		pairs.add(new BasicNameValuePair("param3", metadata.getParam3()));
		pairs.add(new BasicNameValuePair("param4", metadata.getParam4()));
		pairs.add(new BasicNameValuePair("param5", metadata.getParam5()));
		pairs.add(new BasicNameValuePair("param6", metadata.getParam6()));
		pairs.add(new BasicNameValuePair("param7", metadata.getParam7()));
		pairs.add(new BasicNameValuePair("param8", metadata.getParam8()));
		pairs.add(new BasicNameValuePair("param9", metadata.getParam9()));
		pairs.add(new BasicNameValuePair("param10", metadata.getParam10()));
		
		Map<String, String> mediaMetadata = metadata.getMediaMetadata();
		String resourceDuration = "";
		if(mediaMetadata != null){
			try {
				String jsonMediaMetadata = JsonHelper.toJSON(mediaMetadata).toString();
				pairs.add(new BasicNameValuePair("media_metadata", jsonMediaMetadata));
			} catch (JSONException e) {
				YouboraLog.e(e.getMessage());
			}
			
			String durationTemp = mediaMetadata.get("duration");
			int duration = 0;
			try {
				if(durationTemp != null && !durationTemp.isEmpty()){
					if(Integer.parseInt(durationTemp) > 0){
						duration = Integer.parseInt(durationTemp)/1000;
					}
				}
			} catch (NumberFormatException e) {}
			
			resourceDuration = "" + duration;
			pairs.add(new BasicNameValuePair("duration", resourceDuration));
		}else{
			pairs.add(new BasicNameValuePair("media_metadata", ""));
			pairs.add(new BasicNameValuePair("duration", resourceDuration));
		}
		
		pairs.add(new BasicNameValuePair("pluginVersion", InnerYoubora.getVersion()));
		
		pairs.add(new BasicNameValuePair("hashTitle", "" + metadata.isHashTitle()));
		pairs.add(new BasicNameValuePair("totalBytes", "0"));
		
		String referer = metadata.getContext() != null ? HttpManager.getApplicationName(metadata.getContext()) : "";
		pairs.add(new BasicNameValuePair("referer", referer));
		
		// Present only when the config is loaded; posting adds pingTime otherwise.
		if(this.apiConfig != null && this.apiConfig.get("pt") != null) {
			String pingTime = (String)this.apiConfig.get("pt");
			
			pairs.add(new BasicNameValuePair("pingTime", pingTime));
		}
		
		if(metadata.getCdn() != null && !metadata.getCdn().isEmpty())
			pairs.add(new BasicNameValuePair("cdn", metadata.getCdn()));
		
		if(metadata.getIsp() != null && !metadata.getIsp().isEmpty())
			pairs.add(new BasicNameValuePair("isp", metadata.getIsp()));
		
		if(metadata.getIp() != null && !metadata.getIp().isEmpty())
			pairs.add(new BasicNameValuePair("ip", metadata.getIp()));
		
		// A new random long for each error event.
		pairs.add(new BasicNameValuePair("randomNumber", ""+new Random().nextLong()));
		
		this.trackEvent("error", pairs);		
	}
	
	
	
	@SuppressLint("NewApi") 
	public void trackEventPing(String bytes, String latency) {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		// Null or empty bytes send -1.
		if(bytes == null || bytes.isEmpty()){
			pairs.add(new BasicNameValuePair("bitrate", "-1")); 
		}else{
			// Otherwise the value is parsed as a double and truncated, so "1234.9" gives 1234. A
			// non-numeric string throws NumberFormatException.
			int bitrate = Double.valueOf(Double.parseDouble(bytes)).intValue();
			pairs.add(new BasicNameValuePair("bitrate", "" + bitrate));
		}
		
		if(this.lastDiffTime == 0){
			// The first ping of a session reports the configured ping delay in milliseconds.
			pairs.add(new BasicNameValuePair("diffTime", "" + StreamerProxy.PING_DELAY));		
		
		}else{
		
			long diffTime = System.currentTimeMillis() - this.lastDiffTime;
			pairs.add(new BasicNameValuePair("diffTime", "" + diffTime));
		}
		pairs.add(new BasicNameValuePair("time", latency));
		
		if(this.apiConfig != null && this.apiConfig.get("pt") != null) {
			String pingTime = (String)this.apiConfig.get("pt");		
			pairs.add(new BasicNameValuePair("pingTime", pingTime));
		}
				
		// Stamped before posting, so queued pings still advance the timer.
		this.lastDiffTime = System.currentTimeMillis();
		this.trackEvent("ping", pairs);			
	}
	
	private void trackEvent(String event){
		this.trackEvent(event,null);
	}
	
	private void trackEvent(String event, List<NameValuePair> pairs){	
		this.trackEvent(new TrackingEvent(event, pairs));		
	}
	
	@SuppressLint("NewApi") 
	private void trackEvent(TrackingEvent event){
		
		if(this.apiConfig != null && this.code != null && !this.code.isEmpty()){
			try{				
				List<NameValuePair>  params = event.getParams();			
				// pt and h must be present in the config. A missing entry throws, the catch below
				// logs it, and the event is neither posted nor queued.
				String pt = this.apiConfig.get("pt").toString();
				
				// Only ping, error and start carry pingTime, and an existing pingTime pair is
				// never duplicated.
				if((event.getKey().equals("ping") ||
					event.getKey().equals("error") ||
					event.getKey().equals("start")) && !isSetParameter("pingTime", params)){ 
					params.add(new BasicNameValuePair("pingTime", pt));
				}	
				
				// The session code is always the last pair added.
				params.add(new BasicNameValuePair("code", this.code));
				
				String h = this.apiConfig.get("h").toString();
				
		    	String proto = "http";
				if(metadata.isSecure()){
					proto = "https";
				}			
				// The URL is the protocol, then the host from "h", then the event key as the path.
				String url = proto + "://" + h +"/" + event.getKey(); 
				HttpPostTask httpPostTask = new HttpPostTask(url);				
	    		httpPostTask.execute(params.toArray(new NameValuePair[]{}));
			}catch (Exception e){				
				e.printStackTrace();
				YouboraLog.e(e.getMessage());
			}			
		}else{
            YouboraLog.d("Save it to send it later! " + event);
        	if(this.pendingTrackingEvents != null) {
        		this.pendingTrackingEvents.add(event);
        	}  
        }	
	}
	
	@SuppressLint("NewApi") 
	private void trackEventsDelayed(List<TrackingEvent> events){
		try{
			List<String> urls = new ArrayList<String>();
			List<List<NameValuePair>> parameters = new ArrayList<List<NameValuePair>>();
			
			for (TrackingEvent event : events) {
				
				List<NameValuePair>  params = event.getParams();			
				String pt = this.apiConfig.get("pt").toString();
				
				if((event.getKey().equals("ping") ||
					event.getKey().equals("error") ||
					event.getKey().equals("start")) && !isSetParameter("pingTime", params)){ 
					params.add(new BasicNameValuePair("pingTime", pt));
				}	
				
				params.add(new BasicNameValuePair("code", this.code));
				
				// Update resource and duration
				if(event.getKey().equals("start")){
					// The pair is replaced in place so its position in the list stays the same.
					if(this.isSetParameter("resource", params)){
						int index = getParameter("resource", params);
						if(index != -1){
							params.set(index, new BasicNameValuePair("resource", this.metadata.getResource()));
						}
					}
					
					if(this.isSetParameter("duration", params)){
						int index = getParameter("duration", params);
						if(index != -1){
							Map<String, String> mediaMetadata = this.metadata.getMediaMetadata();
							// Without media metadata the queued duration is kept as built.
							if(mediaMetadata != null){
								String durationTemp = mediaMetadata.get("duration");
								int duration = 0;
								if(durationTemp != null && !durationTemp.isEmpty()){
									// Unlike the start path, a non-numeric duration is not caught
									// here and ends the whole batch through the outer catch.
									if(Integer.parseInt(durationTemp) > 0){
										duration = Integer.parseInt(durationTemp)/1000;
									}
								}
																
								params.set(index, new BasicNameValuePair("duration", "" + duration));
							}
						}
					}
				}
				
				String h = this.apiConfig.get("h").toString();
				
		    	String proto = "http";
				if(this.metadata.isSecure()){
					proto = "https";
				}			
				String url = proto + "://" + h +"/" + event.getKey(); 
									
				urls.add(url);
				parameters.add(params);			
			}
			new BulkHttpPostTask(urls, parameters).execute();
		}catch (Exception e){				
			e.printStackTrace();
			YouboraLog.e(e.getMessage());
		}
	}
	
	/**
	 * True if any pair has exactly this name.
	 */
	private boolean isSetParameter(String paramName, List<NameValuePair> parameters){
		for (NameValuePair pair : parameters) {
			if(pair.getName().equals(paramName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Index of the first pair with exactly this name, or -1 if none.
	 */
	private int getParameter(String paramName, List<NameValuePair> parameters){
		for (int i = 0; i < parameters.size(); i++) {
			String name = parameters.get(i).getName();
			if(paramName.equals(name)){
				return i;
			}
		}
		return -1;
	}
	
	// Appends "_1" to the code, or increments its trailing single-digit counter
	private String genNewCode(String code) {
		String newCode = code;

	    try{
	    	if(code != null){
				// Looks only at the last two characters. A code shorter than two characters throws
				// here, and the unchanged code is returned.
				String endCode = code.substring(code.length()-2);
				boolean addSeparator = endCode.charAt(0) != '_';
				int counter = 0;
		    	try {
		    		// A non-digit last character leaves the counter at 0, which appends "_1".
		    		counter = Integer.parseInt(endCode.charAt(1)+"");
		    	} catch (Exception e) {}
		    	
		    	if(counter == 0){
		    		newCode = code + "_1";
		    	}else{
		    		// Drops the last digit and adds "_" if none precedes it. So "ab5" gives
		    		// "ab_6", and "abc_9" gives "abc_10", whose next value is "abc_10_1".
		    		String cut = code.substring(0,code.length() - 1);
		    		if(addSeparator) cut +='_';
		    		newCode = cut+(counter+1);
		    	}
	    	}
	    }catch (Exception e){
	    	e.printStackTrace();
	    }
	    YouboraLog.d("New code => " + newCode);
	    return newCode;
	} 
	
	/**
	 * Call this before any event is sent; posting dereferences this metadata without a null check.
	 */
	public void setMetadata(YouboraMetadata metadata){
		this.metadata = metadata;
	}
}
