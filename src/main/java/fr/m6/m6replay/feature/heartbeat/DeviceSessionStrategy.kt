/*
 * Supplies device-based authentication info: the AppManager is injected from the constructor's
 * scope, and each read wraps its current uuid in a new DeviceAuthenticatedUserInfo.
 */
package fr.m6.m6replay.feature.heartbeat

import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.feature.authentication.DeviceAuthenticatedUserInfo
import fr.m6.m6replay.manager.AppManager
import javax.inject.Inject
import toothpick.Scope
import toothpick.Toothpick

class DeviceSessionStrategy(private val scope: Scope) : SessionAuthenticationStrategy {

    @Inject
    lateinit var appManager: AppManager

    init {
        // Runs during construction, so appManager is set before authenticationInfo can be read.
        Toothpick.inject(this, scope)
    }

    override val authenticationInfo: AuthenticationInfo
        get() = DeviceAuthenticatedUserInfo(appManager.uuid)
}
