/*
 * Reads the code-table build time pushed by the server, from the 8 bytes right after a head at
 * offset 0 of the payload.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

/**
 * 码表更新时间推送
 * <p>
 * Layout, all little-endian, offsets from the payload start:
 * <pre>
 * 0   16      DataHead (key 0)
 * 16  int64   time the code table (codeinfo_v2.zip) was last built, seconds since
 *             1970-01-01 00:00 UTC
 * </pre>
 * The body is 8 bytes; a missing body reads as 0, which SysCodeTimeHandler treats as no news.
 */
public class AnsSysCodeTime extends AnswerData {
	/** 码表更新时间 (秒) */
	private long updateTime;

	public AnsSysCodeTime(byte[] data) {
		super(data, 0);
		// The body offset is fixed at 16 because this answer always starts at offset 0.
		updateTime = ByteArrayTool.byteArrayToLong(data, DataHead.LENGTH);
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
