/*
 * Chooses a StreamerProxy by the runtime type of the given player object and records the player
 * name in the metadata. VideoView and MediaPlayer also get playhead seek detection turned on; the
 * Primetime player does not. Reflection exceptions thrown by the VideoView and MediaPlayer proxy
 * constructors are printed and swallowed, so null is returned in that case. A null or unsupported
 * object throws IllegalArgumentException.
 */
package com.npaw.plugin.streamer;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.npaw.plugin.IYouboraProxyGenerator;
import com.npaw.plugin.YouboraMetadata;

public class StandardPlayerProxies implements IYouboraProxyGenerator {

	@Override
	public StreamerProxy getStreamer(Object streamer, YouboraMetadata metadata) {
		StreamerProxy proxy = null;
		
		if(streamer instanceof VideoView){
			metadata.setPlayer("Android-VideoView");
			metadata.setPlayHeadSeekDetection(true);
			//set videoview related proxy
			try {
				proxy = new VideoViewProxy((VideoView)streamer, metadata);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else if(streamer instanceof MediaPlayer) {
			metadata.setPlayer("Android-MediaPlayer");
			metadata.setPlayHeadSeekDetection(true);
			//set MediaPlayer related proxy
			try {
				proxy = new MediaPlayerProxy((MediaPlayer)streamer, metadata);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else if(streamer instanceof com.adobe.mediacore.MediaPlayer) {
			metadata.setPlayer("Android-Primetime");
			//set Adobe PSDK player related proxy
			proxy = new YouboraPSDKPlayerProxy((com.adobe.mediacore.MediaPlayer)streamer, metadata);
		} else if(streamer == null) {
			// instanceof is false for null, so null reaches this test, and it must come before the
			// else branch, where getClass() would throw NullPointerException.
			throw new IllegalArgumentException("Streamer not supported: null");
		} else {
			throw new IllegalArgumentException("Streamer not supported: " + streamer.getClass().getCanonicalName());
		}
		
		// Null here means a proxy constructor threw and its exception was only printed.
		return proxy;
	}

}
