/*
 * Holds small stream helpers: a close that ignores failures, and in-memory deflate compression and
 * inflate decompression of byte arrays. Each conversion wraps the data in a stream, reads or
 * writes it fully, then closes the stream through close.
 */
package com.selrobex.sdk.message.utils;

import com.selrobex.sdk.message.EmptyBytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class IOUtils {

    /**
     * A null argument is ignored and any exception from close is swallowed, so finally blocks can
     * call it unconditionally.
     */
    public static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static byte[] compress(final byte[] data) {
        // The capacity of a quarter of the input is only a sizing guess; the buffer grows as
        // needed.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length / 4);
        final DeflaterOutputStream dos = new DeflaterOutputStream(baos);
        try {
            dos.write(data);
            // finish flushes the remaining deflate output and trailer before the bytes are taken.
            dos.finish();
            dos.close();
            return baos.toByteArray();
        } catch (final IOException ignored) {
            return EmptyBytes.EMPTY;
        } finally {
            IOUtils.close(dos);
        }
    }

    public static byte[] uncompress(byte[] data) {
        InflaterInputStream iInputStream = new InflaterInputStream(
                new ByteArrayInputStream(data));
        ByteArrayOutputStream oOutputStream = new ByteArrayOutputStream(data.length * 4);
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            while ((len = iInputStream.read(buffer)) != -1) {
                oOutputStream.write(buffer, 0, len);
            }
            return oOutputStream.toByteArray();
        } catch (final IOException ignored) {
            // Corrupt input raises ZipException, a subclass of IOException, so it also yields the
            // empty array, which the caller cannot tell apart from empty output.
            return EmptyBytes.EMPTY;
        } finally {
            IOUtils.close(iInputStream);
        }
    }
}
