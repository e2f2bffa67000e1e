/*
 * Byte-order helpers: the readers delegate to ByteArrayTool, and the writers build little-endian
 * arrays by shifting, lowest byte first.
 */
package com.selrobex.sdk.message.utils;

/**
 * Little-endian readers and writers. The readers are those of ByteArrayTool; the writers produce
 * the byte order those readers expect.
 */
public final class ByteArrayUtil {

	public static int byteArrayToInt(byte[] data, int offset) {
		return ByteArrayTool.byteArrayToInt(data, offset);
	}

	public static short byteArrayToShort(byte[] data, int offset) {
		return ByteArrayTool.byteArrayToShort(data, offset);
	}

	public static float byteArrayToFloat(byte[] data, int offset) {
		return ByteArrayTool.byteArrayToFloat(data, offset);
	}

	public static int byteArrayToUnsignedShort(byte[] data, int offset) {
		return ByteArrayTool.byteArrayToShort_unsigned(data, offset);
	}

	public static byte[] shortToByteArray(short value) {
		// Example: 0x1234 gives 0x34, then 0x12.
		return new byte[] {(byte) value, (byte) (value >> 8)};
	}

	/**
	 * The low byte alone, as the one-byte operator field of a data head.
	 */
	public static byte[] shortOneToByteArray(short value) {
		return new byte[] {(byte) value};
	}

	public static byte[] intToByteArray(int value) {
		// Each shift and cast keeps one byte, so negative values work too. Example: -1 gives four
		// 0xFF bytes.
		return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}

	public static byte[] longToByteArray(long value) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Byte i holds bits 8i to 8i+7.
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	public static byte[] floatToByteArray(float value) {
		// Writes the float's IEEE 754 bit pattern as a little-endian int.
		return intToByteArray(Float.floatToIntBits(value));
	}
}
