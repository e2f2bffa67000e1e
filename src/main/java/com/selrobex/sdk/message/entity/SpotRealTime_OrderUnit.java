/*
 * Reads one 8-byte order book level into longs: an unsigned 32-bit price, then an unsigned 32-bit
 * quantity. The one-argument constructor reads from offset 0.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

/**
 * 买卖单元结构
 */
public class SpotRealTime_OrderUnit {
	public final static int LENGTH = 8;
	private long price; // 4
	private long qty; // 4

	public SpotRealTime_OrderUnit(byte[] bytes) throws Exception {
		this(bytes, 0);
	}

	public SpotRealTime_OrderUnit(byte[] bytes, int offset) throws Exception {

		int off = offset;
		this.price = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);

		off += 4;
		this.qty = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
	}

	public long getPrice() {
		return price;
	}

	public long getQty() {
		return qty;
	}

}
