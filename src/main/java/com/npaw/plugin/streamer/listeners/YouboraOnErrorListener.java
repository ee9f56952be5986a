/*
 * Forwards player errors to the listener read from mOnErrorListener while client callbacks are
 * enabled.
 */
package com.npaw.plugin.streamer.listeners;

import android.media.MediaPlayer;

public class YouboraOnErrorListener extends YouboraListener implements MediaPlayer.OnErrorListener {

	private MediaPlayer.OnErrorListener origin;

	public YouboraOnErrorListener(Object mediaPlayer) {
		origin = (MediaPlayer.OnErrorListener) super.getOrigin(mediaPlayer, "mOnErrorListener");
	}
		
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (origin!=null && isEnableClientCallback()) {
			return origin.onError(mp, what, extra);
		}
		// When nothing is forwarded, returning true marks the error as handled, so MediaPlayer
		// does not go on to call its OnCompletionListener.
		return true;
	}

}
