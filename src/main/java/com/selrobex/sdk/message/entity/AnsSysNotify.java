/*
 * Parses a system notice: an action code, then a length-prefixed UTF-8 JSON string after a head at
 * offset 0. Unlike most answers here, it checks the lengths and throws instead of leaving
 * defaults.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.nio.charset.StandardCharsets;

/**
 * 系统通知推送
 * <p>
 * Layout, all little-endian, offsets from the payload start:
 * <pre>
 * 0   16      DataHead (key 0)
 * 16  int32   action (通知动作), the kind of notice: 1 = code table changed
 * 20  int32   content length n
 * 24  n bytes content, UTF-8 JSON text without terminator, e.g. {"sys_code_time":1700000000}
 *             (sys_code_time in seconds); n = 0 means no content
 * </pre>
 * A payload shorter than 24 bytes, a negative n or an n past the end throws.
 */
public class AnsSysNotify extends AnswerData {
	/** 通知动作 */
	private int action;
	/** 通知内容 (JSON) */
	private String notifyContent;

	public AnsSysNotify(byte[] data) throws Exception {
		super(data, 0);
		if (data == null || data.length < 24) {
			throw new Exception("SysNotify too short");
		}
		action = ByteArrayUtil.byteArrayToInt(data, 16);
		int length = ByteArrayUtil.byteArrayToInt(data, 20);
		// Comparing against data.length - 24, rather than adding 24 to length, avoids int overflow
		// for a huge length. Example: a 30-byte payload allows at most 6 content bytes.
		if (length < 0 || length > data.length - 24) {
			throw new Exception("SysNotify content length " + length + " does not fit");
		}
		notifyContent = new String(data, 24, length, StandardCharsets.UTF_8);
	}

	public int getAction() {
		return action;
	}

	public String getNotifyContent() {
		return notifyContent;
	}
}
