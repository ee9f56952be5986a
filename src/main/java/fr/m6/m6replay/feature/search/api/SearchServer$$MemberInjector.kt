/*
 * Toothpick member injector for SearchServer that first fills the fields declared by
 * AbstractServer through that class's own injector, then sets config and appManager from the given
 * scope.
 */
package fr.m6.m6replay.feature.search.api

import fr.m6.m6replay.common.api.`AbstractServer$$MemberInjector`
import fr.m6.m6replay.component.config.Config
import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `SearchServer$$MemberInjector` : MemberInjector<SearchServer> {

    private val superMemberInjector = `AbstractServer$$MemberInjector`()

    override fun inject(target: SearchServer, scope: Scope) {
        // Inject parent members
        superMemberInjector.inject(target, scope)
        target.config = scope.getInstance(Config::class.java)
        target.appManager = scope.getInstance(AppManager::class.java)
    }
}
