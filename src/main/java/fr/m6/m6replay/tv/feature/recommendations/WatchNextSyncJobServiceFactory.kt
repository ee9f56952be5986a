/*
 * Toothpick factory that creates a WatchNextSyncJobService and fills its injected fields from the
 * given scope, which getTargetScope returns unchanged, with no scope or singleton marking.
 */
package fr.m6.m6replay.tv.feature.recommendations

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `WatchNextSyncJobService$$Factory` : Factory<WatchNextSyncJobService> {
    private val memberInjector: MemberInjector<WatchNextSyncJobService> = `WatchNextSyncJobService$$MemberInjector`()

    override fun createInstance(scope: Scope?): WatchNextSyncJobService {
        val service = WatchNextSyncJobService()
        memberInjector.inject(service, getTargetScope(scope))
        return service
    }

    override fun hasScopeAnnotation(): Boolean = false
    override fun getTargetScope(scope: Scope?): Scope? = scope
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
