/*
 * Fills the config through the base class injector first, then sets the repository from the same
 * scope, so both inherited and own fields are ready.
 */
package fr.m6.m6replay.tv.feature.recommendations

import toothpick.MemberInjector
import toothpick.Scope

class `DefaultChannelJobService$$MemberInjector` : MemberInjector<DefaultChannelJobService> {

    private var superMemberInjector: MemberInjector<BaseRecommendationsService> = `BaseRecommendationsService$$MemberInjector`()

    override fun inject(service: DefaultChannelJobService, scope: Scope) {
        superMemberInjector.inject(service, scope)
        service.repository = scope.getInstance(RecommendationsRepository::class.java)
    }
}
