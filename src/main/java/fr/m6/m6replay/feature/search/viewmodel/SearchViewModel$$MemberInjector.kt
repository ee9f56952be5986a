/*
 * Toothpick member injector that sets SearchViewModel's server from the scope's SearchServer
 * instance when SearchViewModel's init calls Toothpick.inject.
 */
package fr.m6.m6replay.feature.search.viewmodel

import fr.m6.m6replay.feature.search.api.SearchServer
import toothpick.MemberInjector
import toothpick.Scope

/**
 * [SearchViewModel] member injector.
 */
class `SearchViewModel$$MemberInjector` : MemberInjector<SearchViewModel> {

    /**
     * @see MemberInjector.inject
     */
    override fun inject(model: SearchViewModel, scope: Scope) {
        model.server = scope.getInstance(SearchServer::class.java)
    }
}
