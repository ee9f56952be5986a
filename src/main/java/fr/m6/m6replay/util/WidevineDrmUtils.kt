/*
 * Reports the DRM security level by creating a MediaDrm for a fixed scheme UUID and reading its
 * securityLevel property. It returns Success with the level or Error with a short reason code. The
 * MediaDrm is released on every path once it has been created.
 */
package fr.m6.m6replay.util

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.media.UnsupportedSchemeException

import com.sollevia.common.util.DebugLog

import java.util.UUID

object WidevineDrmUtils {

    sealed class Result {
        class Success(val level: String) : Result()
        class Error(val reason: String) : Result()
    }

    @JvmStatic
    @SuppressLint("WrongConstant")
    fun getInfo(): Result {
        val widevineSchemeUUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

        // When the scheme is unsupported, the method returns before any MediaDrm exists, so there
        // is nothing to release.
        val mediaDrm = try {
            MediaDrm(widevineSchemeUUID)
        } catch (exception: UnsupportedSchemeException) {
            DebugLog.i("WidevineDrmUtils exception: failed while trying to instantiate MediaDrm with UUID($widevineSchemeUUID).")
            return Result.Error("cryptoSchemeUnsupported")
        }


        return try {
            val level = mediaDrm.getPropertyString("securityLevel")
            // An empty level counts as a failure, not as a Success with no value.
            if (level.isNotEmpty()) {
                Result.Success(level)
            } else {
                DebugLog.i("WidevineDrmUtils exception: mediaDrm.getPropertyString(securityLevel) returned an empty string.")
                Result.Error("emptyDrmProperty")
            }
        } catch (exception: IllegalStateException) {
            DebugLog.i("WidevineDrmUtils exception: failed while trying to access unknown property on mediaDrm.getPropertyString(securityLevel).")
            Result.Error("unknownDrmProperty")
        } finally {
            mediaDrm.release()
        }
    }
}
