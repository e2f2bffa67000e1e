/*
 * A request body the encoder serializes; Connection.send treats a frame shorter than 8 plus
 * getLength bytes as a failed encode.
 */
package com.selrobex.sdk.message.api.protocol;

/**
 * A request body that can be written to the wire: its bytes, their count, and a check of its fields.
 */
public interface IQuoteRequest {

	byte[] toByteArray() throws Exception;

	/**
	 * The number of bytes toByteArray writes.
	 */
	int getLength();

	void check() throws Exception;
}
