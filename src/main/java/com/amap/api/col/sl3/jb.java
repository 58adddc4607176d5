package com.amap.api.col.sl3;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Text encoding of the records {@link ll} writes.
 */
public final class jb {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Writes a field: one length byte (0 to 255), then that many bytes of the UTF-8 text (an empty
     * field for null; longer text is cut at 255 bytes).
     */
    public static void a(OutputStream stream, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(UTF8);
        int length = Math.min(bytes.length, 255);
        stream.write(length);
        stream.write(bytes, 0, length);
    }

    /**
     * @return the UTF-8 bytes of the text, or null for null
     */
    public static byte[] a(String text) {
        return text == null ? null : text.getBytes(UTF8);
    }
}
