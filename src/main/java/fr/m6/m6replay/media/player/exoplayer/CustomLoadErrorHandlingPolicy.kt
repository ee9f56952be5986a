/*
 * Builds ExoPlayer's default load error policy with Int.MAX_VALUE as the minimum loadable retry
 * count, so failed loads keep being retried.
 */
package fr.m6.m6replay.media.player.exoplayer

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

import java.io.IOException

// Retry every 5s on HTTP errors
class CustomLoadErrorHandlingPolicy : DefaultLoadErrorHandlingPolicy(Int.MAX_VALUE) {
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // Any exception other than HttpDataSourceException gets the delay the default policy
        // computes.
        return when (loadErrorInfo.exception) {
            is HttpDataSource.HttpDataSourceException -> 5000
            else -> super.getRetryDelayMsFor(loadErrorInfo)
        }
    }
}
