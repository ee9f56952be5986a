/*
 * Fills the fragment's gigyaManager field from the M6GigyaManager binding in the given scope; this
 * must run before any code reads that field.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentOnBoardingWelcomeFragment$$MemberInjector` : MemberInjector<LockedContentOnBoardingWelcomeFragment> {
    override fun inject(target: LockedContentOnBoardingWelcomeFragment, scope: Scope) {
        target.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
