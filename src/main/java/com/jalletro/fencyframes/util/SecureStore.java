package com.jalletro.fencyframes.util;

import android.content.Context;

/**
 * Keeps the store name, mode and context given at start-up; nothing reads them back yet.
 */
public class SecureStore {

    private static String name;
    private static String mode;
    private static Context context;

    public static void init(String name, String mode, Context context) {
        SecureStore.name = name;
        SecureStore.mode = mode;
        SecureStore.context = context;
    }
}
