package com.appbrain.f;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reader of what {@link g} writes. A read past the end throws an IOException.
 */
public final class f {
    private final DataInputStream in;

    private f(DataInputStream in) {
        this.in = in;
    }

    public static f a(InputStream in) {
        return new f(new DataInputStream(in));
    }

    public final String i() throws IOException {
        // The length prefix counts UTF-8 bytes, not characters; a negative one throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public final long d() throws IOException {
        // Eight bytes, high byte first, as g writes them.
        return in.readLong();
    }
}
