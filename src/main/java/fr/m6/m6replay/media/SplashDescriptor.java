/*
 * Describes a splash shown before playback: an optional image uri, a placeholder jingle path and a
 * display duration. The static factories fill these from an operator's jingle, the bundled ad
 * jingle, or a service's jingle, each with a duration of 2000. The Parcelable methods carry the
 * three fields across Android component boundaries.
 */
package fr.m6.m6replay.media;

import android.os.Parcel;
import android.os.Parcelable;

import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.helper.BundlePath;
import fr.m6.m6replay.model.Service;

public class SplashDescriptor implements Parcelable {

    public String uri;
    public String placeHolderPath;
    public long duration;

    public static SplashDescriptor create(Operator operator) {
        return new SplashDescriptor(null, operator.getJinglePath(), 2000);
    }

    public static SplashDescriptor createForAds(Service service) {
        return new SplashDescriptor(null, BundlePath.getServiceAdJinglePath(), 2000);
    }

    /**
     * The uri may be null, and a null service gives a null placeholder path instead of a jingle
     * lookup.
     */
    public static SplashDescriptor create(String uri, Service service) {
        return new SplashDescriptor(uri, service != null ? Service.getJinglePath(service) : null, 2000);
    }

    private SplashDescriptor(String uri, String placeHolderPath, long duration) {
        this.uri = uri;
        this.placeHolderPath = placeHolderPath;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order (uri, placeholder path, duration), so
        // both must change together.
        dest.writeString(this.uri);
        dest.writeString(this.placeHolderPath);
        dest.writeLong(this.duration);
    }

    protected SplashDescriptor(Parcel in) {
        this.uri = in.readString();
        this.placeHolderPath = in.readString();
        this.duration = in.readLong();
    }

    public static final Creator<SplashDescriptor> CREATOR = new Creator<SplashDescriptor>() {
        @Override
        public SplashDescriptor createFromParcel(Parcel source) {
            return new SplashDescriptor(source);
        }

        @Override
        public SplashDescriptor[] newArray(int size) {
            return new SplashDescriptor[size];
        }
    };
}
