// Stand-in for Guava's Preconditions (obfuscated name com.google.common.a.j; the vendored
// com.google.common.c.d calls its null check).
package com.google.common.a;

public final class j {

    private j() {
    }

    /** Returns ref; throws NullPointerException when it is null. */
    public static <T> T a(T ref) {
        if (ref == null) {
            throw new NullPointerException();
        }
        return ref;
    }
}
