/*
 * Reads a sector-index quote: IndexRealTimeExt parses the common blocks, then the leading-stocks
 * block is read directly after them.
 */
package com.selrobex.sdk.message.entity;

/**
 * 板块指数实时行情, the sector-index variant of IndexRealTimeExt: the same blocks, then the
 * sector's leading stocks (IndexRealTimeExt_Other).
 * <p>
 * Layout, all little-endian, offsets from offset, under protocol type 0 (64 in brackets):
 * <pre>
 * 0          136 (184)  IndexRealTimeExt: int16 size, int16 version, 112 (160) bytes index quote
 *                       slot (YRIndexRealTimeData, zero padded), 20 bytes StockRealTimeExt_Other
 * 136 (184)  32         IndexRealTimeExt_Other: 8 bytes rise-leader code, 8 bytes fall-leader code,
 *                       8 bytes sector (classified) code, each ASCII zero padded; u32 rise, u32 fall
 * </pre>
 * 168 bytes in all (216 under protocol type 64).
 */
public class BlockIndexRealTimeExt extends IndexRealTimeExt {
	private IndexRealTimeExt_Other indexOther;

	public BlockIndexRealTimeExt(byte[] data, int offset) throws Exception {
		super(data, offset);
		// Uses super.getLength(), the parent's own size, because this class's getLength adds
		// indexOther, which is still null at this point. Example: under protocol 0 that size is
		// 136, so the leaders start at offset + 136.
		indexOther = new IndexRealTimeExt_Other(data, offset + super.getLength());
	}

	public IndexRealTimeExt_Other getIndexOther() {
		return indexOther;
	}

	@Override
	public int getLength() {
		return super.getLength() + indexOther.getLength();
	}
}
