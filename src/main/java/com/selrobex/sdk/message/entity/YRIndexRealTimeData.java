/*
 * Decodes one market index real-time record whose layout depends on the shared DtkConfig protocol
 * type. In protocol 64, volume and amount each take 8 bytes instead of 4, so the record is 88
 * bytes rather than 80. The remaining fields are a fixed run of 2- and 4-byte values read in
 * order. The protocol type in effect at parse time therefore decides how the bytes are split.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/** * 大盘实时行情，支持32/64 由DTK_PROTOCOL标识， 共80/88字节 */
public class YRIndexRealTimeData extends AbstractRealTimeData {
	/**
	 * 涨家数
	 */
	private short riseCount;
	/**
	 * 跌家数
	 */
	private short fallCount;
	/**
	 * 股票数
	 */
	private int totalStock;

	/**
	 * 类型
	 */
	private short type;
	/**
	 * 领先指标
	 */
	private short lead;
	/**
	 * 涨趋势
	 */
	private short riseTrend;
	/**
	 * 跌趋势
	 */
	private short fallTrend;
	/**
	 * 未知的5个字段
	 */
	private short[] no2 = new short[5];
	/**
	 * 股票数
	 */
	private short totalStock2;
	/**
	 * ADL指标
	 */
	private int adl;
	/**
	 * 未知的3个字段
	 */
	private int[] no3 = new int[3];

	/**
	 * 获取数据结构长度
	 */
	public static final int LENGTH = 20 * 4;

	/**
	 * The 80-byte layout plus 4 more bytes each for volume and amount: 80 + 8 = 88.
	 */
	public static final int LENGTH_INT64 = 22 * 4;

	public short getRiseCount() {
		return riseCount;
	}

	public short getFallCount() {
		return fallCount;
	}

	public int getTotalStock() {
		return totalStock;
	}

	public short getType() {
		return type;
	}

	public short getLead() {
		return lead;
	}

	public short getRiseTrend() {
		return riseTrend;
	}

	public short getFallTrend() {
		return fallTrend;
	}

	public short getTotalStock2() {
		return totalStock2;
	}

	public int getAdl() {
		return adl;
	}

	/**
	 * 初始化 大盘实时行情
	 * 
	 * @param bytes
	 *            字节流
	 */
	public YRIndexRealTimeData(byte[] bytes) throws Exception {
		this(bytes, 0);
	}

	/**
	 * 初始化 大盘实时行情
	 * 
	 * @param bytes
	 *            字节流
	 * @param offset
	 *            偏移量
	 */
	public YRIndexRealTimeData(byte[] bytes, int offset) throws Exception {
		int temp_offset = offset;

		// Uses getLength, so the check demands 88 bytes in protocol 64 and 80 otherwise.
		if (bytes.length < offset + getLength())
			throw new Exception("Can't Constructs HSIndexRealTimeData Object");

		this.open = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.maxPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.minPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.newPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		// 大盘总成交量也根据模式扩充了(4-8)
		if (DtkConfig.getInstance().getProtocolType() == 64) {
			// Every later field sits 4 bytes further on in protocol 64 than in the 32 layout, and
			// 8 bytes further after the amount below.
			this.total = ByteArrayTool.byteArrayToLong(bytes, temp_offset);
			temp_offset += 8;
		} else {
			this.total = ByteArrayTool.byteArrayToInt_unsigned(bytes, temp_offset);
			temp_offset += 4;
		}

		// 大盘总金额也根据模式扩充了，注意。（4-8）
		if (DtkConfig.getInstance().getProtocolType() == 64) {

			// The amount is an 8-byte integer in protocol 64 and a 4-byte float otherwise.
			this.totalAmount = ByteArrayTool.byteArrayToLong(bytes, temp_offset);
			temp_offset += 8;

		} else {
			this.totalAmount = ByteArrayUtil.byteArrayToFloat(bytes, temp_offset);
			temp_offset += 4;
		}

		this.riseCount = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;
		this.fallCount = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;
		this.totalStock = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		// Only the first-level bid and ask quantities exist in this record; no prices or deeper
		// levels are read.
		this.buyCount1 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		this.sellCount1 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.type = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;

		this.lead = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;

		this.riseTrend = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;

		this.fallTrend = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;

		// These five 2-byte values, and the three 4-byte values read after adl, are kept in no2
		// and no3 with no getters.
		for (int i = 0; i < 5; i++) {
			this.no2[i] = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
			temp_offset += 2;
		}

		this.totalStock2 = ByteArrayUtil.byteArrayToShort(bytes, temp_offset);
		temp_offset += 2;

		this.adl = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		for (int i = 0; i < 3; i++) {
			this.no3[i] = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
			temp_offset += 4;
		}

		// hand is the last value, so the offset is not advanced after it.
		this.hand = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);

	}

	@Override
	public int getLength() {
		// Reads DtkConfig on every call, so the result follows the current protocol setting.
		return DtkConfig.getInstance().getProtocolType() == 64 ? LENGTH_INT64 : LENGTH;
	}

}
