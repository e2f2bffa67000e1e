/*
 * Plain holder for two valuation ratios of a quote, set and read through matching accessors with
 * no checks.
 */
package com.selrobex.sdk.message.use;

/**
 * 财务指标: price-to-book and price-to-earnings ratios of a quote.
 */
public class FinancialZEntity {
	private double pbRate;
	private double peRate;

	public double getPBRate() {
		return pbRate;
	}

	public void setPBRate(double pbRate) {
		this.pbRate = pbRate;
	}

	public double getPERate() {
		return peRate;
	}

	public void setPERate(double peRate) {
		this.peRate = peRate;
	}
}
