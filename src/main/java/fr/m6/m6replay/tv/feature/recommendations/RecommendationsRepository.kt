/*
 * Keeps the app's Android TV home-screen content in step with the TV provider through the
 * context's ContentResolver: it counts and creates preview channels, stores a channel logo, and
 * reconciles a channel's preview programs and the Watch Next row against fresh lists. Both
 * reconciliations follow one pattern: query the existing rows, update those that match an incoming
 * item, delete those that match none, then insert the items left unmatched. Highlights become
 * PreviewProgram rows through buildProgram and medias become WatchNextProgram rows through
 * buildWatchNext, so an update rewrites the whole row from the model.
 */
package fr.m6.m6replay.tv.feature.recommendations

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.support.annotation.DrawableRes
import android.support.media.tv.Channel
import android.support.media.tv.ChannelLogoUtils
import android.support.media.tv.PreviewProgram
import android.support.media.tv.TvContractCompat
import android.support.media.tv.WatchNextProgram

import fr.m6.m6replay.helper.ImageUri
import fr.m6.m6replay.model.Highlight
import fr.m6.m6replay.model.Image
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.receiver.DeepLinkCreator
import fr.m6.m6replay.tv.feature.recommendations.utils.addImages
import fr.m6.m6replay.util.Origin

class RecommendationsRepository {
    companion object {
        /**
         * Only the id, display name and browsable flag are read, which is enough for counting rows
         * and for Channel.fromCursor in getDefaultChannelId.
         */
        private val CHANNELS_PROJECTION = arrayOf(
            TvContractCompat.Channels._ID,
            TvContractCompat.Channels.COLUMN_DISPLAY_NAME,
            TvContractCompat.Channels.COLUMN_BROWSABLE
        )
    }

    fun getNumberOfChannels(context: Context): Int {
        val cursor = queryForChannels(context)
        // A null cursor from the provider counts as zero channels.
        val count = cursor?.count ?: 0
        cursor?.close()
        return count
    }

    fun getDefaultChannelId(context: Context): Long? {
        val cursor = queryForChannels(context)
        // The first row returned is taken as the default channel; with no rows or a null cursor
        // the result is null, and the cursor is closed on both branches.
        val id = if (cursor != null && cursor.count >= 1 && cursor.moveToNext()) {
            Channel.fromCursor(cursor).id
                .also {
                    cursor.close()
                }
        } else {
            cursor?.close()
            null
        }

        return id
    }

