/*
 * Reads the server-time push: the head through AnswerData, then one int32 of epoch seconds right
 * after it.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 服务器时间推送
 * <p>
 * Layout, all little-endian, offsets from start (ServerTimeHandler passes 0):
 * <pre>
 * 0   16      DataHead (key 0)
 * 16  int32   server time, seconds since 1970-01-01 00:00 UTC
 * </pre>
 * The body is 4 bytes; a missing body reads as 0.
 */
public class AnsServerTime extends AnswerData {
	/** 服务器时间 (秒) */
	private int dateTime;

	public AnsServerTime(byte[] data, int start) {
		super(data, start);
		// With null data or a negative start, nothing is read and the time stays 0.
		if (data != null && start >= 0) {
			dateTime = ByteArrayUtil.byteArrayToInt(data, start + DataHead.LENGTH);
		}
	}

	/**
	 * Epoch seconds, as DateUtil.getTimeDate expects.
	 */
	public int getDateTime() {
		return dateTime;
	}
}
