package com.selrobex.sdk.message.json;

import java.lang.reflect.Type;

/**
 * Turns JSON text into an object of the given type.
 */
public interface JsonFormat {

	<T> T fromJson(String json, Type type);
}
