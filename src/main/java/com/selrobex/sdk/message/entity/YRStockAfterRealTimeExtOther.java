/*
 * Reads five consecutive 4-byte ints from the given start: a suspension flag followed by four
 * reserved values. That is 20 bytes in all, which matches the constant getLength returns.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.io.Serializable;

public class YRStockAfterRealTimeExtOther implements Serializable {
	private int mStopFlag;// 停牌标志
	private int mReserved1;// 预留
	private int mReserved2;// 预留
	private int mReserved3;// 保留

	private int mReserved4;// 保留
	private byte[] value;

	public YRStockAfterRealTimeExtOther(byte[] data, int start) {
		super();
		int p = start;
		mStopFlag = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		mReserved1 = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		mReserved2 = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		mReserved3 = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		mReserved4 = ByteArrayUtil.byteArrayToInt(data, p);
	}

	/**
	 * Leaves all int fields at zero, since nothing is decoded.
	 */
	public YRStockAfterRealTimeExtOther() {
		super();
	}

	public int getLength() {
		return 20;
	}
}
