package fr.m6.m6replay.model.replay.rating

import android.os.Parcelable

interface ContentRating : Parcelable {

    /**
     * ContentRatingImpl.canAccess orders ratings by this value.
     */
    val index: Int

    val code: String

    val iconPath: String

    val bigIconPath: String

    val age: Int

    /**
     * Warning: as the rating could be linked to the age of a user (for example if access is allowed for a rating for people >= 18)
     * calling this method doesn't mean that the user has access to the content
     */
    fun canAccess(warningRating: ContentRating): Boolean
}
