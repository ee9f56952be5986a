/*
 * Pairs an optional Media with a time code and makes the pair Parcelable, so it can be written to
 * a Parcel and rebuilt from one through CREATOR. Equality and hashing both use the media and the
 * time code.
 */
package fr.m6.m6replay.model.replay

import android.os.Parcel
import android.os.Parcelable

import com.sollevia.common.util.ParcelUtils

class RelatedExcerptItem(val media: Media?, private val timeCode: Long) : Parcelable {

    /**
     * The write order here, media first and then the time code as a long, must match the read
     * order in the Parcel constructor, or the fields come back shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeParcelable(dest, flags, media)
        dest.writeLong(timeCode)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelatedExcerptItem) return false

        if (media != other.media) return false
        if (timeCode != other.timeCode) return false

        return true
    }

    override fun hashCode(): Int {
        // A null media contributes 0, so two items with no media and the same time code hash
        // alike.
        var result = media?.hashCode() ?: 0
        result = 31 * result + timeCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "RelatedExcerptItem(media=$media, timeCode=$timeCode)"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedExcerptItem> = object : Parcelable.Creator<RelatedExcerptItem> {

            override fun createFromParcel(source: Parcel) = RelatedExcerptItem(source)

            override fun newArray(size: Int): Array<RelatedExcerptItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    constructor(source: Parcel) : this(
            ParcelUtils.readParcelable(source, Media.CREATOR),
            source.readLong()
    )
}
