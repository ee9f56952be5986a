package fr.m6.m6replay.feature.authentication

/**
 * Base class representing authentication details for 6play PREMIUM.
 *
 * @param type The type of the authenticated user.
 */
sealed class PremiumAuthenticatedUserInfo(type: String) : AuthenticatedUserInfo(type)
