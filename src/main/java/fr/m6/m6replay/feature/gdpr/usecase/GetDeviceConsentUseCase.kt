/*
 * Fetches the device's consent record from ConsentServer for the app's platform code and the given
 * user. Unlike the account variant, it injects its own services when it is built.
 */
package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent
import fr.m6.m6replay.manager.AppManager

import io.reactivex.Single

import toothpick.Scope
import toothpick.Toothpick

class GetDeviceConsentUseCase(scope: Scope, private val authenticationInfo: AuthenticatedUserInfo) : SingleUseCase<DeviceConsent> {
    lateinit var server: ConsentServer
    lateinit var appManager: AppManager

    init {
        // Runs during construction, so both lateinit fields are set before any execute call.
        Toothpick.inject(this,scope)
    }

    override fun execute(): Single<DeviceConsent> = server.getDeviceConsentInfo(appManager.platform.code, authenticationInfo)
}
