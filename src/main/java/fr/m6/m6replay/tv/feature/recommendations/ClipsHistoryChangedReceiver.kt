/*
 * For any broadcast, asks the RecommendationsSyncRunner to sync the watch-next row; a null context
 * does nothing, and the runner is resolved once when the receiver is built.
 */
package fr.m6.m6replay.tv.feature.recommendations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import toothpick.Scope

class ClipsHistoryChangedReceiver(scope: Scope) : BroadcastReceiver() {
    private val runner: RecommendationsSyncRunner = scope.getInstance(RecommendationsSyncRunner::class.java)

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let { runner.syncWatchNext(context) }
    }
}
