package com.appbrain.f;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writer of strings and longs in the format that {@link f} reads: a string is its UTF-8 length
 * followed by its bytes, a long is its eight bytes.
 */
public final class g {
    private final DataOutputStream out;

    private g(DataOutputStream out) {
        this.out = out;
    }

    public static g a(OutputStream out, int bufferSize) {
        // Bytes sit in the buffer until a() flushes or it fills, so call a() before out is closed.
        return new g(new DataOutputStream(new BufferedOutputStream(out, bufferSize)));
    }

    public final void a(String value) throws IOException {
        // The prefix counts encoded bytes: "é" is written with length 2.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public final void a(long value) throws IOException {
        out.writeLong(value);
    }

    public final void a() throws IOException {
        out.flush();
    }
}
