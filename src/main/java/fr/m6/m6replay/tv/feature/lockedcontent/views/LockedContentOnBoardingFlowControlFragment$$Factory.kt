/*
 * Builds LockedContentOnBoardingFlowControlFragment instances for Toothpick. It constructs the
 * fragment with its no-argument constructor and fills its fields through the member injector,
 * using the scope it is given unchanged. No scope or singleton annotation is reported.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentOnBoardingFlowControlFragment$$Factory` : Factory<LockedContentOnBoardingFlowControlFragment> {
    private val memberInjector: MemberInjector<LockedContentOnBoardingFlowControlFragment> = `LockedContentOnBoardingFlowControlFragment$$MemberInjector`()

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): LockedContentOnBoardingFlowControlFragment {
        val targetScope = getTargetScope(scope)
        val fragment = LockedContentOnBoardingFlowControlFragment()
        // Fields are injected after construction, so gigyaManager is unset until this call
        // returns.
        memberInjector.inject(fragment, targetScope)
        return fragment
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
