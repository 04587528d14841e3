package com.appbrain.c;

/**
 * Receives the value that {@link w} found for a key, or null.
 */
public interface s {
    /**
     * Null stands for a miss, such as an entry past the age limit.
     */
    void a(Object value);
}
