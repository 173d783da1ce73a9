/*
 * Pairs each of the nine primitive class objects, void included, with its wrapper class. The pairs
 * are held in two unmodifiable maps, one in each direction, built once by the static initializer
 * through add. The public method swaps a primitive class for its wrapper and returns any other
 * class as given.
 */
package com.google.common.c;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class d
{
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER_TYPE;
    /**
     * The reverse of PRIMITIVE_TO_WRAPPER_TYPE, filled from the same pairs.
     */
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE_TYPE;
    
    static {
        // Both maps are sized with room for the nine pairs, so they never need to grow while being
        // filled.
        final Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<Class<?>, Class<?>>(16);
        final Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<Class<?>, Class<?>>(16);
        add(primitiveToWrapper, wrapperToPrimitive, Boolean.TYPE, Boolean.class);
        add(primitiveToWrapper, wrapperToPrimitive, Byte.TYPE, Byte.class);
        add(primitiveToWrapper, wrapperToPrimitive, Character.TYPE, Character.class);
        add(primitiveToWrapper, wrapperToPrimitive, Double.TYPE, Double.class);
        add(primitiveToWrapper, wrapperToPrimitive, Float.TYPE, Float.class);
        add(primitiveToWrapper, wrapperToPrimitive, Integer.TYPE, Integer.class);
        add(primitiveToWrapper, wrapperToPrimitive, Long.TYPE, Long.class);
        add(primitiveToWrapper, wrapperToPrimitive, Short.TYPE, Short.class);
        // Void.TYPE is included, so void.class maps to Void.class like the eight value primitives.
        add(primitiveToWrapper, wrapperToPrimitive, Void.TYPE, Void.class);
        // After this point the maps cannot be changed, so the pairs set above are the only ones.
        PRIMITIVE_TO_WRAPPER_TYPE = Collections.unmodifiableMap(primitiveToWrapper);
        WRAPPER_TO_PRIMITIVE_TYPE = Collections.unmodifiableMap(wrapperToPrimitive);
    }
    
    /**
     * For example, int.class yields Integer.class, while String.class and Integer.class come back
     * unchanged. A null argument fails at checkNotNull before any lookup.
     */
    public static <T> Class<T> a(final Class<T> clazz) {
        Preconditions.checkNotNull(clazz);
        final Class wrapper = PRIMITIVE_TO_WRAPPER_TYPE.get(clazz);
        if (wrapper == null) {
            return clazz;
        }
        return (Class<T>)wrapper;
    }
    
    /**
     * Writing each pair into both maps keeps them exact inverses of each other.
     */
    private static void add(final Map<Class<?>, Class<?>> primitiveToWrapper, final Map<Class<?>, Class<?>> wrapperToPrimitive, final Class<?> primitive, final Class<?> wrapper) {
        primitiveToWrapper.put(primitive, wrapper);
        wrapperToPrimitive.put(wrapper, primitive);
    }
}
