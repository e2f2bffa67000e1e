/*
 * Builds a fixed four-byte quote request that carries one date value; check does nothing, so
 * toByteArray can be called at any time.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class ReqCurrentFinanceData implements IQuoteRequest
{

	private long lastDate;
	
	public static final int LENGTH = 4;
	
	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public void check() throws Exception {

	}

	@Override
	public byte[] toByteArray() {
		byte[] tempByte = new byte[LENGTH];

		// Only the first four of the bytes that ByteArrayUtil.longToByteArray returns are copied,
		// which matches LENGTH.
		System.arraycopy(ByteArrayUtil.longToByteArray(lastDate), 0, tempByte, 0, 4);
		return tempByte;
	}

	public long getLastDate() {
		return lastDate;
	}

	public void setLastDate(long lastDate) {
		this.lastDate = lastDate;
	}

}
