/*
 * Holds 23 nullable string fields, the sixteen numbered level fields plus seven named ones, so
 * that they can be passed through an Android Parcel and compared by value. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. equals and hashCode both cover
 * every field, so two instances that match field by field are interchangeable as map keys.
 * getNomProduit is the one derived value: it joins level3 and level4 into a single string.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class EStatInfo implements Parcelable {

    /**
     * Android's Parcel machinery looks up this static field by name to rebuild instances, so it
     * must stay public static and named CREATOR; it just delegates to the private Parcel
     * constructor.
     */
    public static final Creator<EStatInfo> CREATOR = new Creator<EStatInfo>() {
        @Override
        public EStatInfo createFromParcel(Parcel source) {
            return new EStatInfo(source);
        }

        @Override
        public EStatInfo[] newArray(int size) {
            return new EStatInfo[size];
        }
    };

    /**
     * All fields are public and mutable, and any of them may be null; writeString and readString
     * carry null through a Parcel unchanged.
     */
    public String level1;
    public String level2;
    public String level3;
    public String level4;
    public String level5;
    public String level6;
    public String level7;
    public String level8;
    public String level9;
    public String level10;
    public String level11;
    public String level12;
    public String level13;
    public String level14;
    public String level15;
    public String level16;
    public String broadcast;
    public String domain;
    public String genre;
    public String stream;
    public String mediaDiffusion;
    public String mediaContentId;
    public String mediaChannel;

    /**
     * Leaves every field null; callers fill the public fields directly afterwards.
     */
    public EStatInfo() {
    }

    /**
     * The read order must match writeToParcel exactly, since a Parcel holds no field names. Adding
     * or moving a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    private EStatInfo(Parcel source) {
        level1 = source.readString();
        level2 = source.readString();
        level3 = source.readString();
        level4 = source.readString();
        level5 = source.readString();
        level6 = source.readString();
        level7 = source.readString();
        level8 = source.readString();
        level9 = source.readString();
        level10 = source.readString();
        level11 = source.readString();
        level12 = source.readString();
        level13 = source.readString();
        level14 = source.readString();
        level15 = source.readString();
        level16 = source.readString();
        broadcast = source.readString();
        domain = source.readString();
        genre = source.readString();
        stream = source.readString();
        mediaDiffusion = source.readString();
        mediaContentId = source.readString();
        mediaChannel = source.readString();
    }

    /**
     * Zero because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the Parcel layout, and the order here is the order the private
        // constructor reads back.
        dest.writeString(level1);
        dest.writeString(level2);
        dest.writeString(level3);
        dest.writeString(level4);
        dest.writeString(level5);
        dest.writeString(level6);
        dest.writeString(level7);
        dest.writeString(level8);
        dest.writeString(level9);
        dest.writeString(level10);
        dest.writeString(level11);
        dest.writeString(level12);
        dest.writeString(level13);
        dest.writeString(level14);
        dest.writeString(level15);
        dest.writeString(level16);
        dest.writeString(broadcast);
        dest.writeString(domain);
        dest.writeString(genre);
        dest.writeString(stream);
        dest.writeString(mediaDiffusion);
        dest.writeString(mediaContentId);
        dest.writeString(mediaChannel);
    }

    /**
     * Yields "" only when both level3 and level4 are null or empty; otherwise it yields level3 and
     * level4 joined by "||", with a null side printed as "". For example, level3 "A" and level4
     * null give "A||", and level3 "" and level4 "B" give "||B". Locale.US keeps the formatting the
     * same on every device locale.
     */
    public String getNomProduit() {
        return TextUtils.isEmpty(level3) && TextUtils.isEmpty(level4) ? "" :
                String.format(Locale.US, "%s||%s", level3 != null ? level3 : "", level4 != null ? level4 : "");
    }

    @Override
    public boolean equals(Object o) {
        // Same reference, so every field trivially matches and the field checks are skipped.
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // EStatInfo, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EStatInfo that = (EStatInfo) o;

        // Each field is compared null-safely: two nulls count as equal, and null against non-null
        // counts as unequal. The first mismatch ends the comparison.
        if (level1 != null ? !level1.equals(that.level1) : that.level1 != null) {
            return false;
        }
        if (level2 != null ? !level2.equals(that.level2) : that.level2 != null) {
            return false;
        }
        if (level3 != null ? !level3.equals(that.level3) : that.level3 != null) {
            return false;
        }
        if (level4 != null ? !level4.equals(that.level4) : that.level4 != null) {
            return false;
        }
        if (level5 != null ? !level5.equals(that.level5) : that.level5 != null) {
            return false;
        }
        if (level6 != null ? !level6.equals(that.level6) : that.level6 != null) {
            return false;
        }
        if (level7 != null ? !level7.equals(that.level7) : that.level7 != null) {
            return false;
        }
        if (level8 != null ? !level8.equals(that.level8) : that.level8 != null) {
            return false;
        }
        if (level9 != null ? !level9.equals(that.level9) : that.level9 != null) {
            return false;
        }
        if (level10 != null ? !level10.equals(that.level10) : that.level10 != null) {
            return false;
        }
        if (level11 != null ? !level11.equals(that.level11) : that.level11 != null) {
            return false;
        }
        if (level12 != null ? !level12.equals(that.level12) : that.level12 != null) {
            return false;
        }
        if (level13 != null ? !level13.equals(that.level13) : that.level13 != null) {
            return false;
        }
        if (level14 != null ? !level14.equals(that.level14) : that.level14 != null) {
            return false;
        }
        if (level15 != null ? !level15.equals(that.level15) : that.level15 != null) {
            return false;
        }
        if (level16 != null ? !level16.equals(that.level16) : that.level16 != null) {
            return false;
        }
        if (broadcast != null ? !broadcast.equals(that.broadcast) : that.broadcast != null) {
            return false;
        }
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) {
            return false;
        }
        if (genre != null ? !genre.equals(that.genre) : that.genre != null) {
            return false;
        }
        if (stream != null ? !stream.equals(that.stream) : that.stream != null) {
            return false;
        }
        if (mediaDiffusion != null ? !mediaDiffusion.equals(that.mediaDiffusion) : that.mediaDiffusion != null) {
            return false;
        }
        if (mediaContentId != null ? !mediaContentId.equals(that.mediaContentId) : that.mediaContentId != null) {
            return false;
        }

        // The last field's comparison is returned directly instead of through another if.
        return mediaChannel != null ? mediaChannel.equals(that.mediaChannel) : that.mediaChannel == null;

    }

    @Override
    public int hashCode() {
        // Combines the same 23 fields that equals checks, using the usual multiply-by-31 fold,
        // with a null field adding 0. The int arithmetic may overflow and wrap, which is harmless
        // for hashing. For example, if only mediaChannel is set, every earlier term is 0, so the
        // result equals mediaChannel.hashCode(). Keep this list in step with equals whenever a
        // field is added.
        int result = level1 != null ? level1.hashCode() : 0;
        result = 31 * result + (level2 != null ? level2.hashCode() : 0);
        result = 31 * result + (level3 != null ? level3.hashCode() : 0);
        result = 31 * result + (level4 != null ? level4.hashCode() : 0);
        result = 31 * result + (level5 != null ? level5.hashCode() : 0);
        result = 31 * result + (level6 != null ? level6.hashCode() : 0);
        result = 31 * result + (level7 != null ? level7.hashCode() : 0);
        result = 31 * result + (level8 != null ? level8.hashCode() : 0);
        result = 31 * result + (level9 != null ? level9.hashCode() : 0);
        result = 31 * result + (level10 != null ? level10.hashCode() : 0);
        result = 31 * result + (level11 != null ? level11.hashCode() : 0);
        result = 31 * result + (level12 != null ? level12.hashCode() : 0);
        result = 31 * result + (level13 != null ? level13.hashCode() : 0);
        result = 31 * result + (level14 != null ? level14.hashCode() : 0);
        result = 31 * result + (level15 != null ? level15.hashCode() : 0);
        result = 31 * result + (level16 != null ? level16.hashCode() : 0);
        result = 31 * result + (broadcast != null ? broadcast.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (genre != null ? genre.hashCode() : 0);
        result = 31 * result + (stream != null ? stream.hashCode() : 0);
        result = 31 * result + (mediaDiffusion != null ? mediaDiffusion.hashCode() : 0);
        result = 31 * result + (mediaContentId != null ? mediaContentId.hashCode() : 0);
        result = 31 * result + (mediaChannel != null ? mediaChannel.hashCode() : 0);
        return result;
    }
}
