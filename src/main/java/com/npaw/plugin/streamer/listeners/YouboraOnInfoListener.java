/*
 * Forwards player info events to the listener read from mOnInfoListener while client callbacks are
 * enabled.
 */
package com.npaw.plugin.streamer.listeners;

import android.media.MediaPlayer;

public class YouboraOnInfoListener extends YouboraListener implements MediaPlayer.OnInfoListener {

	private MediaPlayer.OnInfoListener origin;

	public YouboraOnInfoListener(Object mediaPlayer) {
		origin = (MediaPlayer.OnInfoListener) super.getOrigin(mediaPlayer, "mOnInfoListener");
	}
		
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (origin!=null && isEnableClientCallback()) {
			return origin.onInfo(mp, what, extra);
		}
		// Returns true, marking the info event handled, when nothing is forwarded.
		return true;
	}

}
