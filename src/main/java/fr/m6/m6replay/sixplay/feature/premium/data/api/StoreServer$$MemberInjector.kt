/*
 * Toothpick fills a StoreServer's fields from a scope: the AbstractServer injector runs on the
 * same host and scope first, then config is looked up in that scope.
 */
package fr.m6.m6replay.sixplay.feature.premium.data.api

import fr.m6.m6replay.common.api.`AbstractServer$$MemberInjector`
import fr.m6.m6replay.common.api.AbstractServer
import fr.m6.m6replay.component.config.Config

import toothpick.MemberInjector
import toothpick.Scope

/**
 * [MemberInjector] for [StoreServer]: the parent's members first, then the config.
 */
class `StoreServer$$MemberInjector` : MemberInjector<StoreServer<*>> {

    private var superMemberInjector: MemberInjector<AbstractServer<*>> = `AbstractServer$$MemberInjector`()

    override fun inject(host: StoreServer<*>, scope: Scope) {
        // Inherited fields are set before config, so config is always assigned last.
        superMemberInjector.inject(host, scope)
        host.config = scope.getInstance(Config::class.java)
    }
}
