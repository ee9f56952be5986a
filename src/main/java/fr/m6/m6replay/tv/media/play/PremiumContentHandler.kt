/*
 * Contract between screens that open paid content and a handler that checks unlocks, starts
 * playback or onboarding, and receives activity results. Client supplies the context and starts
 * activities for a result.
 */
package fr.m6.m6replay.tv.media.play

import android.content.Context
import android.content.Intent

import fr.m6.m6replay.model.PremiumContent

interface PremiumContentHandler {

    fun isSupportingSubscriptions(): Boolean

    fun startMediaFromId(mediaId: String, client: Client)

    fun startContentIfUnlocked(premiumContent: PremiumContent, client: Client)

    fun showPremiumOnBoarding(client: Client)

    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean

    interface Client {

        fun getContext(): Context?

        fun startActivityForResult(intent: Intent, requestCode: Int)
    }
}
