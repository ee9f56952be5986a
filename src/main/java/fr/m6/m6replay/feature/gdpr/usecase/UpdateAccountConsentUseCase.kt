package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.common.usecase.CompletableUseCase
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo
import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails
import fr.m6.m6replay.manager.AppManager

import io.reactivex.Completable

class UpdateAccountConsentUseCase: CompletableUseCase {
    var authenticationInfo: AuthenticatedUserInfo? = null
    lateinit var server: ConsentServer
    lateinit var appManager: AppManager
    var consentDetails: List<ConsentDetails>? = null

    /**
     * Nothing here injects itself, so callers must inject server and appManager, and set
     * authenticationInfo and consentDetails, before execute.
     */
    override fun execute(): Completable = server.updateAccountContentInfo(appManager.platform.code, authenticationInfo!!, consentDetails!!)
 }
