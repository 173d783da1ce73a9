/*
 * Compares two booleans so that false sorts before true, returning -1, 0 or 1.
 */
package com.google.common.c;

public final class a_2
{
    public static int a(final boolean value, final boolean other) {
        if (value == other) {
            return 0;
        }
        if (value) {
            return 1;
        }
        return -1;
    }
}
