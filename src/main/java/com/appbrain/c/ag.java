package com.appbrain.c;

import android.util.Log;

/**
 * Log of the storage classes.
 */
public final class ag {
    private static final String a = "ag";

    public static void a(String message) {
        Log.w(a, message);
    }

    public static void a(Throwable error) {
        Log.e(a, error.getMessage(), error);
    }
}
