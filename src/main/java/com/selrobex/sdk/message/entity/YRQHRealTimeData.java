/*
 * Decodes one fixed-size 96-byte quote record into ints. The constructor first checks that the
 * array holds 96 bytes past the offset. It then reads 24 consecutive 4-byte values in a fixed
 * order. These fill the inherited quote fields (open, high, low, latest, volume, level-1 bid/ask,
 * hand) and this class's own settlement, limit and position fields. After construction, getWeibi
 * derives a ratio from the level-1 counts.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class YRQHRealTimeData extends AbstractRealTimeData {
	/**
	 * 24 fields × 4 bytes = 96. getLength returns this constant whatever the data holds, and the
	 * constructor uses it as the minimum number of bytes needed past the offset.
	 */
	public static final int LENGTH = 96;
	private int chiCangLiang;// 持仓量
	private int preSettlementPrice;// 前结算价
	private int settlementPrice;// 结算价
	private int currentClose;// 今收盘价
	private int hisHigh;// 历史最高
	private int hisLow;// 历史最低
	private int upperLim; // 涨停板
	private int lowerLim; // 跌停板
	private int preChiCangLiang; // 前持仓量
	private int positionOpen;
	private int positionFlat;
	private int nominalOpen;
	private int nominalFlat;
	private int preClose; // 昨收盘

	public YRQHRealTimeData(byte[] data) throws Exception {
		this(data, 0);
	}

	public YRQHRealTimeData(byte[] data, int offset) throws Exception {
		// Example: offset 10 needs a length of at least 106. A shorter array throws before any
		// field is set, so no partly filled object is returned.
		if (data.length >= (offset + LENGTH)) {

			int p = offset;
			open = ByteArrayUtil.byteArrayToInt(data, p);// 开盘
			p += 4;
			maxPrice = ByteArrayUtil.byteArrayToInt(data, p); // 最高
			p += 4;
			minPrice = ByteArrayUtil.byteArrayToInt(data, p); // 最低
			p += 4;
			newPrice = ByteArrayUtil.byteArrayToInt(data, p); // 收盘（当时交易价）
			p += 4;
			// Volume alone is read through ByteArrayTool's unsigned variant; every other field
			// here uses ByteArrayUtil.byteArrayToInt.
			total =ByteArrayTool.byteArrayToInt_unsigned(data, p); // 总量
			p += 4;
			chiCangLiang = ByteArrayUtil.byteArrayToInt(data, p);// 持仓量
			p += 4;
			buyPrice1 = ByteArrayUtil.byteArrayToInt(data, p);// 买价
			p += 4;
			buyCount1 = ByteArrayUtil.byteArrayToInt(data, p);// 买量
			p += 4;
			sellPrice1 = ByteArrayUtil.byteArrayToInt(data, p);// 卖价
			p += 4;
			sellCount1 = ByteArrayUtil.byteArrayToInt(data, p);// 卖量
			p += 4;
			preSettlementPrice = ByteArrayUtil.byteArrayToInt(data, p); // 前结算价
			p += 4;
			settlementPrice = ByteArrayUtil.byteArrayToInt(data, p);// 结算价
			p += 4;
			currentClose = ByteArrayUtil.byteArrayToInt(data, p);// 今收盘价
			p += 4;
			hisHigh = ByteArrayUtil.byteArrayToInt(data, p);// 历史最高
			p += 4;
			hisLow = ByteArrayUtil.byteArrayToInt(data, p);// 历史最低
			p += 4;
			upperLim = ByteArrayUtil.byteArrayToInt(data, p);// 涨停板
			p += 4;
			lowerLim = ByteArrayUtil.byteArrayToInt(data, p);// 跌停板
			p += 4;
			hand = ByteArrayUtil.byteArrayToInt(data, p);// 手
			p += 4;
			preChiCangLiang = ByteArrayUtil.byteArrayToInt(data, p);// 前持仓量
			p += 4;
			positionOpen = ByteArrayUtil.byteArrayToInt(data, p);
			p += 4;
			positionFlat = ByteArrayUtil.byteArrayToInt(data, p);
			p += 4;
			nominalOpen = ByteArrayUtil.byteArrayToInt(data, p);
			p += 4;
			nominalFlat = ByteArrayUtil.byteArrayToInt(data, p);
			p += 4;
			// This last read starts at offset+92, so bytes offset through offset+95 are consumed
			// exactly.
			preClose = ByteArrayUtil.byteArrayToInt(data, p);// 昨收盘
		} else {
			throw new Exception("Can't Constructs YRQHRealTimeData Object");
		}
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	public int getChiCangLiang() {
		return chiCangLiang;
	}

	public int getPreSettlementPrice() {
		return preSettlementPrice;
	}

	public int getSettlementPrice() {
		return settlementPrice;
	}

	public int getCurrentClose() {
		return currentClose;
	}

	public int getHisHigh() {
		return hisHigh;
	}

	public int getHisLow() {
		return hisLow;
	}

	public int getUpperLim() {
		return upperLim;
	}

	public int getLowerLim() {
		return lowerLim;
	}

	public int getPreChiCangLiang() {
		return preChiCangLiang;
	}

	public int getPositionOpen() {
		return positionOpen;
	}

	public int getPositionFlat() {
		return positionFlat;
	}

	public int getNominalOpen() {
		return nominalOpen;
	}

	public int getNominalFlat() {
		return nominalFlat;
	}

	public int getPreClose() {
		return preClose;
	}

	// 委比：(买量 - 卖量) / (买量 + 卖量)
	public float getWeibi() {
		// Float division of the count difference by the count sum. Buy 300 and sell 100 give
		// 200/400 = 0.5, equal counts give 0, and both zero gives 0f/0 = NaN.
		return ((float) (buyCount1 - sellCount1))/ (int) (buyCount1 + sellCount1);
	}
}
