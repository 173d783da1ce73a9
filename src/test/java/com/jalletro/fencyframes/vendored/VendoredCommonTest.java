/*
 * One test feeds fixed inputs to the static a methods of three classes in com.google.common.c and
 * checks the exact values they return. For a null argument, it also checks that an exception is
 * thrown.
 */
package com.jalletro.fencyframes.vendored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.common.c.a_2;
import com.google.common.c.c_2;
import com.google.common.c.d;

import org.junit.Test;

/** The public calls of the vendored com.google.common.c classes. */
public class VendoredCommonTest {

    @Test
    public void comparesAndWraps() {
        assertEquals(1, a_2.a(true, false));
        assertEquals(-1, a_2.a(false, true));
        assertEquals(0, a_2.a(true, true));
        // extremes whose difference would overflow a long
        assertEquals(-1, c_2.a(Long.MIN_VALUE, 1L));
        assertEquals(1, c_2.a(Long.MAX_VALUE, -1L));
        assertEquals(0, c_2.a(7L, 7L));

        // assertSame checks identity, because each Class object is a single instance for its
        // loader.
        assertSame(Integer.class, d.a(int.class));
        assertSame(Boolean.class, d.a(boolean.class));
        assertSame(Void.class, d.a(void.class));
        assertSame(String.class, d.a(String.class));
        assertSame(Integer.class, d.a(Integer.class));
        try {
            d.a(null);
            fail();
        } catch (NullPointerException e) {
            // The top stack frame has to be Preconditions, so the exception must come from that
            // check and not from some later dereference.
            assertEquals("com.google.common.base.Preconditions", e.getStackTrace()[0].getClassName());
        }
    }
}
