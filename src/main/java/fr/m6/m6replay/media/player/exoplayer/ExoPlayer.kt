/*
 * Wraps a player built by the factory and maps its playback callbacks onto PlayerState statuses.
 * Three flags, prepared, buffering and seeking, are shared by the listener and the commands and
 * decide which transitions get reported. setResource calls stop each time, which clears the flags
 * and the reporting helper, and then prepares the new source paused. play and pause only flip
 * playWhenReady and leave it to the listener to report PLAYING or PAUSED once the player is ready.
 */
package fr.m6.m6replay.media.player.exoplayer

import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.video.VideoSize

import fr.m6.m6replay.helper.youbora.ExoPlayerYouboraHelper
import fr.m6.m6replay.helper.youbora.PlayerMetaData
import fr.m6.m6replay.media.drm.WidevineDrmTodayMediaDrmCallback
import fr.m6.m6replay.media.player.AbstractPlayer
import fr.m6.m6replay.media.player.PlayerState
import fr.m6.m6replay.media.player.UriResource

/**
 * Content player on ExoPlayer: Widevine through the DRMtoday callback, audio and subtitles track
 * plugins, Youbora reporting. Setting a resource prepares it; PREPARED, READY then PLAYING or
 * PAUSED follow once ExoPlayer is ready.
 */
class ExoPlayer(context: Context, private val factory: ExoPlayerFactory) : AbstractPlayer<UriResource>(context) {

    private val context = context.applicationContext

    private val trackSelector = factory.buildTrackSelector()

    private val drmCallback = WidevineDrmTodayMediaDrmCallback(context, factory.buildHttpDataSourceFactory())

    /**
     * The DRM session manager is built around the callback above; setResource sets that callback's
     * resource before each prepare.
     */
    private val player = factory.buildPlayer(trackSelector, factory.buildWidevineDrmSessionManager(drmCallback))

    private val surfaceView = SurfaceView(context)

    private val subtitleView = SubtitleView(context)

    /**
     * The surface and the subtitles fill the frame, and the frame takes its aspect ratio from
     * onVideoSizeChanged.
     */
    private val view = AspectRatioFrameLayout(context).apply {
        addView(surfaceView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(subtitleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private var youboraHelper: ExoPlayerYouboraHelper? = null

    /**
     * These flags are reset together in stop. prepared turns true on the first STATE_READY after a
     * prepare.
     */
    private var prepared = false
    private var buffering = false
    private var seeking = false

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                // Buffering before the first READY falls under PREPARING, and buffering during a
                // seek falls under SEEK_START, so neither is reported as BUFFERING_START.
                Player.STATE_BUFFERING -> if (prepared && !seeking) {
                    buffering = true
                    onStateChanged(PlayerState.Status.BUFFERING_START)
                }
                Player.STATE_READY -> {
                    if (!prepared) {
                        prepared = true
                        onStateChanged(PlayerState.Status.PREPARED)
                        onStateChanged(PlayerState.Status.READY)
                    } else if (buffering) {
                        buffering = false
                        onStateChanged(PlayerState.Status.BUFFERING_END)
                    }
                    // Each READY transition ends with PLAYING or PAUSED, taken from playWhenReady.
                    onPlayingChanged()
                }
                Player.STATE_ENDED -> onStateChanged(PlayerState.Status.COMPLETED)
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Before the first READY, a change is only held in playWhenReady and gets reported
            // once READY arrives.
            if (prepared && player.playbackState == Player.STATE_READY) {
                onPlayingChanged()
            }
        }

        @Suppress("OverridingDeprecatedMember", "DEPRECATION")
        override fun onSeekProcessed() {
            // Only seeks started through seekTo set the flag, so only those produce SEEK_END here.
            if (seeking) {
                seeking = false
                onStateChanged(PlayerState.Status.SEEK_END)
                if (player.playbackState == Player.STATE_READY) {
                    onPlayingChanged()
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            val name = when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> "source"
                ExoPlaybackException.TYPE_RENDERER -> "renderer"
                ExoPlaybackException.TYPE_REMOTE -> "remote"
                else -> "unexpected"
            }
            // The error code joins the player name and the error kind, for example
            // "exoplayer.source". The message comes from the cause when there is one.
            setError(PlayerState.Error.create("${getName()}.$name", (error.cause ?: error).toString(), null))
            onStateChanged(PlayerState.Status.ERROR)
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            if (videoSize.height > 0) {
                // The ratio accounts for non-square pixels: 1440x1080 with a pixel ratio of 1.333
                // gives 1920/1080, about 1.78. A height of 0 is skipped so it is never a divisor.
                view.setAspectRatio(videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height)
            }
        }
    }

    init {
        player.setVideoSurfaceView(surfaceView)
        player.addListener(listener)
        registerPlugin(ExoPlayerAudioTracksPlugin(player, trackSelector))
        registerPlugin(ExoPlayerSubtitlesPlugin(player, subtitleView, trackSelector))
    }

    private fun onPlayingChanged() {
        onStateChanged(if (player.playWhenReady) PlayerState.Status.PLAYING else PlayerState.Status.PAUSED)
    }

    override fun setResource(resource: UriResource) {
        super.setResource(resource)
        // stop runs after super.setResource, so STOPPED is reported before PREPARING for the new
        // resource.
        stop()

        drmCallback.resource = resource
        // The resource is prepared paused, and playback starts only when play sets playWhenReady.
        player.playWhenReady = false
        player.setMediaSource(factory.buildMediaSource(resource.uri, resource.externalSubtitles), resource.position)
        player.prepare()
        onStateChanged(PlayerState.Status.PREPARING)

        // A new reporting helper is created for each resource and started on this player; stop
        // ends it.
        youboraHelper = ExoPlayerYouboraHelper(context, PlayerMetaData.getMediaUnit(resource.metadata),
                PlayerMetaData.getLiveUnit(resource.metadata)).apply { start(player) }
    }

    override fun play() {
        requestAudioFocus()
        player.playWhenReady = true
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun stop() {
        youboraHelper?.stop()
        youboraHelper = null
        prepared = false
        buffering = false
        seeking = false
        player.stop()
        // Audio focus is given up on every stop, including the one setResource makes.
        abandonAudioFocus()
        onStateChanged(PlayerState.Status.STOPPED)
    }

    override fun seekTo(position: Long) {
        // The flag is set before seeking so the buffering the seek causes is not reported as
        // BUFFERING_START.
        seeking = true
        onStateChanged(PlayerState.Status.SEEK_START)
        player.seekTo(position)
    }

    override fun release() {
        super.release()
        // The listener is removed before release so callbacks from the released player no longer
        // change statuses here.
        player.removeListener(listener)
        player.release()
    }

    override fun getView(): View = view

    override fun getCurrentPosition(): Long = player.currentPosition

    /**
     * The range starts at 0 and ends at the buffered position.
     */
    override fun getBufferedRange(): PlayerState.TimeRange = PlayerState.TimeRange.create(0, player.bufferedPosition)

    /**
     * Returns -1 while no video format is known.
     */
    override fun getBitrate(): Long = player.videoFormat?.bitrate?.toLong() ?: -1

    override fun getName(): String = "exoplayer"

    override fun updateVolume(volume: Float) {
        player.volume = volume
    }
}
