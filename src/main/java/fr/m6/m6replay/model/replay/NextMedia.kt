/*
 * Holds the next-media and related-media lists from a replay lookup and exposes them through
 * FILTER, which keeps only unlocked media not yet fully watched. It is Parcelable, written and
 * read as two typed lists in a fixed order.
 */
package fr.m6.m6replay.model.replay

import android.os.Parcel
import android.os.Parcelable

/** Keeps media that are not fully watched yet and can be played. */
internal val FILTER: (Media) -> Boolean = { media: Media -> !media.isPlaybackCompleted && media.isUnlocked }

data class NextMedia(
        private val nextMediaList: List<Media>,
        private val relatedMediaList: List<Media>
) : Parcelable {

    /**
     * Reads the lists in the order writeToParcel writes them; a null list from the Parcel throws.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(Media.CREATOR)!!,
            parcel.createTypedArrayList(Media.CREATOR)!!)

    /**
     * First next media passing FILTER, or null when the list is empty or none qualifies.
     */
    val primaryNextMedia: Media?
        get() = nextMediaList.firstOrNull(FILTER)

    /**
     * Filtered again on every access, so the result reflects the media's current watched and lock
     * state.
     */
    val filteredRelatedMediaList: List<Media>
        get() = relatedMediaList.filter(FILTER)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(nextMediaList)
        parcel.writeTypedList(relatedMediaList)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<NextMedia> {
        override fun createFromParcel(parcel: Parcel): NextMedia {
            return NextMedia(parcel)
        }

        override fun newArray(size: Int): Array<NextMedia?> {
            return arrayOfNulls(size)
        }
    }
}
