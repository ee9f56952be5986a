/*
 * Fills a MiddlewareServer's injected fields from a Toothpick scope, first running the
 * AbstractServer injector so inherited fields are set, then resolving Config from the same scope.
 */
package fr.m6.m6replay.common.api

import fr.m6.m6replay.component.config.Config

import toothpick.MemberInjector
import toothpick.Scope

/**
 * MemberInjector pour les instances de MiddlewareServer
 */
class `MiddlewareServer$$MemberInjector` : MemberInjector<MiddlewareServer<*>> {

    private var superMemberInjector: MemberInjector<AbstractServer<*>> = `AbstractServer$$MemberInjector`()

    override fun inject(host: MiddlewareServer<*>, scope: Scope) {
        superMemberInjector.inject(host, scope)

        // Configuration
        host.config = scope.getInstance(Config::class.java)
    }

}
