package fr.m6.m6replay.feature.heartbeat

import fr.m6.m6replay.feature.authentication.AuthenticationInfo

/**
 * Tells who the playback session belongs to; strategies chain through their next one.
 */
interface SessionAuthenticationStrategy {
    val authenticationInfo: AuthenticationInfo
}
