/*
 * Base for quote items that carry their code and an optional code-table complement, which stays
 * null until set.
 */
package com.selrobex.sdk.message.use;

import com.selrobex.sdk.message.entity.RealTimeComplement;

/**
 * A quote item identified by its code, to which the code table's complement (limit prices,
 * pre-close, name) is attached.
 */
public abstract class CommData {
	private RealTimeComplement realTimeComplement;

	public abstract String getCode();

	public RealTimeComplement getRealTimeComplement() {
		return realTimeComplement;
	}

	public void setRealTimeComplement(RealTimeComplement realTimeComplement) {
		this.realTimeComplement = realTimeComplement;
	}
}
