/*
 * Links related content to an optional excerpt item and an optional program and classifies the
 * link when the object is built. The two sources are written to a Parcel, and the type is computed
 * again on reading.
 */
package fr.m6.m6replay.model.replay

import android.os.Parcel
import android.os.Parcelable

import com.sollevia.common.util.ParcelUtils

data class RelatedContent(private val excerptItem: RelatedExcerptItem?, private val program: Program?) : Parcelable {
    /**
     * Declared in the body, so the data class's equals, hashCode and toString ignore it; it is
     * also not written to the Parcel.
     */
    private val relatedType: RelatedContentType

    /**
     * Reads in the order writeToParcel writes; either value may be null.
     */
    constructor(source: Parcel) : this(
            ParcelUtils.readParcelable(source, RelatedExcerptItem.CREATOR),
            ParcelUtils.readParcelable(source, Program.CREATOR))

    /**
     * Program set and excerpt media id set gives PUBLISHED_VI; program set and excerpt null gives
     * PROGRAM. Program set with an excerpt that has no media id, or a null program, leaves
     * NOTHING.
     */
    init {
        var type = RelatedContentType.TYPE_RELATED_TO_NOTHING

        if (program != null) {
            if (excerptItem?.media?.id != null) {
                type = RelatedContentType.TYPE_RELATED_TO_PUBLISHED_VI
            } else if (program != null && excerptItem == null) {
                type = RelatedContentType.TYPE_RELATED_TO_PROGRAM
            }
        } else if (program != null && excerptItem == null) {
            type = RelatedContentType.TYPE_RELATED_TO_PROGRAM
        }

        relatedType = type
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeParcelable(dest, flags, excerptItem)
        ParcelUtils.writeParcelable(dest, flags, program)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RelatedContent> = object : Parcelable.Creator<RelatedContent> {
            override fun createFromParcel(source: Parcel): RelatedContent {
                return RelatedContent(source)
            }

            override fun newArray(i: Int): Array<RelatedContent?> {
                return arrayOfNulls(i)
            }
        }
    }
}
