package fr.m6.m6replay.feature.authentication

/**
 * This class represents the authentication details
 * when the user is authenticated through Gigya.
 *
 * @param uid The user's accountId.
 */
class GigyaAuthenticatedUserInfo @JvmOverloads constructor(uid: String, prefixedUid: String = uid) :
    PremiumAuthenticatedUserInfo(TYPE) {

    /**
     * By default prefixedUid equals uid, with no type prefix, unlike the device variant.
     */
    override val uid: String = uid

    override val prefixedUid: String = prefixedUid

    /**
     * Only the same class can be equal, so a Gigya info never equals another subclass with the
     * same ids.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other || ((other is GigyaAuthenticatedUserInfo)
                && uid == other.uid
                && prefixedUid == other.prefixedUid))
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + prefixedUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "GigyaAuthenticatedUserInfo(uid=$uid, prefixedUid=$prefixedUid)"
    }

    companion object {
        private const val TYPE = "gigya"
    }
}
