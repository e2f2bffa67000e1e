/*
 * Decodes a block of trade figures from a byte array, starting at an offset: time, second,
 * current, outside and inside volumes, and two further ints. Its size depends on the protocol type
 * read from DtkConfig. When that type is 64, the three volume fields take 8 bytes each and
 * getLength gives 36; otherwise they take 4 bytes each and it gives 24. The constructor checks the
 * array against getLength before reading and checks the protocol type again for each volume field,
 * so the setting must stay the same between sizing and parsing.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class StockOtherData {
	/**
	 * Four-byte layout: 2 + 2 + 3×4 + 4 + 4 = 24 bytes.
	 */
	public static final int LENGTH = 24;
	/**
	 * Same layout with 8-byte volumes: 2 + 2 + 3×8 + 4 + 4 = 36 bytes.
	 */
	public static final int LENGTH_INT64 = 36;
	public StockOtherData() {

	}

	public StockOtherData(byte[] otherBytes) throws Exception {
		this(otherBytes, 0);
	}

	private int time;
	private long current; 							// 现量
	private long outside; 							// 外盘
	private long inside; 							// 内盘
	private int data1; 								// 委比(-100-100：1-10000)
	private byte tradeState;
	private int data2;
	private short second;

	/**
	 * Callers can use this to step through consecutive records, and it matches the bytes the
	 * constructor consumes only while the protocol type stays unchanged.
	 */
	public static int getLength() {
		if (DtkConfig.getInstance().getProtocolType() == 64)
			return LENGTH_INT64;
		return LENGTH;
	}

	/**
	 * Wire order is time (2), second (2), then current, outside and inside (4 bytes each, or 8
	 * each in protocol 64), then data1 and data2. An Exception is thrown when fewer than index +
	 * getLength() bytes are available.
	 */
	public StockOtherData(byte[] otherBytes, int index) throws Exception {
		// Example: with index 10 and a protocol type other than 64, at least 34 bytes are
		// required, so a 33-byte array throws.
		if (otherBytes.length >= index + getLength()) {
			time = ByteArrayUtil.byteArrayToShort(otherBytes, index);
			index += 2;
			second = ByteArrayUtil.byteArrayToShort(otherBytes, index);
			index += 2;
			// Each volume field checks the protocol type separately: 64 selects an 8-byte long,
			// and any other value selects a 4-byte int.
			if (DtkConfig.getInstance().getProtocolType() == 64){
				current = ByteArrayTool.byteArrayToLong(otherBytes, index);
				index += 8;
			}else{
				current = ByteArrayUtil.byteArrayToInt(otherBytes, index);
				index += 4;
			}
			if (DtkConfig.getInstance().getProtocolType() == 64){
				outside = ByteArrayTool.byteArrayToLong(otherBytes, index);
				index += 8;
			}else{
				outside = ByteArrayUtil.byteArrayToInt(otherBytes, index);
				index += 4;
			}
			if (DtkConfig.getInstance().getProtocolType() == 64){
				inside = ByteArrayTool.byteArrayToLong(otherBytes, index);
				index += 8;
			}else{
				inside = ByteArrayUtil.byteArrayToInt(otherBytes, index);
				index += 4;
			}
			tradeState = otherBytes[index];
			data1 = ByteArrayUtil.byteArrayToInt(otherBytes, index);
			data2 = ByteArrayUtil.byteArrayToInt(otherBytes, index + 4);
		} else {
			// Raised before any field is set, so a partial object is never returned.
			throw new Exception("Can't Construct StockOtherData Object");
		}
	}

	public int getTime() {
		return time;
	}

	public long getCurrent() {
		return current;
	}

	public long getOutside() {
		return outside;
	}

	public long getInside() {
		return inside;
	}

	public int getData1() {
		return data1;
	}

	public int getData2() {
		return data2;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setOutside(int outside) {
		this.outside = outside;
	}

	public void setInside(int inside) {
		this.inside = inside;
	}

	public void setData1(int data1) {
		this.data1 = data1;
	}

	public void setData2(int data2) {
		this.data2 = data2;
	}

	public short getSecond() {
		return second;
	}

	public void setSecond(short second) {
		this.second = second;
	}

	public byte getTradeState() {
		return tradeState;
	}

	public void setTradeState(byte tradeState) {
		this.tradeState = tradeState;
	}
}
