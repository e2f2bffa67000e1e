package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;

/**
 * 板块指数实时行情, the sector-index variant of IndexRealTimeExt: the same blocks, then the
 * sector's leading stocks (IndexRealTimeExt_Other).
 * <p>
 * Layout, all little-endian, offsets from offset, under protocol type 0 (64 in brackets):
 * <pre>
 * 0    int16  size, the byte length of this block (not used for stepping)
 * 2    int16  version (2 adds the fund-flow floats to the Other block)
 * 4    112 (160)  index quote slot: YRIndexRealTimeData (80 (88) bytes) then zero padding
 * 116 (164)  20  StockRealTimeExt_Other: int32 ext1, int32 stopFlag, 12-byte speed block;
 *            36 bytes when version is 2 (four more floats: main, 3-, 5-, 10-day fund flow)
 * 136 (184)  32  IndexRealTimeExt_Other: 8 bytes rise-leader code, 8 bytes fall-leader code,
 *            8 bytes sector (classified) code, each ASCII zero padded; u32 rise, u32 fall
 * </pre>
 * 168 bytes in all (216 under protocol type 64); 16 more with version 2.
 */
public class BlockIndexRealTimeExt extends AbstractRealTimeData {
	private short size;
	private short version;
	private YRIndexRealTimeData indexRealTime;
	private StockRealTimeExt_Other stockOther;
	private IndexRealTimeExt_Other indexOther;

	public BlockIndexRealTimeExt(byte[] data) throws Exception {
		this(data, 0);
	}

	public BlockIndexRealTimeExt(byte[] data, int offset) throws Exception {
		int index = offset;
		size = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;
		version = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;

		indexRealTime = new YRIndexRealTimeData(data, index);
		// 指数实时数据占一个个股行情的位置: 协议类型64时160字节，否则112字节
		index += quoteSlotLength();

		// Copies the index quote into the shared AbstractRealTimeData fields so it can be read
		// like any other real-time entry.
		initData(indexRealTime);
		stockOther = new StockRealTimeExt_Other(data, index, version);
		index += stockOther.getLength();
		indexOther = new IndexRealTimeExt_Other(data, index);
	}

	private static int quoteSlotLength() {
		return DtkConfig.getInstance().getProtocolType() == 64 ? 160 : 112;
	}

	private void initData(YRIndexRealTimeData indexRealTime) {
		buyCount1 = indexRealTime.getBuyCount1();
		buyPrice1 = indexRealTime.getBuyPrice1();
		hand = indexRealTime.getHand();
		maxPrice = indexRealTime.getMaxPrice();
		minPrice = indexRealTime.getMinPrice();
		nationDebtratio = indexRealTime.getNationDebtratio();
		newPrice = indexRealTime.getNewPrice();
		open = indexRealTime.getOpen();
		sellCount1 = indexRealTime.getSellCount1();
		sellPrice1 = indexRealTime.getSellPrice1();
		total = indexRealTime.getTotal();
		totalAmount = indexRealTime.getTotalAmount();
	}

	public short getSize() {
		return size;
	}

	public short getVersion() {
		return version;
	}

	public YRIndexRealTimeData getIndexRealTime() {
		return indexRealTime;
	}

	public StockRealTimeExt_Other getStockOther() {
		return stockOther;
	}

	public IndexRealTimeExt_Other getIndexOther() {
		return indexOther;
	}

	@Override
	public int getLength() {
		return 4 + quoteSlotLength() + stockOther.getLength() + indexOther.getLength();
	}
}
