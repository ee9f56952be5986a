/*
 * Sets the gigyaManager field of a LockedContentWithRelogingOptionFragment from the scope's
 * M6GigyaManager binding; subclasses use that same field.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `LockedContentWithRelogingOptionFragment$$MemberInjector` : MemberInjector<LockedContentWithRelogingOptionFragment> {
    override fun inject(target: LockedContentWithRelogingOptionFragment, scope: Scope) {
        target.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
