package fr.m6.m6replay.model.replay

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.sollevia.common.util.ParcelUtils

import fr.m6.m6replay.media.component.PlayerComponent
import fr.m6.m6replay.media.player.UriResource
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.live.TvProgram

/**
 * Live unit whose URI and player component class are non-null, so it can be played directly. It is
 * rebuilt from a Parcel through its CREATOR, reading fields in the order LiveUnit.writeToParcel
 * writes them.
 */
data class PlayableLiveUnit(
        override val service: Service,
        override val tvProgram: TvProgram,
        override val liveInfo: LiveInfo,
        override val asset: Asset,
        override val assetConfig: AssetConfig,
        override val uri: Uri,
        override val playerComponentClass: Class<out PlayerComponent<UriResource>>
) : LiveUnit(), Parcelable {
    /**
     * Reads service, program, live info, asset, config, URI, then class, matching the write order
     * in LiveUnit. Any of the first six read as null throws, so only units written with all of
     * them present can be restored. The player class is resolved with the class loader of
     * PlayerComponent.
     */
    private constructor(parcel: Parcel) :
            this(ParcelUtils.readParcelable(parcel, Service.CREATOR)!!,
                    ParcelUtils.readParcelable(parcel, TvProgram.CREATOR)!!,
                    ParcelUtils.readParcelable(parcel, LiveInfo.CREATOR)!!,
                    ParcelUtils.readParcelable(parcel, Asset.CREATOR)!!,
                    ParcelUtils.readParcelable(parcel, AssetConfig.CREATOR)!!,
                    ParcelUtils.readParcelable<Uri>(parcel, Uri.CREATOR)!!,
                    ParcelUtils.readClass(parcel, PlayerComponent::class.java.classLoader))

    /**
     * Named companion CREATOR, which Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PlayableLiveUnit> {
        override fun createFromParcel(parcel: Parcel): PlayableLiveUnit {
            return PlayableLiveUnit(parcel)
        }

        override fun newArray(size: Int): Array<PlayableLiveUnit?> {
            return arrayOfNulls(size)
        }
    }
}
