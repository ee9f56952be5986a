/*
 * Fills the fragment's premiumContentHandler from the given Toothpick scope; it is the only field
 * this injector sets.
 */
package fr.m6.m6replay.tv.fragment.account

import fr.m6.m6replay.tv.media.play.PremiumContentHandler

import toothpick.MemberInjector
import toothpick.Scope

class `AccountSubscriptionsFragment$$MemberInjector`: MemberInjector<AccountSubscriptionsFragment> {
    override fun inject(target: AccountSubscriptionsFragment, scope: Scope) {
        target.premiumContentHandler = scope.getInstance(PremiumContentHandler::class.java)
    }
}
