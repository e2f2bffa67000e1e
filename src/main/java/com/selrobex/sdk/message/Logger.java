/*
 * The logging sink the SDK takes from its config, with debug, info and warning levels.
 */
package com.selrobex.sdk.message;

/**
 * The SDK's log; messages are format strings with their arguments, as String.format takes them.
 */
public interface Logger {

	void d(String msg, Object... args);

	void i(String msg, Object... args);

	void w(String msg, Object... args);
}
