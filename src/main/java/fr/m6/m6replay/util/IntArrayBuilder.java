/*
 * Collects ints into a growing array and returns a copy trimmed to the number of values added.
 */
package fr.m6.m6replay.util;

import java.util.Arrays;

public class IntArrayBuilder {

    private static final int[] EMPTY = new int[0];

    private int[] array = null;
    private int size = 0;

    public void add(final int i) {
        if (array == null) {
            // The first add allocates 10 slots, and a full array doubles in size: 10, 20, 40.
            array = new int[10];
        } else if (array.length == size) {
            array = Arrays.copyOf(array, size * 2);
        }
        array[size++] = i;
    }

    public int[] build() {
        // With no adds, the shared EMPTY array is returned. Otherwise a trimmed copy is returned,
        // so later adds do not change it.
        return array == null ? EMPTY : Arrays.copyOf(array, size);
    }
}
