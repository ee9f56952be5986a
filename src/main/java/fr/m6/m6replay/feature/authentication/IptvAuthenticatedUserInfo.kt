/*
 * Holds an IPTV user's uid and prefixedUid under the type "homeid". Unlike the device and Gigya
 * variants, both values must be passed explicitly. Equality and hashing use both fields, so two
 * instances with the same uid but different prefixedUid are not equal.
 */
package fr.m6.m6replay.feature.authentication

/**
 * This class represents the authentication details of an IPTV user.
 *
 * @param uid The user's home id.
 */
class IptvAuthenticatedUserInfo(uid: String, prefixedUid: String) :
    PremiumAuthenticatedUserInfo(TYPE) {

    override val uid: String = uid

    override val prefixedUid: String = prefixedUid

    override fun equals(other: Any?): Boolean {
        return (this === other || (other is IptvAuthenticatedUserInfo
                && uid == other.uid
                && prefixedUid == other.prefixedUid))
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + prefixedUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "IptvAuthenticatedUserInfo(uid=$uid, prefixedUid=$prefixedUid)"
    }

    companion object {
        private const val TYPE = "homeid"
    }
}
