/*
 * Decodes the extension block that follows a stock's real-time data. It holds two 4-byte ints
 * (ext1 and the stop flag) and a 12-byte speed block. For version 2 only, four 4-byte fund-flow
 * floats follow. The block is 20 bytes, or 36 for version 2, and getLength reports this through
 * mExtendLength so the enclosing parser can step past it.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

public class StockRealTimeExt_Other{

	/**正常*/
	public static final int STOCK_STATE_NORMAL = 0;
	/**停牌无限期*/
	public static final int STOCK_STATE_STOP_FOREVER = 1;
	/**临时停牌*/
	public static final int STOCK_STATE_STOP_TEMP = 2;
	/**
	 * 4 bytes ext1 + 4 bytes stop flag + 12 bytes speed block = 20 bytes.
	 */
	public static final int LENGTH = 20;
	
	public StockRealTimeExt_Other(byte[] otherBytes) throws Exception {
		// Passes version 0, so the fund-flow fields stay 0 and the length stays 20.
		this(otherBytes, 0, (short)0);
	}

	private long ext1;
	private long stopFlag;
	private StockRealTimeExt_Other_Speed speed;
	// 版本2新增：
	private int mExtendLength;
	private float mainFundFlow;//主力资金流
	private float fundFlow3;	// 3日资金净流入
	private float fundFlow5;	// 5日资金净流入
	private float fundFlow10;	// 10日资金净流入

	public int getLength(){
		return LENGTH + mExtendLength;
	}

	public StockRealTimeExt_Other(byte[] otherBytes, int index, short version) throws Exception {
		// Both ints are widened to long fields.
		ext1 = ByteArrayTool.byteArrayToInt(otherBytes, index);
		index += 4;
		stopFlag = ByteArrayTool.byteArrayToInt(otherBytes, index);
		index += 4;

		speed = new StockRealTimeExt_Other_Speed(otherBytes, index);
		index += speed.getLength();

		// For any version other than 2, parsing stops after the speed block.
		if(version == 2) {
			mExtendLength = 16;
			mainFundFlow = ByteArrayTool.byteArrayToFloat(otherBytes, index);
			index += 4;
			fundFlow3 = ByteArrayTool.byteArrayToFloat(otherBytes, index);
			index += 4;
			fundFlow5 = ByteArrayTool.byteArrayToFloat(otherBytes, index);
			index += 4;
			fundFlow10 = ByteArrayTool.byteArrayToFloat(otherBytes, index);
		}
	}

	public long getExt1() {
		return ext1;
	}

	public long getStopFlag() {
		return stopFlag;
	}

	public float getMainFundFlow() {
		return mainFundFlow;
	}

	public void setMainFundFlow(float mainFundFlow) {
		this.mainFundFlow = mainFundFlow;
	}

	public float getFundFlow3() {
		return fundFlow3;
	}

	public void setFundFlow3(float fundFlow3) {
		this.fundFlow3 = fundFlow3;
	}

	public float getFundFlow5() {
		return fundFlow5;
	}

	public void setFundFlow5(float fundFlow5) {
		this.fundFlow5 = fundFlow5;
	}

	public float getFundFlow10() {
		return fundFlow10;
	}

	public void setFundFlow10(float fundFlow10) {
		this.fundFlow10 = fundFlow10;
	}

	public StockRealTimeExt_Other_Speed getSpeed() {
		return speed;
	}
}
