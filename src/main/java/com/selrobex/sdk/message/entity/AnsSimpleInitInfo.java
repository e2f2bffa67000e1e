/*
 * Parses the init answer into one MarketInfo per market: its type, code-list CRC, trading date and
 * session times. Unlike the other answers, the offset given is that of the body, so the
 * constructor steps back 16 bytes to hand AnswerData the head.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 初始化信息应答 (type 4098, the answer to ReqSimpleInitSrv)
 * <p>
 * Here start is the offset of the body, not of the head (SimpleInitHandler passes 16); the head
 * is the 16 bytes before it. Layout, all little-endian, offsets in the payload:
 * <pre>
 * 0   16      DataHead (type 4098, the request's key echoed)
 * 16  int32   market count
 * 20  count * 14  market records, back to back; each is
 *             +0  u16   market type (e.g. 0x1100 Shanghai, 0x1200 Shenzhen)
 *             +2  int32 CRC of the market's code list
 *             +6  int32 trading date, yyyyMMdd (e.g. 20240612)
 *             +10 u16   open time, minutes since midnight (e.g. 570 = 09:30)
 *             +12 u16   close time, minutes since midnight (e.g. 900 = 15:00)
 * </pre>
 * Reading stops early when fewer than 14 bytes are left.
 */
public class AnsSimpleInitInfo extends AnswerData {
	public static final int RECORD_LENGTH = 14;

	private ArrayList<MarketInfo> markets;
	// 市场数
	private int size;

	public AnsSimpleInitInfo(byte[] data, int start) {
		// The head sits right before the body; with start < 16 there is no head to read.
		super(start >= DataHead.LENGTH ? data : null, start - DataHead.LENGTH);
		// Created before the early return so getMarkets never returns null.
		markets = new ArrayList<MarketInfo>();
		if (data == null || start < 0) {
			return;
		}
		int index = start;
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		// Moves a fixed 14 bytes, the same RECORD_LENGTH used in the check. With start 16 and
		// count 2, records sit at 20 and 34 and end at 48.
		for (int i = 0; i < size && index + RECORD_LENGTH <= data.length; i++) {
			markets.add(new MarketInfo(data, index));
			index += RECORD_LENGTH;
		}
	}

	public int getSize() {
		return size;
	}

	public ArrayList<MarketInfo> getMarkets() {
		return markets;
	}

	/**
	 * 单个市场的初始化信息, 14 bytes.
	 */
	public static class MarketInfo {
		private int marketType;
		private int crc;
		private int date;
		private int openTime;
		private int closeTime;

		public MarketInfo(byte[] data, int offset) {
			// Market type and both times are read as unsigned 16-bit values, so anything above
			// 32767 stays positive. The CRC and date are signed int32.
			marketType = ByteArrayUtil.byteArrayToUnsignedShort(data, offset);
			crc = ByteArrayUtil.byteArrayToInt(data, offset + 2);
			date = ByteArrayUtil.byteArrayToInt(data, offset + 6);
			openTime = ByteArrayUtil.byteArrayToUnsignedShort(data, offset + 10);
			closeTime = ByteArrayUtil.byteArrayToUnsignedShort(data, offset + 12);
		}

		public int getMarketType() {
			return marketType;
		}

		public int getCrc() {
			return crc;
		}

		public int getDate() {
			return date;
		}

		public int getOpenTime() {
			return openTime;
		}

		public int getCloseTime() {
			return closeTime;
		}
	}
}
