/*
 * Server base whose base URL is the middlewareBaseUrl Config entry; getBaseUrl throws if called
 * before injection sets the lateinit config.
 */
package fr.m6.m6replay.common.api

import fr.m6.m6replay.component.config.Config

import javax.inject.Inject

import toothpick.Scope

/**
 * Serveur de Middleware
 */
abstract class MiddlewareServer<T>(scope: Scope, apiClass: Class<T>) : AbstractServer<T>(scope, apiClass) {

    // Couche de config
    @Inject
    internal lateinit var config: Config

    override fun getBaseUrl(): String {
        return config["middlewareBaseUrl"]
    }

}
