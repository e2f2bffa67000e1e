/*
 * Parses a Hong Kong real-time block: size and version, then the 88-byte HK quote, then the Other
 * block, whose size depends on the version. The quote's main values are copied into
 * AbstractRealTimeData's fields, so code that knows only the base type still sees prices and
 * volumes. getLength rebuilds the size from the parsed parts instead of using the size field.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

/**
 * 港股实时行情（含getStockOther数据结构）, the Hong Kong variant of StockRealTimeExt
 * <p>
 * Layout, all little-endian, offsets from offset:
 * <pre>
 * 0   int16  size, the byte length of this block (not used for stepping)
 * 2   int16  version (2 adds the fund-flow floats to the Other block)
 * 4   88     YRHKStockRealTimeData (88 bytes under every protocol type)
 * 92  20     StockRealTimeExt_Other: int32 ext1, int32 stopFlag, 12-byte speed block;
 *            36 bytes when version is 2 (four more floats: main, 3-, 5-, 10-day fund flow)
 * </pre>
 * 112 bytes in all, 128 with version 2.
 */
public class HKStockRealTimeExt extends AbstractRealTimeData {
	private short size;
	private short version;
	private YRHKStockRealTimeData hkStockRealTime;
	private StockRealTimeExt_Other stockOther;

	public HKStockRealTimeExt(byte[] data) throws Exception {
		this(data, 0);
	}

	public HKStockRealTimeExt(byte[] data, int offset) throws Exception {
		int index = offset;
		// The size field is kept only for getSize; stepping uses the parsed lengths.
		size = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;
		version = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;

		hkStockRealTime = new YRHKStockRealTimeData(data, index);
		// Steps by the parsed quote's own length, 88 here, so the Other block starts at offset +
		// 92.
		index += hkStockRealTime.getLength();

		// Copies the parsed quote into the inherited AbstractRealTimeData fields so the base
		// getters return it.
		initData(hkStockRealTime);
		// The version picks 20 or 36 bytes for the Other block, so getLength gives 4 + 88 + 20 =
		// 112, or 128 with version 2.
		stockOther = new StockRealTimeExt_Other(data, index, version);
	}

	/**
	 * Copies only the fields listed here; every other inherited field keeps its default.
	 */
	private void initData(YRHKStockRealTimeData hkStockRealTime) {
		this.buyCount1 = hkStockRealTime.getBuyCount1();
		this.buyPrice1 = hkStockRealTime.getBuyPrice1();
		this.hand = hkStockRealTime.getHand();
		this.maxPrice = hkStockRealTime.getMaxPrice();
		this.minPrice = hkStockRealTime.getMinPrice();
		this.nationDebtratio = hkStockRealTime.getNationDebtratio();
		this.newPrice = hkStockRealTime.getNewPrice();
		this.open = hkStockRealTime.getOpen();
		this.sellCount1 = hkStockRealTime.getSellCount1();
		this.sellPrice1 = hkStockRealTime.getSellPrice1();
		this.total = hkStockRealTime.getTotal();
		this.totalAmount = hkStockRealTime.getTotalAmount();
	}

	public short getSize() {
		return size;
	}

	public short getVersion() {
		return version;
	}

	public YRHKStockRealTimeData getHKStockRealTime() {
		return hkStockRealTime;
	}

	public StockRealTimeExt_Other getStockOther() {
		return stockOther;
	}

	@Override
	public int getLength() {
		return 4 + hkStockRealTime.getLength() + stockOther.getLength();
	}
}
