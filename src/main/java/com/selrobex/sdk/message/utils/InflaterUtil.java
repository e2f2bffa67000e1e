/*
 * Decompresses zlib data with one reusable Inflater and one output buffer held by the instance.
 * Each decompressBytes call resets both before and after use, so calls run one after another.
 * These fields are shared and unsynchronized, so an instance should serve one thread at a time;
 * close releases the Inflater.
 */
package com.selrobex.sdk.message.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public class InflaterUtil {

    private static int cachesize = 1024;
    private byte[] buf = null;
    private Inflater decompresser = null;
    ByteArrayOutputStream out = null;

    public InflaterUtil() {
        buf = new byte[cachesize];
        decompresser = new Inflater();
        out = new ByteArrayOutputStream();
    }

    public byte[] decompressBytes(byte[] data) throws Exception {
        // 解压缩
        decompresser.reset();
        decompresser.setInput(data);
        try {
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                if (count == 0) {
                    if (decompresser.needsInput()) {
                        // With truncated input this returns whatever was inflated so far, without
                        // an error.
                        break; // 数据已经完全解压完毕
                    } else if (decompresser.needsDictionary()) {
                        throw new Exception("Need Dictionary");
                    }
                }
                out.write(buf, 0, count);
            }
            byte[] tran = out.toByteArray();
            // Resetting after success leaves the Inflater and buffer clean for the next call.
            decompresser.reset();
            out.reset();
            return tran;
        } catch (Exception e) {
            decompresser.end();
            // The failed Inflater is released and replaced, and the partial output dropped, so this
            // instance stays usable after an error.
            decompresser = new Inflater();
            out.reset();
            // Only the message is passed on; the original exception type and its cause are lost.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * After close the Inflater is ended, so the instance must not be used again.
     */
    public void close() throws IOException {
        // 关闭流
        decompresser.end();
        out.close();
    }
}
