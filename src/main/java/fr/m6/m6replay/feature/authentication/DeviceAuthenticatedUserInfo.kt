package fr.m6.m6replay.feature.authentication

/**
 * This class represents the authentication details
 * that uses a device's unique id to authenticate the user.
 *
 * @param uid The user's device id.
 */
class DeviceAuthenticatedUserInfo @JvmOverloads constructor(uid: String, prefixedUid: String = "$TYPE-$uid") :
    AuthenticatedUserInfo(TYPE) {

    /**
     * By default prefixedUid is "deviceid-" plus uid, so "abc" becomes "deviceid-abc". A caller
     * can pass any other prefixedUid.
     */
    override val uid: String = uid

    override val prefixedUid = prefixedUid

    /**
     * Only the same class can be equal, so it must also match on both uid and prefixedUid.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is DeviceAuthenticatedUserInfo
                && uid == other.uid
                && prefixedUid == other.prefixedUid)
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + prefixedUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceAuthenticatedUserInfo(uid=$uid, prefixedUid=$prefixedUid)"
    }

    companion object {
        private const val TYPE = "deviceid"
    }
}
