/*
 * Sets the injected fields of WatchNextSyncJobService from a scope, running the
 * BaseRecommendationsService injector first; a null target or scope throws at the non-null
 * assertions.
 */
package fr.m6.m6replay.tv.feature.recommendations

import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `WatchNextSyncJobService$$MemberInjector` : MemberInjector<WatchNextSyncJobService> {
    private val superMemberInjector = `BaseRecommendationsService$$MemberInjector`()

    override fun inject(target: WatchNextSyncJobService?, scope: Scope?) {
        superMemberInjector.inject(target!!, scope!!)
        target!!.repository = scope!!.getInstance(RecommendationsRepository::class.java)
        target.gigyaManager = scope.getInstance<M6GigyaManager>(M6GigyaManager::class.java)
    }
}
