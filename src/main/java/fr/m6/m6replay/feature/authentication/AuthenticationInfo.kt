package fr.m6.m6replay.feature.authentication

/**
 * Base class for authentication details.
 */
sealed class AuthenticationInfo
