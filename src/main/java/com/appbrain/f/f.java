package com.appbrain.f;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reader of what {@link g} writes. A read past the end throws an IOException.
 */
public final class f {
    private final DataInputStream a;

    private f(DataInputStream in) {
        this.a = in;
    }

    public static f a(InputStream in) {
        return new f(new DataInputStream(in));
    }

    public final String i() throws IOException {
        byte[] bytes = new byte[a.readInt()];
        a.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public final long d() throws IOException {
        return a.readLong();
    }
}
