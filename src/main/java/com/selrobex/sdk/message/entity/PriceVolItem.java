/*
 * Holds a price and a total decoded from a byte buffer. The total is 8 bytes under protocol type
 * 64 and 4 bytes otherwise, so the record is 12 or 8 bytes long. The no-argument constructor
 * leaves both values zero, which lets PriceVolExtItem fill them through the setters.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;

public class PriceVolItem {

	private long newPrice;  /*逐笔最新价*/
	private long total; /*委托总量/成交笔数*/
	public final static int LENGTH = 4 + 4;
	public final static int LENGTH_INT64 = 12;
	public PriceVolItem(byte[] data) throws Exception {
		this(data, 0);
	}

	public PriceVolItem(byte[] data, int start_pos) throws Exception {
		// The bounds check and the read below each consult DtkConfig separately, so the protocol
		// type must not change while an item is being parsed.
		if (data.length < start_pos + getLength()) {
			throw new Exception("Can't Constructs PriceVolItem Object");
		}
		// Read unsigned into a long, so prices above Integer.MAX_VALUE stay positive.
		this.newPrice = ByteArrayTool.byteArrayToInt_unsigned(data, start_pos);
		start_pos += 4;
		if (DtkConfig.getInstance().getProtocolType() == 64){
			this.total = ByteArrayTool.byteArrayToLong(data, start_pos);
		}else{
			this.total = ByteArrayTool.byteArrayToInt_unsigned(data, start_pos);
		}
	}
	public PriceVolItem(){
	}
	public static int getLength() {
		if (DtkConfig.getInstance().getProtocolType() == 64)
			return LENGTH_INT64;
		return LENGTH;
	}
	
	public long getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(long newPrice) {
		this.newPrice = newPrice;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("price: ").append(newPrice).append("; volume: ").append(total).toString();
	}
}
