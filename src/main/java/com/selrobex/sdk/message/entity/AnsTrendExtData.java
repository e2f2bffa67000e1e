/*
 * Parses the extended intraday trend answer by running AnsTrendData's walk in ext mode. The points
 * become PriceVolExtItem records and the trailing block becomes the extended quote entity.
 */
package com.selrobex.sdk.message.entity;

/**
 * 当日拓展分时走势应答（779）
 * <p>
 * The request body is one CodeInfo, also sent as the head's private key; the server echoes it, and
 * the real-time block below is parsed for that code. Layout (little-endian), from offset 0:
 * <pre>
 * offset         field       size
 * 0              DataHead    16   type 779, key echoed, private key = the requested CodeInfo
 * 16             count       4    int32, number of minute points
 * 20             points      count x PriceVolExtItem (PriceVolExtItem.getExtLength(): 20, 24 under
 *                                  protocol 64): u16 size, u16 version, u32 price, total (u32; int64
 *                                  under protocol 64), u32 ext1, u32 stop flag
 * 20+count*20    realTime    the ext entity AbstractRealTimeData.createEntity(privateKey, data, off, true)
 *                                  picks; it ends the payload. Stocks: StockRealTimeExt = u16 size,
 *                                  u16 version, YRStockRealTimeData 112, StockRealTimeExt_Other 20 (36 when
 *                                  version is 2) = 136 or 152. Index kinds 0/14: IndexRealTimeExt, 136
 *                                  (u16 size, u16 version other than 2, 112-byte block starting with the
 *                                  80-byte YRIndexRealTimeData, StockRealTimeExt_Other 20).
 * </pre>
 * Because the block ends the payload, StockRealTimeExt never looks for a futures block here. It is read
 * only when bytes follow the points; without them getStockRealTime() is null. getPriceVolItems() holds
 * PriceVolExtItem objects.
 */
public class AnsTrendExtData extends AnsTrendData {

	public AnsTrendExtData(byte[] data) throws Exception {
		// Passing true is the only difference from AnsTrendData, so the items in getPriceVolItems
		// can be cast to PriceVolExtItem. Each point steps by PriceVolExtItem.getExtLength().
		// Example: at 20 bytes a point, 240 points end at offset 20 + 4800 = 4820, where the quote
		// begins.
		super(data, true);
	}
}
