/*
 * Compares two longs with plain comparisons, returning -1, 0 or 1, so no subtraction can overflow.
 */
package com.google.common.c;

public final class c_2
{
    public static int a(final long value, final long other) {
        if (value < other) {
            return -1;
        }
        if (value > other) {
            return 1;
        }
        return 0;
    }
}
