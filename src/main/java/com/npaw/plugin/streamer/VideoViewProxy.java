package com.npaw.plugin.streamer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.npaw.plugin.YouboraMetadata;
import com.npaw.plugin.YouboraPSDKLog;
import com.npaw.plugin.streamer.listeners.YouboraOnCompletionListener;
import com.npaw.plugin.streamer.listeners.YouboraOnErrorListener;
import com.npaw.plugin.streamer.listeners.YouboraOnInfoListener;
import com.npaw.plugin.streamer.listeners.YouboraSeekableOnPreparedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class proxies the original {@link VideoView} to intercept all events and data 
 *
 */
@TargetApi(3)
public class VideoViewProxy extends StreamerProxy{

	private YouboraSeekableOnPreparedListener onPreparedListener;
	private YouboraOnErrorListener onErrorListener;
	private YouboraOnInfoListener onInfoListener;
	private YouboraOnCompletionListener onCompletionListener;
	private boolean isBuffering = false;
	private long bufferingStartTime;
	private int lastPlayHead = 0;
	
	@TargetApi(3)
	public VideoViewProxy(VideoView videoView, YouboraMetadata metadata) throws  NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		super(videoView, metadata);

		//Client's OnPreparedListener it's needed
		setOnPreparedListener(videoView);
		setOnErrorListener(videoView);
	}

	public int getPlayhead() {
		int position = this.lastPlayHead;
		try{
			position = ((VideoView)streamer).getCurrentPosition();
			// A position of 0 is treated as unknown and the last nonzero value is returned. Once
			// playback has advanced, this method returns 0 again only after prepareForNewView, so
			// the join check sees a positive playhead only once the view plays.
			if(position == 0)
				position = this.lastPlayHead;
			else
				this.lastPlayHead = position;
		}catch (Exception e){	
			YouboraPSDKLog.e(e);
			return position;
		}
		
		return position;
	}

	/** 
	 * Returns absolute streamer's playing state
	 * @return whether the streamer is playing or not
	 */
	public boolean isPlaying() {
		// Any exception reads as not playing.
		boolean status = false;
		try{
			status = ((VideoView)streamer).isPlaying(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	
	/**
	 * Set the {@link YouboraSeekableOnPreparedListener} to the {@link VideoView}
	 * @param videoView the proxied {@link VideoView}
	 * @throws NoSuchFieldException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private void setOnPreparedListener(VideoView videoView) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		onPreparedListener = new YouboraSeekableOnPreparedListener(videoView){
			public void onPrepared(MediaPlayer mp) {
				YouboraPSDKLog.d("VideoViewProxy onPrepared");
				super.onPrepared(mp);
				// The MediaPlayer is only reachable once it is prepared, so the info, completion
				// and error listeners are attached here on every prepare.
				setOnInfoListener(mp);
				setOnCompletionListener(mp);
				setOnErrorListener(mp);
			}
		};
		videoView.setOnPreparedListener(onPreparedListener);
	}
	
	/**
	 * Set the {@link YouboraOnInfoListener} to the {@link MediaPlayer}
	 * @param mediaPlayer
	 */
	private void setOnInfoListener(MediaPlayer mediaPlayer) {
		YouboraOnInfoListener onInfoListener = new YouboraOnInfoListener(mediaPlayer){
			public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
				YouboraPSDKLog.d("VideoViewProxy onInfo");
				super.onInfo(mp, whatInfo, extra);
				switch (whatInfo) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				{
					YouboraPSDKLog.d("VideoViewProxy onInfo: buffering start");
					bufferingStartTime = System.currentTimeMillis();
					isBuffering = true;
				}
				break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				{
					YouboraPSDKLog.d("VideoViewProxy onInfo: buffering end");
					long elapsed = System.currentTimeMillis() - bufferingStartTime;
					// buffering close to a detected seek is not an underrun
					if (Math.abs(bufferingStartTime - lastSeekTime) > 2000) {
						if(bufferingStartTime > 0 && isBuffering) {
							YouboraPSDKLog.d("Dispatch event buffer underrun video view proxy");
							isBuffering = false;
							// buffer underrun
							dispatchEvent(21, elapsed, VideoViewProxy.this.getPlayhead()/1000);
						}
					}else{
						YouboraPSDKLog.d("ignored seek buffer");
					}
				}
				break;
				default: 
					//Nothing to do
					break;
				}
				// Returns true whatever whatInfo is.
				return true;
			}
		};
		mediaPlayer.setOnInfoListener(onInfoListener);
		this.onInfoListener = onInfoListener;
	}
	
	private void setOnCompletionListener(MediaPlayer mediaPlayer) {
		mediaPlayer.setOnCompletionListener(onCompletionListener = new YouboraOnCompletionListener(mediaPlayer){
			public void onCompletion(MediaPlayer mp) {
				YouboraPSDKLog.d("VideoViewProxy onCompletion");
				super.onCompletion(mp);
				// stop ads, then stop
				dispatchEvent(500);
				dispatchEvent(5);
				// After 300 ms this clears the start flag and the last playhead and restarts
				// polling, so the next playback sends a new start.
				prepareForNewView();
			}
		});
	}
	

	private void setOnErrorListener(Object obj) {
		
		YouboraOnErrorListener youboraErrorListener = new YouboraOnErrorListener(obj){
			public boolean onError(MediaPlayer mp, int what, int extra) {
				YouboraPSDKLog.d("VideoViewProxy onError");
				super.onError(mp, what, extra);
				// error
				dispatchEvent(100, Integer.toString(extra), errorToString(extra));
				// Returning true marks the error as handled, so MediaPlayer does not call the
				// completion listener afterwards.
				return true;
			}
		};
	
		// Only a VideoView or a MediaPlayer gets the listener, but onErrorListener is updated for
		// any object.
		if (obj instanceof VideoView) {
			((VideoView)obj).setOnErrorListener(youboraErrorListener);
		} else if(obj instanceof MediaPlayer) { 
			((MediaPlayer)obj).setOnErrorListener(youboraErrorListener);
		}
		
		onErrorListener = youboraErrorListener;
	}

	private String errorToString(int extra) {
		// Every branch overwrites the numeric text, so only the listed messages are returned.
		// Unknown codes share the last one.
		String error = "";
		error += extra;
		switch (extra){
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                error = "Media Error Not valid for progressive playback";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                error = "Media Error server died";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                error = "Media Error unsupported";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                error = "Media Error IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                error = "Media Error Malformed";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                error = "Media Error timed out";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                error = "Media Error Unkwown";
                break;
            default:
                error = "Media Error Unkwown";
                break;
        }
		return error;
	}
	
	
	
	@SuppressLint("NewApi")
	public void disableOriginalCallbacks(){
		YouboraPSDKLog.d("VideoViewProxy Disable original callbacks");
		VideoView videoView = (VideoView) getOriginal();
		if (onPreparedListener != null)
			onPreparedListener.setEnableClientCallback(false);
		if (onInfoListener != null)
			onInfoListener.setEnableClientCallback(false);
		if (onErrorListener != null)
			onErrorListener.setEnableClientCallback(false);
		if (onCompletionListener != null)
			onCompletionListener.setEnableClientCallback(false);

		// Client callbacks are muted first, so the client sees no events from stopping and
		// suspending.
		videoView.stopPlayback();
		videoView.suspend();
		
	}
	
	public void enableOriginalCallbacks(){
		YouboraPSDKLog.d("VideoViewProxy Enable original callbacks");
		if (onPreparedListener != null)
			onPreparedListener.setEnableClientCallback(true);
		if (onInfoListener != null)
			onInfoListener.setEnableClientCallback(true);
		if (onErrorListener != null)
			onErrorListener.setEnableClientCallback(true);
		if (onCompletionListener != null)
			onCompletionListener.setEnableClientCallback(true);
		
	}
	
	public void enableErrorListener(){
		YouboraPSDKLog.d("VideoViewProxy enable error listener");
		if (onErrorListener != null)
			onErrorListener.setEnableClientCallback(true);
	}
	
	public void prepareForNewView(){
		// Reset the start flag and the last playhead and restart the checks so it's ready for a
		// new view
		ScheduledExecutorService stp = Executors.newScheduledThreadPool(1);
		stp.schedule(new Runnable() {
			
			@Override
			public void run() {
				setStartDispateced(false);
				lastPlayHead = 0;
				startCheck();
			}
		}, 300, TimeUnit.MILLISECONDS);
		stp.shutdown();
	}
	
	public void disableErrorListener(){
		YouboraPSDKLog.d("VideoViewProxy disable error listener");
		if (onErrorListener != null)
			onErrorListener.setEnableClientCallback(false);
	}


	public void changeResource(Context context, Uri uri, int seek, boolean keepPreviousPlayhead){
		YouboraPSDKLog.i("VideoView Proxy Changing to: " + uri);

		enableOriginalCallbacks();
		VideoView videoView = (VideoView) getOriginal();
		int previousPosition = videoView.getCurrentPosition();
		disableOriginalCallbacks();
		try{
			videoView.setVideoURI(uri);
			// A positive seek is added to the position read before stopping: 30000 + 5000 seeks to
			// 35000. Zero or a negative value seeks to 0.
			videoView.seekTo(seek > 0 ? previousPosition + seek : 0);
		}
		catch(Exception e){ 
			e.printStackTrace();
		}
		enableOriginalCallbacks();
	}

	@Override
	public String getType() {
		return "VideoView";
	}
}
