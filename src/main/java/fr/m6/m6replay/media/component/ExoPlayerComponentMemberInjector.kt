/*
 * Fills the Context and TrackPreferences of an ExoPlayerComponent from the scope. A null scope
 * throws a NullPointerException at the first lookup.
 */
package fr.m6.m6replay.media.component

import android.content.Context

import fr.m6.m6replay.feature.track.preferred.TrackPreferences

import toothpick.MemberInjector
import toothpick.Scope

class `ExoPlayerComponent$$MemberInjector` : MemberInjector<ExoPlayerComponent> {

    override fun inject(target: ExoPlayerComponent, scope: Scope?) {
        target.context = scope!!.getInstance(Context::class.java)
        target.trackPreferences = scope.getInstance(TrackPreferences::class.java)
    }
}
