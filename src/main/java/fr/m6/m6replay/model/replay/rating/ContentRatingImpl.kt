/*
 * Holds a content rating as an id, an ordering index, a code, a label and an age. All five are
 * mutable and default to -1 or an empty string. The code alone drives both icon paths through
 * BundlePath and is what toString returns, while canAccess compares only index values. Parcel
 * writing and the Parcel constructor must keep the same field order, and equals and hashCode cover
 * all five fields.
 */
package fr.m6.m6replay.model.replay.rating

import android.os.Parcel
import android.os.Parcelable

import fr.m6.m6replay.helper.BundlePath

class ContentRatingImpl(var id: Int = -1,
                        override var index: Int = -1,
                        override var code: String = "",
                        var label: String = "",
                        override var age: Int = -1) : Parcelable, ContentRating {
    /**
     * Reads id, index, code, label and age in the order writeToParcel writes them; the !!
     * assertions throw if either string slot holds null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()
    )

    /**
     * Returns true only when the other rating is also a ContentRatingImpl and this index is at
     * least its index. For example, index 3 against warning index 2 gives true, and any other
     * ContentRating implementation gives false.
     */
    override fun canAccess(warningRating: ContentRating) = warningRating is ContentRatingImpl && index >= warningRating.index

    /**
     * Both paths are computed on each read from the current code, so changing code changes the
     * paths.
     */
    override val iconPath: String
        get() = BundlePath.getContentRatingImagePath(code)

    override val bigIconPath: String
        get() = BundlePath.getContentRatingBigImagePath(code)

    override fun toString() = code

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(index)
        parcel.writeString(code)
        parcel.writeString(label)
        parcel.writeInt(age)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentRatingImpl) return false

        if (id != other.id) return false
        if (index != other.index) return false
        if (code != other.code) return false
        if (label != other.label) return false
        if (age != other.age) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + index
        result = 31 * result + code.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + age
        return result
    }

    /**
     * The companion is itself named CREATOR, which is the static field name the Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<ContentRatingImpl> {
        override fun createFromParcel(parcel: Parcel): ContentRatingImpl {
            return ContentRatingImpl(parcel)
        }

        override fun newArray(size: Int): Array<ContentRatingImpl?> {
            return arrayOfNulls(size)
        }
    }
}
