/*
 * Writes nullable values, booleans, enums, enum sets and classes to a Parcel and reads them back.
 * Each read method consumes exactly what its matching write method produced, so reads must come in
 * the same order and pairs as the writes. Null is encoded as a marker: a 0 flag, -1, or a null
 * class name.
 */
package com.sollevia.common.util;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;
import java.util.Set;

public class ParcelUtils {

    public static void writeBooleanValue(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBooleanValue(Parcel source) {
        // Any stored value other than 1, not only 0, reads back as false.
        return source.readInt() == 1;
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        writeBooleanValue(dest, value);
    }

    public static boolean readBoolean(Parcel source) {
        return readBooleanValue(source);
    }

    public static void writeParcelable(Parcel dest, int flag, Parcelable parcelable) {
        // A leading 1 or 0 flag records whether the object is present; the object's own fields
        // follow only when it is.
        dest.writeInt(parcelable != null ? 1 : 0);
        if (parcelable != null) {
            parcelable.writeToParcel(dest, flag);
        }
    }

    public static <T> T readParcelable(Parcel source, Parcelable.Creator<T> creator) {
        if (source.readInt() == 1) {
            return creator.createFromParcel(source);
        }
        return null;
    }

    public static <T extends Enum<T>> void writeEnum(Parcel dest, T enumValue) {
        if (enumValue != null) {
            // Only the ordinal is stored, so reading needs the same constant order. For an enum A,
            // B, C, the value C is written as 2 and read back as the third constant.
            dest.writeInt(enumValue.ordinal());
        } else {
            dest.writeInt(-1);
        }
    }

    public static <T extends Enum<T>> T readEnum(Parcel source, Class<T> enumType) {
        int ordinal = source.readInt();
        if (ordinal != -1) {
            return enumType.getEnumConstants()[ordinal];
        }
        return null;
    }

    public static <E extends Enum<E>> void writeEnumSet(Parcel dest, Set<E> set) {
        if (set != null) {
            // The set is stored as one long built by EnumUtils, and -1 marks a null set.
            dest.writeLong(EnumUtils.generateBitVector(set));
        } else {
            dest.writeLong(-1);
        }
    }

    public static <E extends Enum<E>> EnumSet<E> readEnumSet(Parcel source, Class<E> enumClass) {
        long vector = source.readLong();
        if (vector != -1) {
            return EnumUtils.processBitVector(enumClass, vector);
        }
        return null;
    }

    public static <T> void writeClass(Parcel dest, Class<T> clazz) {
        String className = clazz != null ? clazz.getName() : null;
        dest.writeString(className);
    }

    public static <T> Class<T> readClass(Parcel source, ClassLoader loader) {
        Class<T> clazz = null;
        String className = source.readString();
        if (className != null) {
            try {
                // Loads and initializes the named class with the given loader. A name that cannot
                // be found is reported as BadParcelableException.
                clazz = (Class<T>) Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                throw new BadParcelableException("ClassNotFoundException when unmarshalling: "
                        + className);
            }
        }
        return clazz;
    }
}
