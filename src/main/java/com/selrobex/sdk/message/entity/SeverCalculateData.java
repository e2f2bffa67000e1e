/*
 * Decodes one 16-byte record from a byte array at a given offset: a code type, a stock code and
 * two float prices. The constructor does all the parsing, and the getters only return the stored
 * values.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.MarketTypeUtils;

/**
 * 涨跌停价数据
 */
public class SeverCalculateData {
	public int getLength(){
		return 16;
	}
	private short stockCodeType;
	private String stockCode;
	private float upPrice;// 涨停价
	private float downPrice;// 跌停价

	public SeverCalculateData(byte[] bytes, int offset) {
		int off = offset;
		this.stockCodeType = ByteArrayUtil.byteArrayToShort(bytes, off);
		off += 2;
		// 该市场的代码以整数传输
		if (MarketTypeUtils.MakeMarket(this.stockCodeType) == 28672) {
			this.stockCode = String.valueOf(ByteArrayUtil.byteArrayToInt(bytes, off));
		} else {
			// The six bytes are decoded with the platform default charset and cut at the first
			// NUL. A NUL in the first byte leaves the string uncut, because the cut needs an index
			// above zero.
			this.stockCode = new String(bytes, off, 6);
			int i = this.stockCode.indexOf(0);
			if (i > 0) {
				this.stockCode = this.stockCode.substring(0, i);
			}
		}
		off += 6;

		this.upPrice = ByteArrayUtil.byteArrayToFloat(bytes, off);
		off += 4;
		this.downPrice = ByteArrayUtil.byteArrayToFloat(bytes, off);
	}

	public short getCodeType() {
		return stockCodeType;
	}

	public String getStockCode() {
		return stockCode;
	}

	public float getDownPrice() {
		return downPrice;
	}

	public float getUpPrice() {
		return upPrice;
	}

}
