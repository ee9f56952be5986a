/*
 * Wraps the completion listener read once at construction from the player's mOnCompletionListener
 * field, and forwards each completion to it while client callbacks are enabled.
 */
package com.npaw.plugin.streamer.listeners;

import android.media.MediaPlayer;

public class YouboraOnCompletionListener extends YouboraListener implements MediaPlayer.OnCompletionListener {

	private MediaPlayer.OnCompletionListener origin;

	public YouboraOnCompletionListener(Object mediaPlayer) {
		origin = (MediaPlayer.OnCompletionListener) super.getOrigin(mediaPlayer, "mOnCompletionListener");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (origin!=null && isEnableClientCallback()) {
			origin.onCompletion(mp);
		}
	}
}
