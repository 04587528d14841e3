package com.appbrain.c;

import java.io.Closeable;
import java.io.IOException;

public final class ab {
    /**
     * Closes the stream, if there is one, and ignores a failure to close it.
     */
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only an IOException is swallowed; a runtime exception from close still propagates.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
