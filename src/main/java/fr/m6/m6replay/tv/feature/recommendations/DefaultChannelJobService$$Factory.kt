package fr.m6.m6replay.tv.feature.recommendations

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `DefaultChannelJobService$$Factory` : Factory<DefaultChannelJobService> {

    private var memberInjector: MemberInjector<DefaultChannelJobService>

    init {
        this.memberInjector = `DefaultChannelJobService$$MemberInjector`()
    }

    /**
     * Instances are built in the scope they were requested from.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Creates an instance of DefaultChannelJobService, with its dependencies.
     *
     * @param scope the scope to which this instance belongs to.
     * @return a fully qualified instance of DefaultChannelJobService.
     */
    override fun createInstance(scope: Scope): DefaultChannelJobService {
        val targetScope = getTargetScope(scope)
        val defaultChannelJobService = DefaultChannelJobService()
        // Fills repository and the inherited config; onCreate injects again from the application
        // scope.
        memberInjector.inject(defaultChannelJobService, targetScope)
        return defaultChannelJobService
    }

    /**
     * Both false: the class is unscoped, so each request builds a new instance.
     */
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
