/*
 * Sets the provider's context and config fields from a Toothpick scope;
 * ContentRatingManagerProvider's constructor triggers it, so both are ready before get() runs.
 */
package fr.m6.m6replay.common.inject

import android.content.Context

import fr.m6.m6replay.component.config.Config

import toothpick.MemberInjector
import toothpick.Scope

class `ContentRatingManagerProvider$$MemberInjector` : MemberInjector<ContentRatingManagerProvider> {

    override fun inject(provider: ContentRatingManagerProvider, scope: Scope) {
        // Context
        provider.context = scope.getInstance(Context::class.java)

        // Config
        provider.config = scope.getInstance(Config::class.java)
    }

}
