/*
 * Unchecked exception, constructible with or without a message.
 */
package fr.m6.m6replay.component.config

class MissingAppLaunchKeyException : RuntimeException {
    constructor()
    constructor(message: String) : super(message)
}
