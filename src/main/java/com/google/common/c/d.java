package com.google.common.c;

import com.google.common.a.j;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class d
{
    /**
     * Primitive to wrapper, e.g. int.class to Integer.class.
     */
    private static final Map<Class<?>, Class<?>> a;
    /**
     * The reverse of a, filled from the same pairs.
     */
    private static final Map<Class<?>, Class<?>> b;
    
    static {
        // Nine pairs fit under the 0.75 load threshold of 12, so neither map rehashes while
        // filling.
        final HashMap primitiveToWrapper = new HashMap<Class<?>, Class<?>>(16);
        final HashMap wrapperToPrimitive = new HashMap<Class<?>, Class<?>>(16);
        a(primitiveToWrapper, wrapperToPrimitive, Boolean.TYPE, Boolean.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Byte.TYPE, Byte.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Character.TYPE, Character.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Double.TYPE, Double.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Float.TYPE, Float.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Integer.TYPE, Integer.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Long.TYPE, Long.class);
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Short.TYPE, Short.class);
        // void is included, so void.class maps to Void.class.
        a(primitiveToWrapper, (Map<Class<?>, Class<?>>)wrapperToPrimitive, Void.TYPE, Void.class);
        a = Collections.unmodifiableMap((Map<? extends Class<?>, ? extends Class<?>>)primitiveToWrapper);
        b = Collections.unmodifiableMap((Map<? extends Class<?>, ? extends Class<?>>)wrapperToPrimitive);
    }
    
    /**
     * Returns the wrapper for a primitive class and any other class unchanged, e.g. String.class
     * stays String.class.
     */
    public static <T> Class<T> a(final Class<T> clazz) {
        j.a(clazz);
        final Class wrapper = d.a.get(clazz);
        if (wrapper == null) {
            return clazz;
        }
        return (Class<T>)wrapper;
    }
    
    /**
     * Registers each pair in both maps so the two stay exact inverses.
     */
    private static void a(final Map<Class<?>, Class<?>> primitiveToWrapper, final Map<Class<?>, Class<?>> wrapperToPrimitive, final Class<?> primitive, final Class<?> wrapper) {
        primitiveToWrapper.put(primitive, wrapper);
        wrapperToPrimitive.put(wrapper, primitive);
    }
}
