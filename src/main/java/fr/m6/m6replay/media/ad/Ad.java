package fr.m6.m6replay.media.ad;

import android.os.Parcelable;

/**
 * An ad descriptor read from a media's ad information; AdInfo writes them to a Parcel.
 */
public interface Ad extends Parcelable {
}
