package fr.m6.m6replay.feature.authentication

/**
 * Reading strategy before it is assigned throws UninitializedPropertyAccessException.
 */
object AuthenticationHeadersLocator {
    /**
     * Strategy used to add authentication headers to the requests.
     */
    @JvmStatic
    lateinit var strategy: AuthenticationHeadersStrategy
}
