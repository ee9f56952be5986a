/*
 * Supplies BaseConsentFragment's scopeViewModelFactory from the given Toothpick scope, the one
 * field it sets.
 */
package fr.m6.m6replay.tv.fragment.account.legal

import fr.m6.m6replay.viewmodel.ScopeViewModelFactory

import toothpick.MemberInjector
import toothpick.Scope

class `BaseConsentFragment$$MemberInjector` : MemberInjector<BaseConsentFragment> {

    override fun inject(target: BaseConsentFragment, scope: Scope) {
        target.scopeViewModelFactory = scope.getInstance(ScopeViewModelFactory::class.java)
    }

}
