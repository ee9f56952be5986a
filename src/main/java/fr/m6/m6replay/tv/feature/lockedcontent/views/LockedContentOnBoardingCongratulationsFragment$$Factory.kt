/*
 * Creates LockedContentOnBoardingCongratulationsFragment instances for Toothpick. createInstance
 * calls the no-argument constructor, then fills the injected fields through the paired member
 * injector, using the scope it was given. Both annotation checks return false. The factory
 * therefore never ties an instance to a scope or keeps it as a singleton, and each request builds
 * a new fragment.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentOnBoardingCongratulationsFragment$$Factory` : Factory<LockedContentOnBoardingCongratulationsFragment> {
    private val memberInjector: MemberInjector<LockedContentOnBoardingCongratulationsFragment> = `LockedContentOnBoardingCongratulationsFragment$$MemberInjector`()

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    /**
     * Returns the scope it was given, because the class is bound to no particular scope.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): LockedContentOnBoardingCongratulationsFragment {
        val targetScope = getTargetScope(scope)
        val lockedContentOnBoardingCongratulationsFragment = LockedContentOnBoardingCongratulationsFragment()
        memberInjector.inject(lockedContentOnBoardingCongratulationsFragment, targetScope)
        return lockedContentOnBoardingCongratulationsFragment
    }
}
