/*
 * Sets up the Bytel variant's Toothpick bindings and global state while it is being constructed.
 * It binds a receipt server, a premium authentication strategy, a home warning checker, an
 * authentication-header strategy chain and a premium content handler. It also places those same
 * strategy instances in PremiumUserLocator and AuthenticationHeadersLocator, so code that reads
 * the locators and code injected from the scope use one object. A lifecycle observer factory is
 * registered that shares a CustomerIdServiceConnection with the premium strategy.
 */
package fr.m6.m6replay.sixplay.common.inject

import android.content.Context

import fr.m6.m6replay.feature.authentication.AuthenticationHeadersLocator
import fr.m6.m6replay.feature.authentication.AuthenticationHeadersStrategy
import fr.m6.m6replay.feature.authentication.strategy.DeviceAuthHeadersStrategy
import fr.m6.m6replay.feature.authentication.strategy.GigyaAuthHeadersStrategy
import fr.m6.m6replay.feature.premium.PremiumAuthenticationStrategy
import fr.m6.m6replay.feature.premium.PremiumUserLocator
import fr.m6.m6replay.lifecycle.ActivityLifecycleManagerImpl
import fr.m6.m6replay.sixplay.feature.premium.BytelPremiumAuthenticationStrategy
import fr.m6.m6replay.sixplay.feature.premium.PremiumHomeWarningChecker
import fr.m6.m6replay.sixplay.feature.premium.authentication.strategy.BytelAuthHeadersStrategy
import fr.m6.m6replay.sixplay.feature.premium.data.api.bytel.BytelReceiptServer
import fr.m6.m6replay.sixplay.media.play.PremiumContentHandlerImpl
import fr.m6.m6replay.tv.feature.premium.CustomerIdServiceConnection
import fr.m6.m6replay.tv.feature.premium.lifecycle.PremiumIdLifecycleObserverFactory
import fr.m6.m6replay.tv.interfaces.HomeWarningChecker
import fr.m6.m6replay.tv.media.play.PremiumContentHandler

import toothpick.Scope
import toothpick.config.Module

/**
 * [Module] for 6Play API Bytel application.
 */
class BytelApplicationModule(scope: Scope) : Module() {
    init {

        bind(BytelReceiptServer::class.java).toInstance(BytelReceiptServer(scope))

        // The Context has to be in the scope already, because it is read here during construction.
        val context = scope.getInstance(Context::class.java)
        // One connection is shared by the observer factory and the premium strategy below.
        val customerIdServiceConnection = CustomerIdServiceConnection(context)
        ActivityLifecycleManagerImpl.getInstance()
                .addObserverFactory(PremiumIdLifecycleObserverFactory(scope, customerIdServiceConnection))

        val bytelPremiumAuthenticationStrategy = BytelPremiumAuthenticationStrategy(scope, customerIdServiceConnection)
        PremiumUserLocator.strategy = bytelPremiumAuthenticationStrategy
        bind(PremiumAuthenticationStrategy::class.java).toInstance(bytelPremiumAuthenticationStrategy)

        bind(HomeWarningChecker::class.java).toInstance(PremiumHomeWarningChecker(scope))

        // Each strategy takes the next one as a constructor argument, so the chain is built from
        // the inside out: Gigya wraps Bytel, which wraps Device.
        val deviceAuthHeadersStrategy = DeviceAuthHeadersStrategy(scope)
        val bytelAuthHeadersStrategy = BytelAuthHeadersStrategy(deviceAuthHeadersStrategy)
        val gigyaAuthHeadersStrategy = GigyaAuthHeadersStrategy(scope, bytelAuthHeadersStrategy)
        // The locator and the binding get the same outer strategy instance.
        AuthenticationHeadersLocator.strategy = gigyaAuthHeadersStrategy
        bind(AuthenticationHeadersStrategy::class.java).toInstance(gigyaAuthHeadersStrategy)

        bind(PremiumContentHandler::class.java).toInstance(PremiumContentHandlerImpl())
    }
}
