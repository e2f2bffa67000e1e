/*
 * Decodes a 16-byte lead indicator record: unsigned 32-bit price and volume read into longs, then
 * three signed 16-bit values. toString renders every field, alignment included.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

public class StockLeadData {
	/**
	 * The minimum number of bytes required from the offset; a shorter buffer makes the constructor
	 * throw.
	 */
	public final static int LENGTH = 0x10;
	private long newPrice;// 4
	private long total;// 4
	private short lead;// 2. 领先指标
	private short riseTrend;// 2
	private short fallTrend;// 2
	private short alignment;// 2. 对齐量

	public StockLeadData(byte[] bytes) throws Exception {
		this(bytes, 0);
	}

	public StockLeadData(byte[] bytes, int offset) throws Exception {
		if (bytes.length >= offset + LENGTH) {
			int off = offset;
			// The fields are read in order at offsets 0, 4, 8, 10 and 12 from the start.
			this.newPrice = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
			off += 4;
			this.total = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
			off += 4;
			// The three 2-byte values are signed shorts, in the range -32768 to 32767.
			this.lead = ByteArrayTool.byteArrayToShort(bytes, off);
			off += 2;
			this.riseTrend = ByteArrayTool.byteArrayToShort(bytes, off);
			off += 2;
			this.fallTrend = ByteArrayTool.byteArrayToShort(bytes, off);

		} else {
			throw new Exception("Can't Constructs StockLeadData Object");
		}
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

	public short getRiseTrend() {
		return riseTrend;
	}

	public void setRiseTrend(short riseTrend) {
		this.riseTrend = riseTrend;
	}

	public short getLead() {
		return lead;
	}

	public void setLead(short lead) {
		this.lead = lead;
	}

	public short getFallTrend() {
		return fallTrend;
	}

	public void setFallTrend(short fallTrend) {
		this.fallTrend = fallTrend;
	}

	@Override
	public String toString() {
		return "StockLeadData{" +
				"newPrice=" + newPrice +
				", total=" + total +
				", lead=" + lead +
				", riseTrend=" + riseTrend +
				", fallTrend=" + fallTrend +
				", alignment=" + alignment +
				'}';
	}
}
