/*
 * Quote stub (stubs/quote-server): a stand-in for the market-data quote server and the code-table
 * host, which cannot be had here. Written from the SDK's side of the wire (its parsers are the
 * specification). This file: little-endian byte writing/reading, frames and answer compression.
 */

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

/** Little-endian helpers and the "2003" frame format shared by requests and answers. */
final class Wire {
    private Wire() {
    }

    /** The 4 ASCII bytes that start every frame, both directions. */
    static final byte[] MARKER = "2003".getBytes(StandardCharsets.US_ASCII);
    /** DataHead length: u16 type, u8 index, u8 operator, int32 key, 8-byte CodeInfo private key. */
    static final int HEAD = 16;

    /** A growable little-endian writer. */
    static final class Out {
        private byte[] buf = new byte[256];
        private int len;

        private void room(int n) {
            if (len + n > buf.length) {
                buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + n));
            }
        }

        Out u8(int v) {
            room(1);
            buf[len++] = (byte) v;
            return this;
        }

        Out u16(int v) {
            room(2);
            buf[len++] = (byte) v;
            buf[len++] = (byte) (v >> 8);
            return this;
        }

        Out i32(int v) {
            room(4);
            for (int i = 0; i < 4; i++) {
                buf[len++] = (byte) (v >> (8 * i));
            }
            return this;
        }

        /** Unsigned 32-bit value held in a long (volumes, dates). */
        Out u32(long v) {
            return i32((int) v);
        }

        Out i64(long v) {
            room(8);
            for (int i = 0; i < 8; i++) {
                buf[len++] = (byte) (v >> (8 * i));
            }
            return this;
        }

        Out f32(float v) {
            return i32(Float.floatToIntBits(v));
        }

        Out bytes(byte[] b) {
            room(b.length);
            System.arraycopy(b, 0, buf, len, b.length);
            len += b.length;
            return this;
        }

        /** n bytes of text, cut or zero padded to exactly n. */
        Out fixed(String s, int n) {
            byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
            room(n);
            System.arraycopy(b, 0, buf, len, Math.min(n, b.length));
            len += n;
            return this;
        }

        /** CodeInfo: u16 code type, the code as 6 ASCII bytes, zero padded. */
        Out code(int type, String code) {
            return u16(type).fixed(code, 6);
        }

        Out zeros(int n) {
            room(n);
            len += n;
            return this;
        }

        int size() {
            return len;
        }

        void putI32At(int pos, int v) {
            for (int i = 0; i < 4; i++) {
                buf[pos + i] = (byte) (v >> (8 * i));
            }
        }

        void putU16At(int pos, int v) {
            buf[pos] = (byte) v;
            buf[pos + 1] = (byte) (v >> 8);
        }

        byte[] toBytes() {
            return Arrays.copyOf(buf, len);
        }
    }

    static int u8(byte[] b, int off) {
        return off < b.length ? b[off] & 0xFF : 0;
    }

    static int u16(byte[] b, int off) {
        return off + 2 <= b.length ? (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 : 0;
    }

    static short i16(byte[] b, int off) {
        return (short) u16(b, off);
    }

    static int i32(byte[] b, int off) {
        if (off + 4 > b.length) {
            return 0;
        }
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    static long i64(byte[] b, int off) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (off + i < b.length ? b[off + i] & 0xFF : 0);
        }
        return v;
    }

    /** The 6 code bytes of a CodeInfo at off (after its u16 type), up to the first zero. */
    static String code(byte[] b, int off) {
        int end = off + 2;
        while (end < off + 8 && end < b.length && b[end] != 0) {
            end++;
        }
        return new String(b, off + 2, Math.max(0, end - off - 2), StandardCharsets.US_ASCII);
    }

    /** "2003", int32 little-endian payload length, payload. */
    static byte[] frame(byte[] payload) {
        return new Out().bytes(MARKER).i32(payload.length).bytes(payload).toBytes();
    }

    /**
     * TransZipData, as AnswerDecoder/TransZipData read it: u16 type 0x8001 (bytes 0x01 0x80), 2 zero
     * bytes, int32 zipped length, int32 original length, then the zlib stream of the whole
     * uncompressed answer payload (head included).
     */
    static byte[] zip(byte[] payload) {
        Deflater deflater = new Deflater();
        deflater.setInput(payload);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream(payload.length / 2 + 64);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(chunk);
            zipped.write(chunk, 0, n);
        }
        deflater.end();
        byte[] z = zipped.toByteArray();
        return new Out().u16(0x8001).u16(0).i32(z.length).i32(payload.length).bytes(z).toBytes();
    }
}
