/*
 * Null-tolerant emptiness check, so callers test missing and empty collections in one call.
 */
package com.selrobex.sdk.message.utils;

import java.util.Collection;

public final class Utils {

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
