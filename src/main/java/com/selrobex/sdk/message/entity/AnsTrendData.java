/*
 * Parses an intraday trend answer into minute points, plus a real-time quote for the code echoed
 * in the head's private key when bytes remain after the points. It fills the priceVolItems,
 * dataHead and realTime fields inherited from AbstractTrend, and keeps the raw array itself. The
 * protected ext form switches both the point record type and the quote entity; AnsTrendExtData
 * reuses the whole walk that way.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 当日分时走势应答（769）
 * <p>
 * The request body is one CodeInfo, also sent as the head's private key; the server echoes it, and
 * the real-time block below is parsed for that code. Layout (little-endian), from offset 0:
 * <pre>
 * offset        field       size
 * 0             DataHead    16   type 769, key echoed, private key = the requested CodeInfo
 * 16            count       4    int32, number of minute points
 * 20            points      count x PriceVolItem (PriceVolItem.getLength(): 8, 12 under protocol 64)
 *                                 u32 price, then total (u32; int64 under protocol 64)
 * 20+count*8    realTime    the plain entity AbstractRealTimeData.createEntity(privateKey, data, off)
 *                                 picks: YRStockRealTimeData (112) for stocks, YRIndexRealTimeData (80)
 *                                 for index kinds 0/14; it ends the payload
 * </pre>
 * The real-time block is read only when bytes follow the points; without them getStockRealTime() is null.
 */
public class AnsTrendData extends AbstractTrend {
	// 分时点数
	private int size;
	/**
	 * The whole payload as received, returned by getStream even when it was too short to parse.
	 */
	private byte[] stream;

	public AnsTrendData(byte[] data) throws Exception {
		this(data, false);
	}

	/**
	 * With ext the points are PriceVolExtItem and the quote is the ext entity (779, AnsTrendExtData).
	 */
	protected AnsTrendData(byte[] data, boolean ext) throws Exception {
		super();
		stream = data;
		priceVolItems = new ArrayList<PriceVolItem>();
		// A payload shorter than head plus count leaves dataHead and realTime unset, with an empty
		// point list.
		if (data == null || data.length < DataHead.LENGTH + 4) {
			return;
		}
		dataHead = new DataHead(data, 0);
		// 跳过16字节的数据头
		int index = DataHead.LENGTH;
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		// The capacity is capped by the bytes that remain, so a bogus count from the wire cannot
		// preallocate a huge list.
		priceVolItems = new ArrayList<PriceVolItem>(Math.max(0, Math.min(size, data.length - index)));
		for (int i = 0; i < size; i++) {
			priceVolItems.add(ext ? new PriceVolExtItem(data, index) : new PriceVolItem(data, index));
			// getExtLength, not getLength: the static getLength is PriceVolItem's 8 bytes.
			index += ext ? PriceVolExtItem.getExtLength() : PriceVolItem.getLength();
		}
		// Example with plain 8-byte points and count 240: the points span bytes 20..1939, so any
		// bytes from 1940 on are read as the quote.
		if (index < data.length) {
			// The quote entity is chosen from the CodeInfo echoed in the head, not from anything
			// in the body.
			realTime = AbstractRealTimeData.createEntity(dataHead.getPrivateKey(), data, index, ext);
		}
	}

	public int getSize() {
		return size;
	}

	@Override
	public byte[] getStream() {
		return stream;
	}
}
