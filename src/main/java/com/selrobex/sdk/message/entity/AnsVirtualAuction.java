/*
 * Parses the pre-open auction answer with AnsStockTick's parser. Each auction point arrives as a
 * StockTick whose fields carry auction meanings.
 */
package com.selrobex.sdk.message.entity;

/**
 * 盘前集合竞价走势应答（782）
 * <p>
 * The request body is one CodeInfo. Each pre-open auction point is a {@link StockTick}:
 * time = minutes since midnight, second = seconds, price = virtual matching price, volume = virtual
 * matched volume, buyPrice / sellPrice = best bid / ask at that moment, chicang = unmatched volume
 * (未匹配量); buyOrSell is the side of the unmatched volume (0 buy, 1 sell).
 * Layout (little-endian), from offset start of the payload:
 * <pre>
 * offset      field      size
 * start       DataHead   16   type 782, key and private key echoed
 * start+16    count      4    int32, number of auction points, in time order
 * start+20    points     count x StockTick (StockTick.getLength(): 24, 28 under protocol 64):
 *                          i16 time, u8 buyOrSell, u8 second, int32 price, volume (int32; int64 under
 *                          protocol 64), int32 buyPrice, int32 sellPrice, int32 chicang
 * </pre>
 */
public class AnsVirtualAuction extends AnsStockTick {

	public AnsVirtualAuction(byte[] data, int start) throws Exception {
		// Unlike AnsTransSearch, this form takes the head's offset, so the answer may sit inside a
		// larger buffer. The count is then read at start + 16 and the first point at start + 20.
		super(data, start);
	}
}
