/*
 * Sends a device's list of consent choices to ConsentServer, tagged with the app's platform code
 * and the user info. The inputs come through the constructor and the services are injected at
 * construction, so execute can be called once the object exists.
 */
package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.common.usecase.CompletableUseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.manager.AppManager

import io.reactivex.Completable

import toothpick.Scope
import toothpick.Toothpick

class UpdateDeviceConsentUseCase(scope: Scope, private val authenticationInfo: AuthenticatedUserInfo, private val consentDetails: List<ConsentDetails>) : CompletableUseCase {
    lateinit var server: ConsentServer
    lateinit var appManager: AppManager

    init {
        // Must finish before execute; reading the lateinit server or appManager before they are
        // set throws.
        Toothpick.inject(this,scope)
    }

    override fun execute(): Completable = server.updateDeviceContentInfo(appManager.platform.code, authenticationInfo, consentDetails)
 }
