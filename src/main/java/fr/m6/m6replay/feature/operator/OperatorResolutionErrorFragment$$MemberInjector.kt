/*
 * Fills the config field of an OperatorResolutionErrorFragment with the Config instance resolved
 * from the given Toothpick scope.
 */
package fr.m6.m6replay.feature.operator

import fr.m6.m6replay.component.config.Config
import toothpick.MemberInjector
import toothpick.Scope

class `OperatorResolutionErrorFragment$$MemberInjector` : MemberInjector<OperatorResolutionErrorFragment> {

    override fun inject(fragment: OperatorResolutionErrorFragment, scope: Scope) {
        fragment.config = scope.getInstance(Config::class.java)
    }
}
