/*
 * Toothpick factory for ExoPlayerComponent. Because it declares no scope or singleton annotations,
 * each instance is created in the requested scope and is not kept as a singleton. Its injected
 * fields are filled before it is returned.
 */
package fr.m6.m6replay.media.component

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `ExoPlayerComponent$$Factory` : Factory<ExoPlayerComponent> {

    private val memberInjector: MemberInjector<ExoPlayerComponent> = `ExoPlayerComponent$$MemberInjector`()

    override fun getTargetScope(scope: Scope?): Scope? {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope?): ExoPlayerComponent {
        val targetScope = getTargetScope(scope)
        val component = ExoPlayerComponent()
        memberInjector.inject(component, targetScope)
        return component
    }
}
