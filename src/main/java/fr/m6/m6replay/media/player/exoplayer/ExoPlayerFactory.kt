/*
 * Builds the ExoPlayer pieces for playback: an OkHttp-backed data source stack, optionally
 * read-only from a cache, plus a track selector, the player, DRM session managers and media
 * sources chosen by URI type, with external subtitles merged in. buildPlayer stores the DRM
 * session manager that buildMediaSource hands to each source factory, so sources built before
 * buildPlayer get a null manager. Every media source uses the retrying
 * CustomLoadErrorHandlingPolicy.
 */
package fr.m6.m6replay.media.player.exoplayer

import android.content.Context
import android.net.Uri
import android.os.Looper

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.drm.UnsupportedMediaCrypto
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util

import fr.m6.m6replay.helper.ssl.enableTlsPreLollipopMR1
import fr.m6.m6replay.media.player.SubtitleResource
import fr.m6.m6replay.media.player.SubtitleType

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Helper class for creating ExoPlayer components
 */
class ExoPlayerFactory(private val context: Context,
                       private val userAgent: String,
                       private val cache: Cache? = null) {

    companion object {
        /**
         * Seconds; applied below to both connect and read timeouts.
         */
        private const val HTTP_TIMEOUT = 8L
    }

    /**
     * Declared before dataSourceFactory because property initializers run in order and
     * buildDataSourceFactory reads this client through buildHttpDataSourceFactory; reordering
     * would pass it an uninitialized client.
     */
    private val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
        .followRedirects(true)
        .enableTlsPreLollipopMR1()
            .build()

    private val dataSourceFactory = buildDataSourceFactory()
    private val subtitleMediaSourceFactory = SingleSampleMediaSource.Factory(dataSourceFactory)
    private val loadErrorHandlingPolicy = CustomLoadErrorHandlingPolicy()

    fun buildHttpDataSourceFactory(listener: TransferListener? = null): HttpDataSource.Factory =
        OkHttpDataSourceFactory(okHttpClient, userAgent, listener)

    /**
     * Builds the main source by URI type, then wraps it with the external subtitles when the list
     * is non-null; a null list returns the main source unchanged.
     */
    fun buildMediaSource(uri: Uri, subtitles: List<SubtitleResource>?): MediaSource {
        var mediaSource = buildMediaSource(uri)

        subtitles?.let {
            mediaSource = mergeWithExternalSubtitles(mediaSource, subtitles) ?: mediaSource
        }

        return mediaSource
    }

    fun buildTrackSelector(): DefaultTrackSelector {
        return DefaultTrackSelector(AdaptiveTrackSelection.Factory())
    }

    /**
     * The DRM session manager goes to the media sources built afterwards (ExoPlayer 2.14 takes it there).
     */
    private var drmSessionManager: DrmSessionManager? = null

    fun buildPlayer(trackSelector: TrackSelector,
                    drmSessionManager: DrmSessionManager): SimpleExoPlayer {
        // Kept for buildMediaSource; the player itself is built without it, so only media sources
        // created after this call carry DRM.
        this.drmSessionManager = drmSessionManager
        return SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context)).setTrackSelector(trackSelector).build()
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // Inferred from the URI path's extension: a path ending in .mpd gives C.TYPE_DASH, .m3u8
        // gives C.TYPE_HLS, and .mp4 gives C.TYPE_OTHER.
        val type = Util.inferContentType(uri, null)
        return when (type) {
                // The manifest parser is wrapped with null stream keys, so the whole manifest is
                // kept; the Smooth Streaming branch does the same.
                C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                        .setManifestParser(FilteringManifestParser(DashManifestParser(), null))
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri)
                C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory)
                        .setManifestParser(FilteringManifestParser(SsManifestParser(), null))
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri)
                C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                        .setPlaylistParserFactory(DefaultHlsPlaylistParserFactory())
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri)
                C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri)
                else -> throw IllegalStateException("Unsupported type: " + type)
            }
    }

    /**
     * An empty list returns the source as is; otherwise the main source comes first, then each
     * subtitle in list order, e.g. MergingMediaSource(main, sub "0", sub "1").
     */
    private fun mergeWithExternalSubtitles(mediaSource: MediaSource, subtitles: List<SubtitleResource>): MediaSource? {
        if (subtitles.isEmpty()) {
            return mediaSource
        }
        return MergingMediaSource(mediaSource, *(subtitles.mapIndexed { i, subtitle -> buildExternalSubtitlesDataSource(subtitle, i.toString()) }).toTypedArray())
    }

    /**
     * Every subtitle is declared as WebVTT and default-selected; the fourth argument, the format's
     * language, holds subtitle.type's string or null, and C.TIME_UNSET leaves duration unknown.
     */
    private fun buildExternalSubtitlesDataSource(subtitle: SubtitleResource, trackId: String): SingleSampleMediaSource =
            subtitleMediaSourceFactory.createMediaSource(
                    subtitle.uri,
                    Format.createTextSampleFormat(trackId, "text/vtt", C.SELECTION_FLAG_DEFAULT, subtitle.type?.toString()),
                    C.TIME_UNSET)

    /**
     * DefaultDataSourceFactory reads local URIs itself and delegates http(s) to the OkHttp
     * factory; a configured cache wraps it.
     */
    private fun buildDataSourceFactory(listener: TransferListener? = null): DataSource.Factory {
        val dataSourceFactory = DefaultDataSourceFactory(context, listener, buildHttpDataSourceFactory(listener))
        return if (cache == null) dataSourceFactory else buildReadOnlyCacheDataSource(dataSourceFactory, cache)
    }

    /**
     * Cache hits are read with a FileDataSource and misses go upstream; the null write sink means
     * nothing is written, and FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache read
     * error.
     */
    private fun buildReadOnlyCacheDataSource(dataSourceFactory: DefaultDataSourceFactory, cache: Cache): DataSource.Factory {
        return CacheDataSourceFactory(cache,
                dataSourceFactory, FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }

    /**
     * DefaultDrmSessionManager.Builder defaults to the Widevine scheme; if building throws
     * UnsupportedDrmException, the failure is deferred into an UnsupportedDrmSessionManager so
     * clear content can still play.
     */
    fun buildWidevineDrmSessionManager(drmCallback: MediaDrmCallback): DrmSessionManager {
        return try {
            DefaultDrmSessionManager.Builder().build(drmCallback)
        } catch (exception: UnsupportedDrmException) {
            UnsupportedDrmSessionManager(exception)
        }
    }

    /**
     * Lets unencrypted formats through and fails only when a format carries DRM init data.
     */
    class UnsupportedDrmSessionManager(private val exception: UnsupportedDrmException) : DrmSessionManager {
        override fun acquireSession(playbackLooper: Looper, eventDispatcher: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSession? {
            if (format.drmInitData == null) return null
            // Surfaces the stored exception as a renderer playback error, so the player reports it
            // through its normal error path.
            throw ExoPlaybackException.createForRenderer(exception)
        }

        /**
         * Matches acquireSession: encrypted formats report UnsupportedMediaCrypto and clear
         * formats report null, meaning no crypto is needed.
         */
        override fun getExoMediaCryptoType(format: Format): Class<out ExoMediaCrypto>? =
            if (format.drmInitData != null) UnsupportedMediaCrypto::class.java else null
    }
}
