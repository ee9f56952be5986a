/*
 * Builds LockedContentOnBoardingWelcomeFragment instances for Toothpick. Each createInstance call
 * constructs a new fragment with its no-argument constructor, then fills its injected fields
 * through the member injector, resolved in the scope that was passed in.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentOnBoardingWelcomeFragment$$Factory` : Factory<LockedContentOnBoardingWelcomeFragment> {

    /**
     * Both flags are false, so no scope is required, and getTargetScope simply hands back the
     * caller's scope.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    private val memberInjector: MemberInjector<LockedContentOnBoardingWelcomeFragment> = `LockedContentOnBoardingWelcomeFragment$$MemberInjector`()

    override fun createInstance(scope: Scope): LockedContentOnBoardingWelcomeFragment {
        val targetScope = getTargetScope(scope)
        val fragment = LockedContentOnBoardingWelcomeFragment()
        memberInjector.inject(fragment, targetScope)
        return fragment
    }
}
