/*
 * Builds AccountSubscriptionsFragment instances for Toothpick: createInstance constructs the
 * fragment and at once runs the member injector against the scope it was given, since
 * getTargetScope returns that scope unchanged and both scope-annotation queries answer false.
 */
package fr.m6.m6replay.tv.fragment.account

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `AccountSubscriptionsFragment$$Factory`: Factory<AccountSubscriptionsFragment> {
    private val memberInjector: MemberInjector<AccountSubscriptionsFragment> = `AccountSubscriptionsFragment$$MemberInjector`()

    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false

    override fun createInstance(scope: Scope): AccountSubscriptionsFragment {
        val targetScope = getTargetScope(scope)
        return AccountSubscriptionsFragment().also {
            memberInjector.inject(it, targetScope)
        }
    }

    override fun getTargetScope(scope: Scope) = scope
}
