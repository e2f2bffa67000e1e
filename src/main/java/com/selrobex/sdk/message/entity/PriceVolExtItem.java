/*
 * Parses an extended price/volume entry in this order: a 2-byte size and a 2-byte version, then a
 * price and a total stored through the PriceVolItem setters, then two unsigned 32-bit extension
 * values. The width of the total, and so of the whole entry, follows the protocol type in
 * DtkConfig, which is read on each call.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;

public class PriceVolExtItem extends PriceVolItem{
	public static final int LENGTH = 4 + 4 + 4 + 4 + 4;
	public static final int LENGTH_INT64 = 4 + 4 + 8 + 4 + 4;
	private short size;
	private short version;
	private long ext1;//拓展1
	private long stopFlag;//停牌标志，拓展2
	
	public PriceVolExtItem(byte[] data) throws Exception {
		this(data, 0);
	}

	/**
	 * The implicit no-argument PriceVolItem constructor runs first, so the parent's own parsing is
	 * bypassed and the price and total are filled in here instead.
	 */
	public PriceVolExtItem(byte[] data, int start_pos) throws Exception {
		// Needs 20 bytes (24 under protocol 64) from start_pos before any field is read.
		if (data.length < start_pos + getExtLength()) {
			throw new Exception("Can't Constructs PriceVolExtItem Object");
		}
		this.size = ByteArrayTool.byteArrayToShort(data, start_pos);
		start_pos += 2;
		this.version = ByteArrayTool.byteArrayToShort(data, start_pos);
		start_pos += 2;
		this.setNewPrice(ByteArrayTool.byteArrayToInt_unsigned(data, start_pos));
		start_pos += 4;
		if (DtkConfig.getInstance().getProtocolType() == 64){
			this.setTotal(ByteArrayTool.byteArrayToLong(data, start_pos));
			start_pos += 8;
		}else {
			this.setTotal(ByteArrayTool.byteArrayToInt_unsigned(data, start_pos));
			start_pos += 4;
		}
		this.ext1 = ByteArrayTool.byteArrayToInt_unsigned(data, start_pos);
		start_pos += 4;
		this.stopFlag = ByteArrayTool.byteArrayToInt_unsigned(data, start_pos);
	}
	// 协议类型64时总量占8字节
	public static int getExtLength() {
		// Under protocol 64 the length is 2 + 2 + 4 + 8 + 4 + 4 = 24; otherwise it is 2 + 2 + 4 +
		// 4 + 4 + 4 = 20.
		if (DtkConfig.getInstance().getProtocolType() == 64)
			return LENGTH_INT64;
		return LENGTH;
	}
	public short getSize() {
		return size;
	}

	public short getVersion() {
		return version;
	}

	public long getExt1() {
		return ext1;
	}

	public long getStopFlag() {
		return stopFlag;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("size:").append(size)
				.append("; version:").append(version).append("; price: ").append(getNewPrice())
				.append("; volume: ").append(getTotal()).append("; ext1: ")
				.append(ext1).append("; stopFlag: ")
				.append(stopFlag).toString();
	}
}
