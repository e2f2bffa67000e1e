/*
 * Thin static entry point that hands compressed answer bodies to IOUtils for inflation.
 */
package com.selrobex.sdk.message.utils;

/**
 * zlib inflation of a compressed answer body; IOUtils does the work.
 */
public final class ZlibTool {

	/**
	 * Gives the inflated bytes, or an empty array when the input is not valid zlib data.
	 */
	public static byte[] unzip(byte[] data) {
		return IOUtils.uncompress(data);
	}
}
