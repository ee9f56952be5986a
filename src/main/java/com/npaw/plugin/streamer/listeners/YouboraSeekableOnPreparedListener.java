/*
 * Forwards prepare events to the player's original listener, then performs a one-time seek that
 * was armed beforehand through setSeek and setSeekTo.
 */
package com.npaw.plugin.streamer.listeners;

import android.media.MediaPlayer;

public class YouboraSeekableOnPreparedListener extends YouboraListener implements MediaPlayer.OnPreparedListener {
	
	private MediaPlayer.OnPreparedListener origin;
	
	private boolean seek = false;
	private int seekTo= 0;
	
	public YouboraSeekableOnPreparedListener(Object mediaPlayer) {
		origin = (MediaPlayer.OnPreparedListener) super.getOrigin(mediaPlayer, "mOnPreparedListener");
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (origin!=null && isEnableClientCallback()){
			origin.onPrepared(mp);
		}
		if (seek) {
			// The client's callback runs first and may already have started playback; start is
			// called only if it did not.
			if (mp.isPlaying()) {
				mp.seekTo(seekTo);
			} else {
				mp.start();
				mp.seekTo(seekTo);
			}

			// Clearing the flag limits the seek to the next prepare.
			seek = false;
		}
	}
	
	public void setSeek(boolean seek) {
		this.seek = seek;
	}
	
	public void setSeekTo(int seekTo) {
		this.seekTo = seekTo;
	}
}
