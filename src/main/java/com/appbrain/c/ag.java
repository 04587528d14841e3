/*
 * Logs warning messages and throwables to the Android log under one fixed tag, with stack traces.
 */
package com.appbrain.c;

import android.util.Log;

/**
 * Log of the storage classes.
 */
public final class ag {
    private static final String TAG = "ag";

    public static void a(String message) {
        Log.w(TAG, message);
    }

    public static void a(Throwable error) {
        Log.e(TAG, error.getMessage(), error);
    }
}
