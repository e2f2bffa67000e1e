/*
 * Request body naming a single market. It serializes to exactly 2 bytes carrying the market type
 * and can be rebuilt from those 2 bytes. check accepts any value, and the no-argument constructor
 * leaves the type at 0.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class MarketMonitor implements IQuoteRequest {
	
	public static final int LENGTH = 2;
	private short marketType;
	
	public MarketMonitor(){
		
	}
	
	public MarketMonitor(short marketType){
		this.marketType = marketType;
	}

	public MarketMonitor(byte[] data, int start_pos){
		this.marketType = ByteArrayTool.byteArrayToShort(data, start_pos);
	}
	
	@Override
	public byte[] toByteArray() throws Exception {
		byte[] data = new byte[LENGTH];
		// The short fills the whole buffer, so LENGTH and getLength must stay 2.
		System.arraycopy(ByteArrayUtil.shortToByteArray(marketType), 0, data, 0, 2);
		return data;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public void check() throws Exception {

	}

	public short getMarketType() {
		return marketType;
	}

	public void setMarketType(short marketType) {
		this.marketType = marketType;
	}
}
