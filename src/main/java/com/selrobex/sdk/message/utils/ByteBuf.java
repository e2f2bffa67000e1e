/*
 * Growable byte buffer: each put appends at size and grows the backing array when needed, and
 * toByteArray hands out only the written part.
 */
package com.selrobex.sdk.message.utils;

import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A growable output buffer. Numbers are written little-endian unless order() says otherwise.
 */
public class ByteBuf {
	private byte[] bytes = new byte[256];
	private int size;
	private ByteOrder order = ByteOrder.LITTLE_ENDIAN;

	public ByteBuf put(byte[] src) {
		ensure(src.length);
		System.arraycopy(src, 0, bytes, size, src.length);
		size += src.length;
		return this;
	}

	public ByteBuf putInt(int value) {
		byte[] le = ByteArrayUtil.intToByteArray(value);
		if (order == ByteOrder.BIG_ENDIAN) {
			// intToByteArray is always little-endian, so big-endian order just reverses its four
			// bytes.
			le = new byte[] {le[3], le[2], le[1], le[0]};
		}
		return put(le);
	}

	public ByteBuf order(ByteOrder order) {
		this.order = order;
		return this;
	}

	/**
	 * The bytes written so far.
	 */
	public byte[] toByteArray() {
		return Arrays.copyOf(bytes, size);
	}

	private void ensure(int more) {
		if (size + more > bytes.length) {
			// Grows to at least double, or to exactly enough for a large put. Example: 250 bytes
			// used plus 300 more grows the array from 256 to 550.
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + more));
		}
	}
}
