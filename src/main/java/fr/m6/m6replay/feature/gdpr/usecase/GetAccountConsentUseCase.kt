/*
 * Fetches the account's consent record from ConsentServer, keyed by the app's platform code. The
 * server and appManager are injected, not passed through the constructor.
 */
package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.feature.gdpr.model.AccountConsent
import fr.m6.m6replay.manager.AppManager

import io.reactivex.Single

class GetAccountConsentUseCase: SingleUseCase<AccountConsent> {
    var authenticationInfo: AuthenticatedUserInfo? = null
    lateinit var server: ConsentServer
    lateinit var appManager: AppManager

    /**
     * Throws a NullPointerException when execute is called if authenticationInfo was never set.
     */
    override fun execute(): Single<AccountConsent> = server.getAccountConsentInfo(appManager.platform.code, authenticationInfo!!)
}
