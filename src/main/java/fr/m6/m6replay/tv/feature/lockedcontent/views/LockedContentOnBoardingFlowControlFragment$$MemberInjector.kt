/*
 * Fills the fragment's gigyaManager field with the M6GigyaManager instance that the given
 * Toothpick scope resolves; it is the only field this injector sets.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentOnBoardingFlowControlFragment$$MemberInjector` : MemberInjector<LockedContentOnBoardingFlowControlFragment> {
    override fun inject(target: LockedContentOnBoardingFlowControlFragment, scope: Scope) {
        target.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
