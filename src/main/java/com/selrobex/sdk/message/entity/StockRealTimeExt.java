/*
 * Parses the domestic real-time quote record. The record starts with a 2-byte size and a 2-byte
 * version, followed by a YRStockRealTimeData block and then a StockRealTimeExt_Other block whose
 * length depends on the version. One constructor can also read an optional futures block at the
 * end. initData copies the core price and volume fields from the nested block into the inherited
 * AbstractRealTimeData fields, so this record reads like other real-time data.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;

/**
 * 国内行情，实时行情数据（含getStockOther数据结构）
 */
public class StockRealTimeExt extends AbstractRealTimeData {

	public static final int LENGTH = 136;
	public static final int LENGTH_INT64 = 184;
	private short size;
	private short version;
	private YRStockRealTimeData stockRealTime;
	private StockRealTimeExt_Other stockOther;
	private YRStockAfterRealTimeExt stockAfterRealTimeExt;

	public StockRealTimeExt(byte[] data) throws Exception {
		this(data, 0);
	}

	public StockRealTimeExt(byte[] data, int index) throws Exception {
		size = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;
		version = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;

		stockRealTime = new YRStockRealTimeData(data, index);
		// Advances by the nested block's own reported length so that the Other block starts right
		// after it.
		index += stockRealTime.getLength();

		initData(stockRealTime);
		// The version is passed on so the Other block knows whether to read its 16-byte fund-flow
		// extension.
		stockOther = new StockRealTimeExt_Other(data, index, version);
	}

	public StockRealTimeExt(byte[] data, int index, boolean containsFutures)
			throws Exception {
		size = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;
		version = ByteArrayTool.byteArrayToShort(data, index);
		index += 2;

		stockRealTime = new YRStockRealTimeData(data, index);
		index += stockRealTime.getLength();

		initData(stockRealTime);
		stockOther = new StockRealTimeExt_Other(data, index, version);
		// The index must be advanced past the Other block here, because the futures check below
		// compares it with the array end.
		index += stockOther.getLength();

		// The futures block is read only when the caller asks for it, the version is not 2 and
		// bytes remain. A record that ends exactly after the Other block leaves it null.
		if (containsFutures && version != 2 && index != data.length) {
			stockAfterRealTimeExt = new YRStockAfterRealTimeExt(data, index); // 期货
		}
	}

	/**
	 * Copies twelve values from the parsed nested block, so it must run after stockRealTime is
	 * built.
	 */
	private void initData(YRStockRealTimeData stockRealTime) {
		this.buyCount1 = stockRealTime.getBuyCount1();
		this.buyPrice1 =stockRealTime.getBuyPrice1();
		this.hand = stockRealTime.getHand();
		this.maxPrice = stockRealTime.getMaxPrice();
		this.minPrice =stockRealTime.getMinPrice();
		this.nationDebtratio = stockRealTime.getNationDebtratio();
		this.newPrice = stockRealTime.getNewPrice();
		this.open = stockRealTime.getOpen();
		this.sellCount1 = stockRealTime.getSellCount1();
		this.sellPrice1 = stockRealTime.getSellPrice1();
		this.total = stockRealTime.getTotal();
		this.totalAmount = stockRealTime.getTotalAmount();
	}

	public short getSize() {
		return size;
	}

	public short getVersion() {
		return version;
	}

	public YRStockAfterRealTimeExt getStockAfterRealTimeExt() {
		return stockAfterRealTimeExt;
	}

	public void setStockAfterRealTimeExt(
			YRStockAfterRealTimeExt stockAfterRealTimeExt) {
		this.stockAfterRealTimeExt = stockAfterRealTimeExt;
	}

	public YRStockRealTimeData getStockRealTime() {
		return stockRealTime;
	}

	public StockRealTimeExt_Other getStockOther() {
		return stockOther;
	}
	@Override
	public int getLength() {
		if (DtkConfig.getInstance().getProtocolType() == 64) {
			return LENGTH_INT64;
		} else {
			return 4 + stockRealTime.getLength() + stockOther.getLength() +
					(stockAfterRealTimeExt == null ? 0 : stockAfterRealTimeExt.getLength());
		}
	}
}
