/*
 * Parses one history trend point: a price, a volume, an average price, and buy and sell counts.
 * The field widths depend on the protocol type in the shared DtkConfig singleton.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;

public class StockCompHistoryData {
	/**
	 * Returns 28 bytes under protocol type 64, where volume and average take 8 bytes each, and
	 * otherwise 20, where all five fields take 4. The constructor reads the type again, so the
	 * type must stay the same while an object is being built.
	 */
	public static int getLength(){
		return DtkConfig.getInstance().getProtocolType() == 64 ? 28 : 20;
	}
	
	private long newPrice;//4
	private long total;//4或者8
	private float totalAvgPrice;//4或者8
	private int mTotalBuyCount;//总买手
	private int nTotalSellCount;//总卖手
	
	public StockCompHistoryData(byte[] bytes) throws Exception{
		this(bytes,0);
	}
	
	public StockCompHistoryData(byte[] bytes,int offset) throws Exception{
		if(bytes.length >= offset + getLength()){
			this.newPrice = ByteArrayTool.byteArrayToInt_unsigned(bytes, offset);
			offset +=4;
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				this.total = ByteArrayTool.byteArrayToLong(bytes, offset);
				offset +=8;
				// Under type 64 the average price arrives as an 8-byte integer and is converted to
				// float, which loses precision above 2^24.
				this.totalAvgPrice = (float)ByteArrayTool.byteArrayToLong(bytes, offset);
				offset +=8;
			} else {
				this.total = ByteArrayTool.byteArrayToInt_unsigned(bytes, offset);
				offset +=4;
				this.totalAvgPrice = ByteArrayTool.byteArrayToFloat(bytes, offset);
				offset +=4;
			}
			
			this.mTotalBuyCount = ByteArrayTool.byteArrayToInt(bytes, offset);
			offset +=4;
			this.nTotalSellCount = ByteArrayTool.byteArrayToInt(bytes, offset);
		}else{
			throw new Exception("Can't Constructs HisTrendData Object");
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

	public float getTotalAvgPrice() {
		return totalAvgPrice;
	}
	public void setTotalAvgPrice(float totalAvgPrice) {
		this.totalAvgPrice = totalAvgPrice;
	}

	public int getmTotalBuyCount() {
		return mTotalBuyCount;
	}
	public void setmTotalBuyCount(int mTotalBuyCount) {
		this.mTotalBuyCount = mTotalBuyCount;
	}

	public int getnTotalSellCount() {
		return nTotalSellCount;
	}
	public void setnTotalSellCount(int nTotalSellCount) {
		this.nTotalSellCount = nTotalSellCount;
	}
	
}
