/*
 * Null-safe blank test, so callers need no separate null check before trimming.
 */
package com.selrobex.sdk.message.utils;

public final class StringUtils {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
