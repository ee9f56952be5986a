/*
 * Seeds a Toothpick scope with the application object and strings read from it, so later modules
 * and injected classes can ask for them by type and qualifier.
 */
package fr.m6.m6replay.common.inject

import android.app.Application
import android.content.Context

import fr.m6.m6replay.common.inject.annotation.ApplaunchName
import fr.m6.m6replay.common.inject.annotation.CustomerName
import fr.m6.m6replay.common.inject.annotation.CustomerParameter
import fr.m6.m6replay.common.inject.annotation.VersionName
import fr.m6.m6replay.util.ApplicationUtils

import toothpick.config.Module

/**
 * Module chargé de fournir l'application
 */
class BootstrapApplicationModule(application: Application) : Module() {

    /**
     * Bindings are made once when the module is constructed, so each value is captured at that
     * time; the four Strings share one type and are told apart only by their qualifier annotation.
     */
    init {
        bind(Application::class.java).toInstance(application)
        bind(Context::class.java).toInstance(application.applicationContext)
        val customerName = ApplicationUtils.getCustomerName(application)
        bind(String::class.java).withName(VersionName::class.java)
                .toInstance(ApplicationUtils.getCurrentVersionName(application))
        bind(String::class.java).withName(CustomerName::class.java)
                .toInstance(customerName)
        bind(String::class.java).withName(ApplaunchName::class.java)
                .toInstance(ApplicationUtils.getApplaunchName(application))
        bind(String::class.java).withName(CustomerParameter::class.java)
                .toInstance(ApplicationUtils.getCustomerParameter(application))
    }
}
