/*
 * Extends the code record parsed by CodeInfo with four 4-byte integers: previous close, five-day
 * volume, and the upper and lower limit prices.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

/***********
 * 个股信息
 */
public class StockInfo extends CodeInfo {

	/**
	 * 昨收
	 */
	private int prevClose; // 4
	/**
	 * 五日成交量
	 */
	private int fivDayVol; // 4

	/**
	 * 涨停价
	 */
	private int upperLimit; //  4
	/**
	 * 跌停价
	 */
	private int lowerLimit; //4

	public StockInfo() {

	}

	public StockInfo(byte[] bytes) throws Exception {
		this(bytes, 0);
	}

	public StockInfo(byte[] bytes, int offset) throws Exception {
		super(bytes, offset);
		// 计算本方法起始偏移量
		int off = offset;
		// The inherited getLength() gives the size of the part the superclass constructor
		// consumed, so the four integers start right after it. Any change to that length moves
		// them.
		off += getLength();
		this.prevClose = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.fivDayVol = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;

		this.upperLimit = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		// The four fields end 16 bytes past the inherited length.
		this.lowerLimit = ByteArrayTool.byteArrayToInt(bytes, off);

	}

	public int getPrevClose() {
		return prevClose;
	}

	public void setPrevClose(int prevClose) {
		this.prevClose = prevClose;
	}

	public int getFivDayVol() {
		return fivDayVol;
	}

	public void setFivDayVol(int fivDayVol) {
		this.fivDayVol = fivDayVol;
	}

	public int getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(int upperLimit) {
		this.upperLimit = upperLimit;
	}

	public int getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(int lowerLimit) {
		this.lowerLimit = lowerLimit;
	}
}
