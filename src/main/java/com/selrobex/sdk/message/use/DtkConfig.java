/*
 * Process-wide singleton holding the protocol type and the price unit that the record parsers
 * read. With no setters, the type starts at 0 and the unit at 1000.
 */
package com.selrobex.sdk.message.use;

/**
 * Protocol settings shared by the record parsers: the protocol type (64 widens some records) and
 * the unit prices are sent in (1000 means a price of 12.34 comes as 12340).
 */
public class DtkConfig {
	private static final DtkConfig instance = new DtkConfig();

	private int protocolType;
	private double priceUnit = 1000;

	public static DtkConfig getInstance() {
		return instance;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public double getPriceUnit() {
		return priceUnit;
	}
}
