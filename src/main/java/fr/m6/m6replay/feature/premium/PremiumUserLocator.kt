package fr.m6.m6replay.feature.premium

/**
 * The premium user component accessor, holding the current [PremiumAuthenticationStrategy].
 */
object PremiumUserLocator {

    /**
     * The current strategy (possibly `null` if uninitialized).
     */
    @JvmStatic
    var strategy: PremiumAuthenticationStrategy? = null
        set(value) {
            // Release the previous strategy before replacing it.
            field?.release()
            // Assigning the same instance again still releases it first; assigning null releases
            // the current strategy and leaves none.
            field = value
        }
}
