package com.sollevia.common.util;

import java.util.EnumSet;
import java.util.Set;

/**
 * An enum set as a bit vector: bit n stands for the constant of ordinal n (up to 64 constants).
 */
public class EnumUtils {

    public static <E extends Enum<E>> long generateBitVector(Set<E> set) {
        long vector = 0;
        for (E value : set) {
            vector |= 1L << value.ordinal();
        }
        return vector;
    }

    public static <E extends Enum<E>> EnumSet<E> processBitVector(Class<E> enumClass, long vector) {
        EnumSet<E> set = EnumSet.noneOf(enumClass);
        for (E value : enumClass.getEnumConstants()) {
            if ((vector & (1L << value.ordinal())) != 0) {
                set.add(value);
            }
        }
        return set;
    }
}
