/*
 * Gives the transaction-search answer its own type but parses it exactly as AnsStockTick does,
 * since the two share one layout.
 */
package com.selrobex.sdk.message.entity;

/**
 * 成交分布分笔查询应答（1548）
 * <p>
 * The request body is a ReqTransSearch (16 bytes): i16 begin time, i16 end time, i16 begin, i16 size
 * (-1 when unset; the client adds one to a set size), CodeInfo 8. The server answers the ticks between
 * the times, from index begin, at most size of them.
 * Layout (little-endian), from offset 0 of the payload:
 * <pre>
 * offset   field      size
 * 0        DataHead   16   type 1548, key and private key echoed
 * 16       count      4    int32, number of ticks, in time order
 * 20       ticks      count x StockTick (StockTick.getLength(): 24, 28 under protocol 64):
 *                       i16 time (minutes since midnight), u8 buyOrSell, u8 second, int32 price,
 *                       volume (int32; int64 under protocol 64), int32 buyPrice, int32 sellPrice,
 *                       int32 chicang (open interest)
 * </pre>
 */
public class AnsTransSearch extends AnsStockTick {

	public AnsTransSearch(byte[] data) throws Exception {
		// The one-argument form reads the head at offset 0, so the payload must begin with its
		// head. A count of 0 gives an empty tick list.
		super(data);
	}
}
