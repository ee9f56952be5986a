/*
 * Toothpick factory that creates an OperatorResolutionErrorFragment with its no-argument
 * constructor, then injects its config field through the generated member injector.
 */
package fr.m6.m6replay.feature.operator

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `OperatorResolutionErrorFragment$$Factory` : Factory<OperatorResolutionErrorFragment> {
    private var memberInjector: MemberInjector<OperatorResolutionErrorFragment> = `OperatorResolutionErrorFragment$$MemberInjector`()

    /**
     * With no scope annotations, the instance is built in whatever scope is passed in.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * Injection happens before the fragment is returned, so config is set on the new instance.
     */
    override fun createInstance(scope: Scope): OperatorResolutionErrorFragment {
        val targetScope = getTargetScope(scope)
        val fragment = OperatorResolutionErrorFragment()
        memberInjector.inject(fragment, targetScope)
        return fragment
    }
}
