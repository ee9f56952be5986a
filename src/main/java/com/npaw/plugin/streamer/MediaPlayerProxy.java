/*
 * Wraps an Android MediaPlayer so that its callbacks become dispatcher events and its resource can
 * be swapped during playback. The constructor installs prepared and error listeners, and every
 * prepare installs fresh completion, info and error listeners. Each listener forwards to the
 * client's own callback only while its client-callback flag is on; changeResource turns these
 * flags off around reset, setDataSource and prepareAsync. Buffering start/end pairs become
 * buffer-underrun events unless they fall near the last seek. Completion emits content-complete
 * and stop, then schedules a reset of start state for the next view.
 */
package com.npaw.plugin.streamer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.YouboraPSDKLog;
import com.npaw.plugin.streamer.listeners.YouboraOnCompletionListener;
import com.npaw.plugin.streamer.listeners.YouboraOnErrorListener;
import com.npaw.plugin.streamer.listeners.YouboraOnInfoListener;
import com.npaw.plugin.streamer.listeners.YouboraSeekableOnPreparedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class MediaPlayerProxy extends StreamerProxy {

	private YouboraSeekableOnPreparedListener onPreparedListener;
	private YouboraOnInfoListener onInfoListener;
	private YouboraOnErrorListener onErrorListener;
	private YouboraOnCompletionListener onCompletionListener;

	/**
	 * Last non-zero position in milliseconds, returned whenever the player reports 0 or throws.
	 */
	private int lastPlayHead;
	/**
	 * Wall-clock milliseconds of the latest buffering start; stays 0 until one is seen.
	 */
	private long bufferingStartTime;
	/**
	 * Set on buffering start and cleared once an underrun is dispatched, so repeated end
	 * notifications report it only once.
	 */
	private boolean isBuffering = false;
	
	public MediaPlayerProxy(MediaPlayer streamer, YouboraMetadata metadata) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		super(streamer, metadata);
		
		lastPlayHead = 0;
		
		this.setOnPreparedListener(streamer);
		this.setOnErrorListener(streamer);
	}
	
	@Override
	public int getPlayhead() {
		// Starts from the last known value so an exception (for example in an illegal player
		// state) still returns something. Example: 12000 is read, then 0 after a reset, and 12000
		// is returned.
		int currentPlayHead = this.lastPlayHead;
		try {
			currentPlayHead = ((MediaPlayer) this.streamer).getCurrentPosition();
			YouboraPSDKLog.d("currentPlayHead: " + currentPlayHead);
			//keep the last known playhead when the player reports 0
			if(currentPlayHead == 0){
				currentPlayHead = lastPlayHead;
			} else {
				lastPlayHead = currentPlayHead;
			}
		} catch (Exception e) {
			YouboraPSDKLog.d("EXCEPTION !!!");
			YouboraPSDKLog.e(e);
		}
		YouboraPSDKLog.d("Will return " + currentPlayHead);
		return currentPlayHead;
	}

	@Override
	public boolean isPlaying() {
		try{
			// Any exception from the player counts as not playing.
			return ((MediaPlayer) this.streamer).isPlaying();
		} catch (Exception e) {
			YouboraPSDKLog.e(e);
			return false;
		}
	}
	
	private void setOnPreparedListener(final MediaPlayer streamer) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		// Set a new OnPreparedListener for the MediaPlayer
		YouboraSeekableOnPreparedListener listener = new YouboraSeekableOnPreparedListener(streamer){
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				YouboraPSDKLog.d("MediaPlayerProxy onPreparedListener");
				// The client's prepared callback runs only while enabled; the proxy's own listener
				// setup below happens on every prepare regardless.
				if(this.isEnableClientCallback())
					super.onPrepared(mediaPlayer);
				
				MediaPlayerProxy.this.setOnCompletionListener(mediaPlayer);
				MediaPlayerProxy.this.setOnInfoListener(mediaPlayer);
				MediaPlayerProxy.this.setOnErrorListener(mediaPlayer);
			}
		};
		
		streamer.setOnPreparedListener(listener);
		
		this.onPreparedListener = listener;
	}
	
	private void setOnInfoListener(final MediaPlayer streamer) {
		YouboraOnInfoListener lintener = new YouboraOnInfoListener(streamer) {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if(this.isEnableClientCallback())
					super.onInfo(mp, what, extra);
				YouboraPSDKLog.d("MediaPlayerProxy onInfoListener");
				switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						YouboraPSDKLog.d("MediaPlayerProxy buffering start");
						bufferingStartTime = System.currentTimeMillis();
						isBuffering = true;
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						YouboraPSDKLog.d("MediaPlayerProxy buffering end");
						
						// Elapsed buffering time in milliseconds, measured when the end
						// notification arrives.
						long time = System.currentTimeMillis() - bufferingStartTime;
						
						//We ensure that is a real buffering and not a seeking 
						//effect
						if(Math.abs(bufferingStartTime - lastSeekTime) > 2000) {
							// A zero start time rules out an end that arrives without any start
							// ever having been seen.
							if (bufferingStartTime > 0 && isBuffering) {
								YouboraPSDKLog.d("Dispatch event buffer underrun mediaplayerproxy");
								// 21: buffer underrun
								dispatchEvent(21, time,
										getPlayhead() / 1000);
								isBuffering = false;
							}
						} else {
							YouboraPSDKLog.d("ignore seek buffer");
						}
				}
				
				// Returning true tells MediaPlayer the info event was handled.
				return true;
			}
		};

		streamer.setOnInfoListener(lintener);
		
		this.onInfoListener = lintener;
	}
	
	private void setOnCompletionListener(final MediaPlayer streamer) {
		
		YouboraOnCompletionListener listener = new YouboraOnCompletionListener(streamer) {
			@Override
			public void onCompletion(MediaPlayer mp) {
				YouboraPSDKLog.d("MediaPlayerProxy onComplete");
				super.onCompletion(mp);
				// 500: content complete, 5: stop
				dispatchEvent(500);
				dispatchEvent(5);
		        // The playhead and start state are reset only after the stop event has gone out.
		        prepareForNewView();
			}
		};
		
		streamer.setOnCompletionListener(listener);
		this.onCompletionListener = listener;
	}
	
	
	private void setOnErrorListener(MediaPlayer streamer) {
		YouboraOnErrorListener listener = new YouboraOnErrorListener(streamer) {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				YouboraPSDKLog.d("MediaPlayerProxy onError");

				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener for it.
				super.onError(mp, what, extra);
				
				// 100: error
				dispatchEvent(100, Integer.toString(extra), errorToString(extra));
				return true;
			}
		};
		
		streamer.setOnErrorListener(listener);
		
		this.onErrorListener = listener;
	}
	
	public YouboraSeekableOnPreparedListener getOnPreparedListener() {
		return this.onPreparedListener;
	}
	
	@Override
	public void disableOriginalCallbacks() {
		YouboraPSDKLog.d("MediaPlayerProxy disable all original callbacks");
		if(this.onPreparedListener != null) {
			this.onPreparedListener.setEnableClientCallback(false);
		}
		
		if(this.onInfoListener != null) {
			this.onInfoListener.setEnableClientCallback(false);
		}
		
		if(this.onErrorListener != null) {
			this.onErrorListener.setEnableClientCallback(false);
		}
		
		if(this.onCompletionListener != null) {
			this.onCompletionListener.setEnableClientCallback(false);
		}
	}
	
	public void enableOriginalCallbacks() {
		YouboraPSDKLog.d("MediaPlayerProxy enable all original callbacks");
		if(this.onPreparedListener != null) {
			this.onPreparedListener.setEnableClientCallback(true);
		}
		if(this.onInfoListener != null) {
			this.onInfoListener.setEnableClientCallback(true);
		}
		
		if(this.onErrorListener != null) {
			this.onErrorListener.setEnableClientCallback(true);
		}
		
		if(this.onCompletionListener != null) {
			this.onCompletionListener.setEnableClientCallback(true);
		}
	}
	
	@Override
	public void enableErrorListener() {
		YouboraPSDKLog.d("Enable error listener!");
		// No null check is needed here, because the constructor always installs the error
		// listener.
		this.onErrorListener.setEnableClientCallback(true);
	}

	@Override
	public void disableErrorListener() {
		YouboraPSDKLog.d("Disable error listener!");
		this.onErrorListener.setEnableClientCallback(false);
	}

	public void prepareForNewView(){
		// A fresh single-thread scheduler is made per call. shutdown right after scheduling still
		// lets the delayed task run, because by default a ScheduledThreadPoolExecutor runs pending
		// delayed tasks after shutdown.
		final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);
		scheduled.schedule(new Runnable() {

			@Override
			public void run() {
				// Runs 300 ms later on the pool thread, not on the thread that saw the completion.
				setStartDispateced(false);
				lastPlayHead = 0;
				startCheck();
			}
			
		},300, TimeUnit.MILLISECONDS);
		scheduled.shutdown();
	}
	
	@Override
	public String getType() {
		return "MediaPlayer";
	}

	@Override
	public void changeResource(Context ctx, Uri uri, int time, boolean useOriginal) {
		YouboraPSDKLog.i("MediaPlayerProxy Changing to: " + uri);
		// Client callbacks are off only while reset, setDataSource and prepareAsync are issued,
		// and are switched back on at the end of this method. prepareAsync returns before
		// preparation finishes.
		this.disableOriginalCallbacks();
		
		final MediaPlayer original = (MediaPlayer) this.getOriginal();
		// Read before reset, which returns the player's position to 0; getPlayhead's fallback to
		// the last non-zero value also covers a 0 reading.
		final int currentPosition = this.getPlayhead();
		
		try {
			
			original.reset();
			original.setDataSource(ctx, uri);
			original.prepareAsync();
			
			this.getOnPreparedListener().setSeek(true);
			
			int seekTo = 0;
			
			// A positive time is added to the position read before the reset. Zero or a negative
			// time starts at 0.
			if(time > 0)
				seekTo = currentPosition + time;
				
			// Example: a position of 120000 ms and a time of 5000 give 125000;
			// SmartSwitchAsyncTask passes 0 and so starts at 0.
			this.getOnPreparedListener().setSeekTo(seekTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.enableOriginalCallbacks();
	}
	
	/**
	 * Maps the error extra code to a readable message; codes not listed get the same text as code
	 * 1.
	 */
	private String errorToString(int errorCode) {
		String errorString = "";
		
		switch (errorCode)
		{
		case -110:
			errorString = "Media Error timed out";
			break;
		case 1:
			errorString = "Media Error Unkwown";
			break;
		case 100:
			errorString = "Media Error server died";
			break;
		case 200:
			errorString = "Media Error Not valid for progressive playback";
			break;
		case -1004:
			errorString = "Media Error IO";
			break;
		case -1007:
			errorString = "Media Error Malformed";
			break;
		case -1010:
			errorString = "Media Error unsupported";
			break;
		default:
			errorString = "Media Error Unkwown";
			break;
		}
		
		return errorString;
	}
}
