package com.selrobex.sdk.message.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type at run time: {@code new TypeCapture<List<String>>() {}.getType()} gives
 * {@code List<String>}.
 */
public abstract class TypeCapture<T> {
	private final Type type;

	protected TypeCapture() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
