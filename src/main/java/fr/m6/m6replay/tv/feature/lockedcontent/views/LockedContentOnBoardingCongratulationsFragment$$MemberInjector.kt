/*
 * Sets the fragment's gigyaManager from the given Toothpick scope. It runs when the factory
 * creates an instance, and again when the fragment calls Toothpick.inject in onCreate.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentOnBoardingCongratulationsFragment$$MemberInjector` : MemberInjector<LockedContentOnBoardingCongratulationsFragment> {
    override fun inject(target: LockedContentOnBoardingCongratulationsFragment, scope: Scope) {
        target.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
