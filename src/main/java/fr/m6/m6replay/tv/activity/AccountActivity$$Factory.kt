/*
 * Builds AccountActivity instances for Toothpick. createInstance runs the no-argument constructor,
 * then fills the injected fields through AccountActivity$$MemberInjector in the caller's scope,
 * which getTargetScope returns unchanged. Both annotation checks answer false.
 */
package fr.m6.m6replay.tv.activity

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by name
class `AccountActivity$$Factory` : Factory<AccountActivity> {
    private val memberInjector: MemberInjector<AccountActivity> = `AccountActivity$$MemberInjector`()

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): AccountActivity {
        return AccountActivity().also {
            memberInjector.inject(it, getTargetScope(scope))
        }
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
