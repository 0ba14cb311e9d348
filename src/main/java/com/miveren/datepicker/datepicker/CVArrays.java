/*
 * Copies a slice of an object array into a new array of the same component type, padding with
 * nulls when end runs past the source length.
 */
package com.miveren.datepicker.datepicker;

import java.lang.reflect.Array;

public class CVArrays {
    public static <T> T[] copyOfRange(T[] original, int start, int end) {
        int originalLength = original.length; // For exception priority compatibility.
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = end - start;
        // Copying stops at the source end: with length 5, start 3 and end 8, the result has 5
        // slots, 2 copied values and 3 nulls.
        int copyLength = Math.min(resultLength, originalLength - start);
        T[] result = (T[]) Array
                .newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }
}
