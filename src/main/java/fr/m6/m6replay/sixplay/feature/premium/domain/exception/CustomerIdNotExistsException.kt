package fr.m6.m6replay.sixplay.feature.premium.domain.exception

/**
 * Exception used when a customer id has not been instantiated
 */
class CustomerIdNotExistsException :
    IllegalStateException("Customer ID has not been instantiated")
