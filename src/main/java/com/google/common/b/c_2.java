/*
 * Static argument checks that return a valid value unchanged or throw. Out-of-range numbers raise
 * IllegalArgumentException carrying the label and the value, and a false overflow or rounding
 * condition raises ArithmeticException.
 */
package com.google.common.b;

import javax.annotation.Nullable;

final class c_2 {
    /**
     * Zero passes. The label is concatenated as is, so a null label prints as null.
     */
    static int checkNonNegative(@Nullable final String s, final int n) {
        if (n < 0) {
            throw new IllegalArgumentException(s + " (" + n + ") must be >= 0");
        }
        return n;
    }

    /**
     * Stricter than checkNonNegative(String, long): zero is rejected as well.
     */
    static long checkPositive(@Nullable final String s, final long n) {
        if (n <= 0L) {
            throw new IllegalArgumentException(s + " (" + n + ") must be > 0");
        }
        return n;
    }

    static void checkRoundingUnnecessary(final boolean b) {
        if (!b) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    static long checkNonNegative(@Nullable final String s, final long n) {
        if (n < 0L) {
            throw new IllegalArgumentException(s + " (" + n + ") must be >= 0");
        }
        return n;
    }

    /**
     * The caller passes the outcome of its own overflow test, and false means it overflowed.
     */
    static void checkNoOverflow(final boolean b) {
        if (!b) {
            throw new ArithmeticException("overflow");
        }
    }
}
