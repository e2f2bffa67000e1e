/*
 * Encodes a market-monitor request: a short market count, two zero padding bytes, then the bytes
 * of each non-null MarketMonitor. getLength reserves MarketMonitor.LENGTH for every list element,
 * and toByteArray fills that space in list order starting at offset 4.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.Utils;

import java.util.List;

public class ReqMarketMonitor implements IQuoteRequest {

	/**
	 * Encoded exactly as given and independent of the list size, so callers must keep the two
	 * consistent.
	 */
	private short marketCount;

	private short reserved;

	private List<MarketMonitor> marketMonitorList;

	public short getMarketCount() {
		return marketCount;
	}

	public void setMarketCount(short marketCount) {
		this.marketCount = marketCount;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public List<MarketMonitor> getMarketMonitorList() {
		return marketMonitorList;
	}

	public void setMarketMonitorList(List<MarketMonitor> marketMonitorList) {
		this.marketMonitorList = marketMonitorList;
	}
	
	@Override
	public byte[] toByteArray() throws Exception {
		byte[] tempByte = new byte[getLength()];

		System.arraycopy(ByteArrayUtil.shortToByteArray(marketCount), 0, tempByte, 0, 2);
		// Starts at 4 because offsets 2 and 3 belong to reserved, which is not written and so
		// stays zero.
		int length = 4;
		if (Utils.isNotEmpty(marketMonitorList)) {
			for (MarketMonitor marketMonitor : marketMonitorList) {
				if (marketMonitor != null) {
					System.arraycopy(marketMonitor.toByteArray(), 0, tempByte, length, marketMonitor.getLength());
					length += marketMonitor.getLength();
				}
			}
		}
		return tempByte;
	}

	@Override
	public int getLength() {
		// The header is marketCount plus reserved, so a null or empty list yields a 4-byte
		// request.
		int length = 2 + 2;
		if (Utils.isNotEmpty(marketMonitorList)) {
			length += marketMonitorList.size() * MarketMonitor.LENGTH;
		}
		return length;
	}

	@Override
	public void check() throws Exception {
		
	}
	
}
