package fr.m6.m6replay.feature.authentication

/**
 * Class representing the authentication token used to generate authentication signature.
 *
 * @property token The authentication token.
 * @property tokenTimestamp The timestamp of the token.
 */
class AuthenticationToken(val token: String, val tokenTimestamp: String) {

    /**
     * Two tokens are equal when both fields match; hashCode combines the same two fields, so equal
     * tokens hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is AuthenticationToken
                && token == other.token
                && tokenTimestamp == other.tokenTimestamp)
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + tokenTimestamp.hashCode()
        return result
    }

    override fun toString(): String {
        // The output contains the raw token value.
        return "AuthenticationToken(token=$token, tokenTimestamp=$tokenTimestamp)"
    }

}
