/*
 * Fills AccountActivity's gigyaManager field with the M6GigyaManager that the given scope
 * resolves.
 */
package fr.m6.m6replay.tv.activity

import fr.m6.m6replay.manager.M6GigyaManager
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by name
class `AccountActivity$$MemberInjector` : MemberInjector<AccountActivity> {
    override fun inject(target: AccountActivity, scope: Scope) {
        target.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
