/*
 * Binds ContentRatingManager to a provider built at module creation, so the scope must already
 * hold Context and Config; the first manager built is reused in scope.
 */
package fr.m6.m6replay.common.inject

import fr.m6.m6replay.manager.ContentRatingManager
import fr.m6.m6replay.model.replay.rating.ContentRating

import toothpick.Scope
import toothpick.config.Module

/**
 * Module chargé de fournir l'instance de ContentRatingManager
 */
class ContentRatingModule(scope: Scope, ratings: Collection<ContentRating>) : Module() {

    init {
        bind(ContentRatingManager::class.java).toProviderInstance(ContentRatingManagerProvider(scope, ratings)).providesSingletonInScope()
    }

}
