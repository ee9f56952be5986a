/*
 * Base for live playback units: subclasses supply the service, program, live info, asset, its
 * config, stream URI and player component class. This class writes them to a Parcel, and
 * subclasses such as PlayableLiveUnit read them back in the same order.
 */
package fr.m6.m6replay.model.replay

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.sollevia.common.util.ParcelUtils

import fr.m6.m6replay.media.component.PlayerComponent
import fr.m6.m6replay.media.player.UriResource
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.live.TvProgram

abstract class LiveUnit : Parcelable {
    abstract val service: Service

    abstract val tvProgram: TvProgram

    abstract val liveInfo: LiveInfo

    abstract val asset: Asset

    abstract val assetConfig: AssetConfig

    /**
     * Nullable here, but PlayableLiveUnit narrows it to a non-null Uri.
     */
    abstract val uri: Uri?

    abstract val playerComponentClass: Class<out PlayerComponent<UriResource>>?

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract: a subclass's Parcel constructor must read the same fields in
     * the same sequence, or the values shift and deserialisation fails.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeParcelable(dest, flags, service)
        ParcelUtils.writeParcelable(dest, flags, tvProgram)
        ParcelUtils.writeParcelable(dest, flags, liveInfo)
        ParcelUtils.writeParcelable(dest, flags, asset)
        ParcelUtils.writeParcelable(dest, flags, assetConfig)
        ParcelUtils.writeParcelable(dest, flags, uri)
        // Writes the class reference itself, so the reader must resolve it with a class loader.
        ParcelUtils.writeClass(dest, playerComponentClass)
    }
}
