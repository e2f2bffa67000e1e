package com.selrobex.sdk.message.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

/**
 * A reusable zlib decompressor. The buffer, Inflater and output stream are shared across calls, so
 * each instance handles one call at a time.
 */
public class InflaterUtil {

    private static int cachesize = 1024;
    private byte[] buf = null;
    private Inflater decompresser = null;
    ByteArrayOutputStream o = null;

    public InflaterUtil() {
        buf = new byte[cachesize];
        decompresser = new Inflater();
        o = new ByteArrayOutputStream();
    }

    public byte[] decompressBytes(byte[] data) throws Exception {
        // 解压缩
        decompresser.reset();
        // reset clears any state left by the previous call before the new input is given.
        decompresser.setInput(data);
        try {
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                if (i == 0) {
                    // The input is used up before the stream reports finished. The bytes produced
                    // so far are returned.
                    if (decompresser.needsInput()) {
                        break; // 数据已经完全解压完毕
                    } else if (decompresser.needsDictionary()) {
                        throw new Exception("Need Dictionary");
                    }
                }
                o.write(buf, 0, i);
            }
            byte[] tran = o.toByteArray();
            decompresser.reset();
            o.reset();
            return tran;
        } catch (Exception e) {
            decompresser.end();
            // The failed Inflater is released and replaced, and the partial output dropped, so this
            // instance stays usable after an error.
            decompresser = new Inflater();
            o.reset();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * After this the instance must not be used again.
     */
    public void close() throws IOException {
        // 关闭流
        decompresser.end();
        o.close();
    }
}
