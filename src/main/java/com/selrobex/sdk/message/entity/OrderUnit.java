/*
 * Holds one order price and quantity decoded from an 8-byte record: a 32-bit integer price
 * followed by a 32-bit float quantity.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 委托价格和委托量
 *
 */
public class OrderUnit {
	private int price;
	private float qty;

	public final static int LENGTH = 4 + 4;

	public OrderUnit(byte[] data) throws Exception {
		this(data, 0);
	}

	public OrderUnit(byte[] data, int start_pos) throws Exception {
		// Fails before reading anything when fewer than 8 bytes remain after start_pos.
		if (data.length < start_pos + LENGTH) {
			throw new Exception("Can't Constructs OrderUnit Object");
		}
		this.price = ByteArrayUtil.byteArrayToInt(data, start_pos);
		start_pos += 4;
		this.qty = ByteArrayUtil.byteArrayToFloat(data, start_pos);
	}
	public OrderUnit(){
	}
	public int getPrice() {
		return price;
	}

	public float getQty() {
		return qty;
	}
}
