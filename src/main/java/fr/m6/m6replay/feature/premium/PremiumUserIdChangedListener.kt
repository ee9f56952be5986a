package fr.m6.m6replay.feature.premium

/**
 * Listener for changes of the premium user id, registered through
 * [PremiumAuthenticationStrategy.registerPremiumUserIdChangedListener].
 */
interface PremiumUserIdChangedListener
