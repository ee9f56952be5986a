/*
 * Polls a wrapped player every 200 ms on a shared scheduler and turns its state into numbered
 * events: start (1), join (2), pause (3), resume (4), and a ping (200) every PING_DELAY ms once
 * started. Subclasses supply isPlaying and getPlayhead, the constructor starts polling,
 * streamerStarted starts pinging, and stop cancels both tasks. The dispatchEvent override marks
 * the player paused on event 5 and drops event 21 until join has been sent.
 */
package com.npaw.plugin.streamer;

import android.content.Context;
import android.net.Uri;

import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.utils.YouboraLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

abstract public class StreamerProxy extends StreamerDispatcher{

	/**
	 * Read only when the ping task is scheduled, so a change affects only pings scheduled
	 * afterwards.
	 */
	public static long PING_DELAY = 5000;	

	protected Object streamer; 
	protected boolean lastStatePaused = false;
	protected boolean joinDispatched = false;
	protected ScheduledFuture checkTaskFuture; 
	protected ScheduledFuture pingTaskFuture; 
	/**
	 * Negative until streamerStarted stores the start time in milliseconds; the join check
	 * requires it to be positive.
	 */
	protected long playTime = -1;
	protected boolean isAdPlaying = false;
	private boolean startDispateced = false;
	private int counterPlayHeadZero = 0;
	private final int playHeadZeroLimit = 20;
	private boolean playHeadSeekDetection = false;
	private int lastPlayHead = 0;
	protected long seekDetectionThres = 2000;
	protected long lastSeekTime = 0;
	protected long joinTimeEnd = 0;

	/**
	 * Shared by the check and ping tasks.
	 */
	protected ScheduledExecutorService sched = Executors.newScheduledThreadPool(5);
	
	protected StreamerProxy(Object streamer, YouboraMetadata metadata){

		if(metadata != null) {
			this.playHeadSeekDetection = metadata.isPlayHeadSeekDetection();
			YouboraLog.d("Enabled playheadseekdetection");
		}
		
		this.streamer = streamer;

		startCheck();
	}

	public Object getOriginal() {
		return streamer;
	}

	public void stop() {
		if (checkTaskFuture != null)
			checkTaskFuture.cancel(true);
		if (pingTaskFuture != null)
			pingTaskFuture.cancel(true);
		YouboraLog.d("cancel tasks");
	}

	public abstract boolean isPlaying();
	public abstract int getPlayhead();
	public abstract void changeResource(Context context, Uri uri, int seek, boolean keepPreviousPlayhead);
	public abstract void enableErrorListener();
	public abstract void disableErrorListener();
	public abstract void disableOriginalCallbacks();
	public abstract String getType();

	public void startCheck(){

		YouboraLog.d("Called start check!!!");

		lastStatePaused = false;
		joinDispatched = false;
		playTime = -1;

		Runnable checkTask = new Runnable(){

			@Override
			public void run() {
				checkStreamer();
			}

		};

		if (checkTaskFuture != null)
			checkTaskFuture.cancel(false);
		// The previous check task is cancelled first so only one poll loop runs.
		checkTaskFuture = sched.scheduleAtFixedRate(checkTask , 0, 200, TimeUnit.MILLISECONDS);

	}

	private void checkStreamer() {
		//Check playing or paused
		isPlaying();
		if (isPlaying()){
			if (playTime < 0 && getPlayhead() >= 0 && !startDispateced){
				streamerStarted();
			} else if (!joinDispatched && getPlayhead() > 0 && !isAdPlaying() && playTime > 0){
				joinDispatched = true;
				if(joinTimeEnd == 0)
					joinTimeEnd = System.currentTimeMillis();
				// join
				dispatchEvent(2, joinTimeEnd - playTime);
				joinTimeEnd = 0;
			}

			if (lastStatePaused) {
				lastStatePaused = false;
				// resume
				dispatchEvent(4);
			}
		} else {
			// Pauses are reported only after join, so stalls before the first frame do not count.
			if (!lastStatePaused && joinDispatched){
				lastStatePaused = true;
				// pause
				dispatchEvent(3);
			}
		}

		//check for seeks
		if(playHeadSeekDetection) {
			int playhead = getPlayhead();
			// With a threshold of 2000, a playhead going from 10000 to 40000 between polls records
			// a seek time.
			if (Math.abs(playhead - lastPlayHead) > seekDetectionThres) {
				lastSeekTime = System.currentTimeMillis();
				YouboraLog.d("SEEK detected @ " + lastSeekTime);
			}
			lastPlayHead = playhead;
		}

	}

	@Override
	protected void dispatchEvent(int string, Object... args) {

		// stop marks the streamer as paused
		if (string == 5) {
			lastStatePaused = true;
		}
		// buffer events are only sent after join
		if (string != 21 || isJoinDispatched())
			super.dispatchEvent(string, args);
	}

	/**
	 * Call this when the player starts to play
	 */
	public synchronized void streamerStarted(){
		// Guards against a second start whether the call comes from the poll loop or from outside.
		if(!startDispateced){
			setStartDispateced(true);
			YouboraLog.d("Streamer started");
			playTime = System.currentTimeMillis();
			// start
			dispatchEvent(1);
			startPingTask();
		}
	}

	private void startPingTask() {
		Runnable pingTask = new Runnable(){

			@Override
			public void run() {

				// ping
				dispatchEvent(200); 

			}

		};

		if (pingTaskFuture != null)
			pingTaskFuture.cancel(false);
		pingTaskFuture = sched.scheduleAtFixedRate(pingTask, 0, PING_DELAY, TimeUnit.MILLISECONDS);		

	}

	public boolean isJoinDispatched() {
		return joinDispatched;
	}

	public void setAdPlaying(boolean isAdPlaying) {
		this.isAdPlaying = isAdPlaying;
	}
	
	public boolean isAdPlaying(){
		return isAdPlaying;
	}

	public void setStartDispateced(boolean startDispateced) {
		YouboraLog.d("setStartDispateced " + startDispateced);
		this.startDispateced = startDispateced;
	}

	public void setJoinTimeEnd(long joinTimeEnd) {
		this.joinTimeEnd = joinTimeEnd;
	}
}
