/*
 * Decodes a 28-byte forex quote made of seven 4-byte ints into the inherited price fields plus a
 * runout value.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 外汇实时行情数据
 */
public class YRForexRealTimeData extends AbstractRealTimeData{

	public static final int LENGTH = 28;

	private int mRunout;

	public YRForexRealTimeData(byte[] data) {
		this(data, 0);
	}

	/**
	 * The order is open, high, low, latest, buy1, sell1, then runout; inherited volume and amount
	 * fields are not set here.
	 */
	public YRForexRealTimeData(byte[] data, int index) {
		open = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		maxPrice = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		minPrice = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		newPrice = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		buyPrice1 = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		sellPrice1 = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		mRunout = ByteArrayUtil.byteArrayToInt(data, index);
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	public int getRunOut() {
		return mRunout;
	}
}
