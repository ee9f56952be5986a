/*
 * Connects Youbora tracking to ExoPlayer by giving AbstractV5YouboraHelper a PluginExoplayer2 to
 * use, while the media unit and live unit pass straight to the base class.
 */
package fr.m6.m6replay.helper.youbora

import android.content.Context

import com.google.android.exoplayer2.ExoPlayer
import com.npaw.youbora.plugins.exoplayer2.PluginExoplayer2

import fr.m6.m6replay.model.replay.MediaUnit
import fr.m6.m6replay.model.replay.PlayableLiveUnit

/**
 * Helper for YouboraLibrary tracking on the ExoPlayer related activities.
 */
class ExoPlayerYouboraHelper(context: Context, mediaUnit: MediaUnit?, playableLiveUnit: PlayableLiveUnit?) : AbstractV5YouboraHelper<PluginExoplayer2, ExoPlayer>(context, mediaUnit, playableLiveUnit) {

    /**
     * The options map is forwarded unchanged, and it may be null.
     */
    override fun createPlugin(options: MutableMap<String, Any>?): PluginExoplayer2 {
        return PluginExoplayer2(options)
    }
}
