/*
 * Singleton AuthenticationInfo case that carries no user details.
 */
package fr.m6.m6replay.feature.authentication

object None : AuthenticationInfo()
