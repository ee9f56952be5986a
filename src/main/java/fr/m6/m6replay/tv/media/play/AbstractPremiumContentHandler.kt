/*
 * Sends premium content either straight to the player or to a locked-media screen that subclasses
 * supply. Media and highlights are checked for their unlock flag. Unlocked ones start
 * PlayerActivity through the client's context, and locked ones pass their media id to
 * showLockedMediaScreen.
 */
package fr.m6.m6replay.tv.media.play

import android.content.Context
import android.content.Intent

import fr.m6.m6replay.model.Highlight
import fr.m6.m6replay.model.PremiumContent
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.tv.activity.PlayerActivity

abstract class AbstractPremiumContentHandler : PremiumContentHandler {

    private val requestCode = 256

    protected abstract fun showLockedMediaScreen(mediaId: String, client: PremiumContentHandler.Client)

    /**
     * An id alone carries no unlock state, so it always goes to the locked screen.
     */
    override fun startMediaFromId(mediaId: String, client: PremiumContentHandler.Client) {
        showLockedMediaScreen(mediaId, client)
    }

    /**
     * Content that is neither Media nor Highlight is ignored.
     */
    override fun startContentIfUnlocked(premiumContent: PremiumContent, client: PremiumContentHandler.Client) {
        if (premiumContent is Media) {
            startMediaIfUnlocked(premiumContent, client)
        } else if (premiumContent is Highlight) {
            startHighlightIfUnlocked(premiumContent, client)
        }
    }

    override fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) = false

    private fun startMediaIfUnlocked(media: Media, client: PremiumContentHandler.Client) {
        if (media.isUnlocked) {
            startPlayer(media, client)
        } else {
            // The media id must be non-null here, or !! throws.
            showLockedMediaScreen(media.id!!, client)
        }
    }

    private fun startHighlightIfUnlocked(highlight: Highlight, client: PremiumContentHandler.Client) {
        // A highlight without media is dropped and no screen is shown.
        val media = highlight.media ?: return
        // The unlock state comes from the highlight, not from its media.
        if (highlight.isUnlocked) {
            startPlayer(media, client)
        } else {
            showLockedMediaScreen(media.id!!, client)
        }
    }

    protected fun startPlayer(media: Media, client: PremiumContentHandler.Client) {
        // Nothing starts when the client has no context.
        client.getContext()?.also {
            startPlayer(media.id!!, media.programId, it)
        }
    }

    protected fun startPlayer(mediaId: String, programId: Long, context: Context) {
        context.startActivity(PlayerActivity.makeMediaIdIntent(context, mediaId, programId))
    }
}
