/*
 * Sets the service's config from the Toothpick scope; subclass injectors call this first so the
 * inherited field is filled too.
 */
package fr.m6.m6replay.tv.feature.recommendations

import fr.m6.m6replay.component.config.Config

import toothpick.MemberInjector
import toothpick.Scope

class `BaseRecommendationsService$$MemberInjector` : MemberInjector<BaseRecommendationsService> {
    override fun inject(service: BaseRecommendationsService, scope: Scope) {
        service.config = scope.getInstance(Config::class.java)
    }
}
