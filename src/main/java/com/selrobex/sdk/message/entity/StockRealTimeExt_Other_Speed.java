/*
 * Decodes a fixed 12-byte block: a float rise speed followed by two 4-byte reserved ints, which
 * are kept as longs.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

public class StockRealTimeExt_Other_Speed {
	
	
	public StockRealTimeExt_Other_Speed(byte[] otherBytes) throws Exception {
		this(otherBytes, 0);
	}

	private float speedUp; //涨速
	private long res1;//备用字段1
	private long res2; //备用字段2
	public static final int LENGTH = 12;
	
	/**
	 * Constant 12, which the enclosing parser adds to its index to skip this block.
	 */
	public int getLength(){
		return LENGTH;
	}
	
	public StockRealTimeExt_Other_Speed(byte[] otherBytes, int index) throws Exception {
		speedUp = ByteArrayTool.byteArrayToFloat(otherBytes, index);
		index += 4;
		res1 = ByteArrayTool.byteArrayToInt(otherBytes, index);
		index += 4;
		// This is the last field, so the index is not advanced.
		res2 = ByteArrayTool.byteArrayToInt(otherBytes, index);
	}


	public float getSpeedUp() {
		return speedUp;
	}


	public long getRes1() {
		return res1;
	}


	public long getRes2() {
		return res2;
	}
	
	
	
}
