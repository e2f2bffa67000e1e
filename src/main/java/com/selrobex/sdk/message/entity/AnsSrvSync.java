/*
 * Parses a session-sync answer or a server heartbeat when given the offset of its body. AnswerData
 * reads the head from the 16 bytes before that offset. The state and the server id are then read
 * from the body itself.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 会话同步应答 (type 3842, the answer to RequestSrvSync) and server heartbeat (type 2306)
 * <p>
 * Here start is the offset of the body, not of the head (HeartbeatHandler passes 16); the head
 * is the 16 bytes before it. Layout, all little-endian, offsets in the payload:
 * <pre>
 * 0   16      DataHead (type 3842 or 2306; key 0 = one-way beat, nonzero = the server asks
 *             for a pong)
 * 16  int32   session state: 1 = session kept, -1 = session lost, reconnect;
 *             any other value changes nothing
 * 20  int64   session server id
 * </pre>
 * The body is 12 bytes. Missing bytes read as 0, so a bare head means state 0.
 */
public class AnsSrvSync extends AnswerData {
	/** 会话状态 */
	private int sessionState;
	/** 服务端会话标识 */
	private long sessionServerId;

	public AnsSrvSync(byte[] data, int start) {
		// The head sits right before the body; with start < 16 there is no head to read.
		super(start >= DataHead.LENGTH ? data : null, start - DataHead.LENGTH);
		// A null payload or a negative offset leaves the state and the id at 0, as a bare head
		// does. A start between 0 and 15 still reads the body, even though no head was parsed.
		if (data == null || start < 0) {
			return;
		}
		// Example with start 16: the state comes from bytes 16..19 and the server id from bytes
		// 20..27.
		sessionState = ByteArrayUtil.byteArrayToInt(data, start);
		sessionServerId = ByteArrayTool.byteArrayToLong(data, start + 4);
	}

	public int getSessionState() {
		return sessionState;
	}

	public long getSessionServerId() {
		return sessionServerId;
	}
}
