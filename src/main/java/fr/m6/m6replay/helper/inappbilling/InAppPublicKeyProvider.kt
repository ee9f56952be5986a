/*
 * Exposes the public key supplied by the current strategy, or null when no strategy is set.
 */
package fr.m6.m6replay.helper.inappbilling

object InAppPublicKeyProvider {
    private var strategy: InAppPublicKeyStrategy? = null

    val publicKey: String?
        get() {
            return strategy?.getPublicKey()
        }
}
