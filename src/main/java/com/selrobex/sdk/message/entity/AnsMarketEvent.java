/*
 * Parses the market-event answer into MarketEvent records in wire order, starting after the 20
 * bytes of head and count.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 大盘异动应答 (type 2583 push, type 2313 for one day)
 * <p>
 * Layout, all little-endian, offsets from start:
 * <pre>
 * 0   16      DataHead (type 2583 or 2313, the request's key and private key echoed)
 * 16  int32   count, the number of MarketEvent records that follow
 * 20  count * 28  MarketEvent records, oldest first; each is
 *             +0 u16 eventId, +2 u16 reserved (0), +4 int32 time of day as HHmmss (93512),
 *             +8 8-byte CodeInfo (u16 code type, 6 ASCII bytes zero padded),
 *             +16 u8 direction, +17 u8 valueCount, +18 u8 value1Scale, +19 u8 value2Scale,
 *             +20 int32 value1 (price), +24 int32 value2 (amount)
 * </pre>
 * A 2583 push carries only the events new since the last one. Reading stops early when fewer
 * than 28 bytes are left.
 */
public class AnsMarketEvent extends AnswerData {
	private static final int RECORD_LENGTH = 28;

	private ArrayList<MarketEvent> events;
	// 记录数
	private int size;

	public AnsMarketEvent(byte[] data, int start) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// The count is read without checking the length, so data must be non-null and hold at
		// least start + 20 bytes.
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		events = new ArrayList<MarketEvent>();
		// With start 0, count 3 and 20 + 2 × 28 = 76 bytes, two events are read, so
		// getEvents().size() can be smaller than getSize().
		for (int i = 0; i < size && index + RECORD_LENGTH <= data.length; i++) {
			MarketEvent event = new MarketEvent(data, index);
			index += event.getLength();
			events.add(event);
		}
	}

	public int getSize() {
		return size;
	}

	public ArrayList<MarketEvent> getEvents() {
		return events;
	}
}
