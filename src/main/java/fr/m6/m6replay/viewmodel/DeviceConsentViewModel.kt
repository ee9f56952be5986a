/*
 * Gives the UI the device's consent details and sends consent updates. It does this through use
 * cases, built on each call from the view model's scope and an identity made from the app
 * manager's uuid. Results are delivered on the Android main thread.
 */
package fr.m6.m6replay.viewmodel

import fr.m6.m6replay.feature.authentication.DeviceAuthenticatedUserInfo
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent
import fr.m6.m6replay.feature.gdpr.usecase.GetDeviceConsentUseCase
import fr.m6.m6replay.feature.gdpr.usecase.UpdateDeviceConsentUseCase
import fr.m6.m6replay.manager.AppManager

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import toothpick.Scope
import toothpick.Toothpick

class DeviceConsentViewModel(scope: Scope, autoCloseScope: Boolean) : ScopeViewModel(scope, autoCloseScope) {
    lateinit var appManager: AppManager

    private val deviceAuthenticatedUserInfo: DeviceAuthenticatedUserInfo

    init {
        Toothpick.inject(this, scope)
        deviceAuthenticatedUserInfo = DeviceAuthenticatedUserInfo(appManager.uuid)
    }

    /**
     * Each call builds a new use case, so nothing is cached between calls.
     */
    fun getConsentInfo(): Single<DeviceConsent> {
        return GetDeviceConsentUseCase(scope, deviceAuthenticatedUserInfo)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * observeOn only moves where completion or an error is delivered, not where the update runs.
     */
    fun updateConsent(consentDetails: List<ConsentDetails>): Completable {
        return UpdateDeviceConsentUseCase(scope, deviceAuthenticatedUserInfo, consentDetails)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
    }

}
