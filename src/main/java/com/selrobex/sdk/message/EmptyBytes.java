/*
 * Holds one shared zero-length byte array, so callers need not allocate their own.
 */
package com.selrobex.sdk.message;

public final class EmptyBytes {
	public static final byte[] EMPTY = new byte[0];

	private EmptyBytes() {
	}
}
