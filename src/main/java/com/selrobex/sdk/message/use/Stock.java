/*
 * Immutable pair of code and code type naming one security for a K-line request.
 */
package com.selrobex.sdk.message.use;

/**
 * A security the app asks K-lines for: its code and code type.
 */
public class Stock {
	private String stockcode;
	private short codeType;

	public Stock(String stockcode, short codeType) {
		this.stockcode = stockcode;
		this.codeType = codeType;
	}

	public String getStockcode() {
		return stockcode;
	}

	public short getCodeType() {
		return codeType;
	}
}
