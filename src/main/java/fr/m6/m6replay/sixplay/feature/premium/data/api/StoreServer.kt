package fr.m6.m6replay.sixplay.feature.premium.data.api

import fr.m6.m6replay.common.api.AbstractServer
import fr.m6.m6replay.component.config.Config

import javax.inject.Inject

import toothpick.Scope

/**
 * Store server is a server whose base URL is read from the config.
 */
abstract class StoreServer<T>(scope: Scope, apiClass: Class<T>) : AbstractServer<T>(scope, apiClass) {
    @Inject
    lateinit var config: Config

    /**
     * The base URL is read from the "storeBaseUrl" config entry, so config must be injected before
     * the first request.
     */
    override fun getBaseUrl(): String = config.get("storeBaseUrl")
}