    fun createChannel(service: Service, channelName: String, context: Context): Long {
        val channelIntentUri = DeepLinkCreator.createHomeLink(service)
        val channel = Channel.Builder()
            .setType(TvContractCompat.Channels.TYPE_PREVIEW)
            .setDisplayName(channelName)
            .setAppLinkIntentUri(channelIntentUri)
        // The provider returns the new row's URI, whose last path segment is the channel id handed
        // back to the caller.
        val uri = context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI, channel.build().toContentValues())
        return ContentUris.parseId(uri)
    }

    fun saveChannelLogo(channelId: Long, @DrawableRes logoResId: Int, context: Context) {
        val logo = BitmapFactory.decodeResource(context.resources, logoResId)
        // The logo is stored against a channel id, so the channel must already exist, as created
        // by createChannel.
        ChannelLogoUtils.storeChannelLogo(context, channelId, logo)
    }

    fun createOrUpdatePrograms(channelId: Long, highlights: List<Highlight>, context: Context) {
        val cursor = queryForPrograms(channelId, context)
        // Starts with every highlight and drops each one that matches an existing program, so
        // whatever remains after the loop still needs inserting.
        val highlightsToCreate = highlights.toMutableList()
        cursor?.let {
            while (it.moveToNext()) {
                val program = PreviewProgram.fromCursor(it)
                // Programs are matched by title against the full highlights list, not the
                // shrinking copy. Example: existing titles A and B with highlights A and C updates
                // A, deletes B and inserts C. Two existing programs titled A are both updated from
                // the same highlight, and a second highlight sharing a title with an earlier one
                // is never matched, so it gets inserted.
                val matchingHighlight = highlights.firstOrNull { highlight -> highlight.title == program.title }
                if (matchingHighlight != null) {
                    updateProgram(channelId, matchingHighlight, program, context)
                    highlightsToCreate.remove(matchingHighlight)
                } else {
                    deleteProgram(program, context)
                }
            }
        }
        cursor?.close()

        for (missingHighlight in highlightsToCreate) {
            createProgram(channelId, missingHighlight, context)
        }
    }

    private fun createProgram(channelId: Long, highlight: Highlight, context: Context) {
        val program = buildProgram(highlight, channelId)
        context.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues())
    }

    private fun deleteProgram(program: PreviewProgram, context: Context) {
        context.contentResolver.delete(TvContractCompat.buildPreviewProgramUri(program.id), null, null)
    }

    /**
     * Replaces the stored row with values built afresh from the highlight, addressed by the
     * existing program's id.
     */
    fun updateProgram(channelId: Long, highlight: Highlight, program: PreviewProgram, context: Context) {
        val updatedProgram = buildProgram(highlight, channelId)
        context.contentResolver.update(TvContractCompat.buildPreviewProgramUri(program.id), updatedProgram.toContentValues(), null, null)
    }

    fun saveWatchNext(medias: List<Media>, context: Context) {
        val cursor = queryForWatchNext(context)
        val mediasToSave = medias.toMutableList()

        cursor?.let {
            while (it.moveToNext()) {
                val programToCheck = WatchNextProgram.fromCursor(cursor)
                // Rows are matched by media id, stored as the program's internal provider id;
                // every row whose id is not in the list is deleted, so an empty list removes every
                // Watch Next row this query returns.
                val matchingMedia = medias.firstOrNull { media -> media.id == programToCheck.internalProviderId }
                if (matchingMedia != null) {
                    updateWatchNext(matchingMedia, programToCheck, context)
                    mediasToSave.remove(matchingMedia)
                } else {
                    deleteWatchNext(programToCheck, context)
                }
            }
        }
        cursor?.close()

        mediasToSave.forEach { missingMedia -> saveWatchNext(missingMedia, context) }
    }

    /**
     * Inserts one Watch Next row without checking for an existing row with the same media id.
     */
    fun saveWatchNext(media: Media, context: Context) {
        val watchNextProgram = buildWatchNext(media)
        context.contentResolver.insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, watchNextProgram.toContentValues())
    }

    private fun updateWatchNext(media: Media, program: WatchNextProgram, context: Context) {
        val updatedProgram = buildWatchNext(media)
        context.contentResolver.update(TvContractCompat.buildWatchNextProgramUri(program.id), updatedProgram.toContentValues(), null, null)
    }

    private fun deleteWatchNext(program: WatchNextProgram, context: Context) {
        context.contentResolver.delete(TvContractCompat.buildWatchNextProgramUri(program.id), null, null)
    }

    /**
     * Each build stamps the current time as the last engagement time, so an update refreshes it
     * too, and it records resume position and duration in milliseconds as Int.
     */
    private fun buildWatchNext(media: Media): WatchNextProgram {
        val mediaIntentUri = DeepLinkCreator.createMediaOrSubscriptionLink(media, Origin.DEEPLINK)
        val imageBuilder = WatchNextProgram.Builder()
            .setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
            .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
            .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
            .setLastPlaybackPositionMillis(media.playbackResumePosition.toInt())
            .setDurationMillis(media.duration.toInt())
            .setTitle(media.title)
            .setDescription(media.description)
            .addImages(media)
        return imageBuilder
            .setIntentUri(mediaIntentUri)
            .setInternalProviderId(media.id)
            .build()
    }

    private fun buildProgram(highlight: Highlight, channelId: Long): PreviewProgram {
        val posterUri = highlight.mainImage?.let { ImageUri.key(it.key).toUri()}
        val thumbnailImageUri = highlight.getImage(Image.Role.VIGNETTE)?.let { ImageUri.key(it.key).toUri()}
        // A highlight with no media gets no intent URI.
        val mediaIntentUri = highlight.media?.let { DeepLinkCreator.createMediaOrSubscriptionLink(it, Origin.DEEPLINK) }
        val imageBuilder = PreviewProgram.Builder()
            .setChannelId(channelId)
            .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
            .setTitle(highlight.title)
            .setDescription(highlight.subTitle)
            .setIntentUri(mediaIntentUri)
            .setInternalProviderId(highlight.mediaId)
        return imageBuilder
            .addImages(highlight)
            .build()
    }

    private fun queryForChannels(context: Context): Cursor? {
        return context.contentResolver.query(TvContractCompat.Channels.CONTENT_URI, CHANNELS_PROJECTION, null, null, null)
    }

    /**
     * Limited to the given channel's preview programs, with every column, so
     * PreviewProgram.fromCursor can read a full row.
     */
    private fun queryForPrograms(channelId: Long, context: Context): Cursor? {
        return context.contentResolver.query(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null, null, null)
    }

    private fun queryForWatchNext(context: Context): Cursor? {
        return context.contentResolver.query(TvContractCompat.WatchNextPrograms.CONTENT_URI, null, null, null, null)
    }
}
