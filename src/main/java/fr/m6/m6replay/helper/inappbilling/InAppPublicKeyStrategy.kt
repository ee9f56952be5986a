package fr.m6.m6replay.helper.inappbilling

/**
 * Supplies the store's public key that purchase signatures are verified with.
 */
interface InAppPublicKeyStrategy {
    fun getPublicKey(): String?
}
