/*
 * Base for parsed answers: it holds the head and the raw payload that subclasses index into.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.AnsInterface;

/**
 * 应答数据
 * <p>
 * One answer payload: the 16-byte DataHead at start, then the body. The whole payload is kept as
 * the stream, so parsers read the body at start + 16.
 */
public class AnswerData implements AnsInterface {
	protected DataHead dataHead;
	private byte[] stream;

	/**
	 * Leaves the head and the stream null, for subclasses that fill dataHead themselves.
	 */
	public AnswerData() {
	}

	/**
	 * A payload shorter than a head (or none, as after a failed unzip) leaves head and stream null.
	 */
	public AnswerData(byte[] data, int start) {
		// Example: a 20-byte array with start 4 just fits a head in bytes 4..19.
		if (data != null && data.length >= start + DataHead.LENGTH) {
			dataHead = new DataHead(data, start);
			stream = data;
		}
	}

	public DataHead getDataHead() {
		return dataHead;
	}

	public byte[] getStream() {
		return stream;
	}
}
