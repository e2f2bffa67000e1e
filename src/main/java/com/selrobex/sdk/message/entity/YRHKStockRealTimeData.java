/*
 * Decodes one Hong Kong stock real-time quote from a byte array into the inherited quote fields
 * plus the deeper book held here. The constructor reads 4-byte values in a fixed order and skips
 * the total-amount slot when the shared DtkConfig protocol type is 64. It then calls setAllPrice,
 * which builds bid and ask price levels one to five from a top price and a fixed step. getWeibi
 * later turns the ten level quantities into one imbalance ratio.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/** 
 * 港股实时行情
 */
public class YRHKStockRealTimeData extends AbstractRealTimeData {
	/**
	 * 买二至买五档
	 */
	private int buyPrice2;
	private int buyCount2;
	private int buyPrice3;
	private int buyCount3;
	private int buyPrice4;
	private int buyCount4;
	private int buyPrice5;
	private int buyCount5;

	/**
	 * 卖二至卖五档
	 */
	private int sellPrice2;
	private int sellCount2;
	private int sellPrice3;
	private int sellCount3;
	private int sellPrice4;
	private int sellCount4;
	private int sellPrice5;
	private int sellCount5;
	
	
	
	/**
	 * Top bid price as sent; setAllPrice derives the lower bid levels from it by subtracting
	 * buySpread.
	 */
	private int buyPrice;  //买盘揭示价位 此值为正常的显示和判断,减价
	private int buySpread;  //买盘揭示价量差数 
	private int sellPrice;
	private int sellSpread;
	private int IEV;
	

	
	
	
	/**
	 * 获取数据结构长度
	 */
	public static final int LENGTH = 88;
	
	
	public int getBuyPrice2() {
		return buyPrice2;
	}

	public int getBuyCount2() {
		return buyCount2;
	}

	public int getBuyPrice3() {
		return buyPrice3;
	}

	public int getBuyCount3() {
		return buyCount3;
	}

	public int getBuyPrice4() {
		return buyPrice4;
	}

	public int getBuyCount4() {
		return buyCount4;
	}

	public int getBuyPrice5() {
		return buyPrice5;
	}

	public int getBuyCount5() {
		return buyCount5;
	}

	public int getSellPrice2() {
		return sellPrice2;
	}

	public int getSellCount2() {
		return sellCount2;
	}

	public int getSellPrice3() {
		return sellPrice3;
	}

	public int getSellCount3() {
		return sellCount3;
	}

	public int getSellPrice4() {
		return sellPrice4;
	}

	public int getSellCount4() {
		return sellCount4;
	}

	public int getSellPrice5() {
		return sellPrice5;
	}

	public int getSellCount5() {
		return sellCount5;
	}
	
	
	

	
	public int getBuyPrice() {
		return buyPrice;
	}

	public int getBuySpread() {
		return buySpread;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	public int getSellSpread() {
		return sellSpread;
	}

	public int getIEV() {
		return IEV;
	}

	/**
	 * 初始化 港股实时行情
	 * 
	 * @param bytes 字节流
	 */
	public YRHKStockRealTimeData(byte[] bytes) throws Exception {
		this(bytes,0);
	}

	 
	/**
	 * 初始化 港股实时行情
	 * 
	 * @param bytes 字节流
	 * @param offset 偏移量
	 */
	public YRHKStockRealTimeData(byte[] bytes, int offset) throws Exception {
	

		// Always asks for LENGTH bytes from offset, whatever the protocol type; a shorter array
		// throws before any field is read.
		if (bytes.length < offset + LENGTH)
			throw new Exception("Can't Constructs StockRealTimeData Object");

		int temp_offset = offset;
		this.open = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.maxPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.minPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.newPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		// Read as unsigned, so stored values above 2^31 - 1 stay positive.
		this.total = ByteArrayTool.byteArrayToInt_unsigned(bytes, temp_offset);
		temp_offset += 4;

		//64位协议下不含总金额字段
		if(DtkConfig.getInstance().getProtocolType() != 64){
			this.totalAmount = ByteArrayUtil.byteArrayToFloat(bytes, temp_offset);
			temp_offset += 4;
		}
			
		// These four values feed setAllPrice, so they must be parsed before it runs.
		this.buyPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		
		this.buySpread = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		
		this.sellPrice = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		this.sellSpread = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		

		this.buyCount1 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.buyCount2 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.buyCount3 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.buyCount4 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		this.buyCount5 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		
		this.sellCount1 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		
		

		this.sellCount2 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.sellCount3 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;

		this.sellCount4 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		this.sellCount5 = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;


		this.hand = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		temp_offset += 4;
		
		
		// IEV is the last value, so the offset is not advanced after it.
		IEV = ByteArrayUtil.byteArrayToInt(bytes, temp_offset);
		
		setAllPrice();
	}
	

	
 	/**
 	 * Returns (bid sum - ask sum) / (bid sum + ask sum) over the five levels, or 0 when the total
 	 * is zero. Bid quantities summing to 300 and ask quantities summing to 100 give 200 / 400 =
 	 * 0.5; with non-negative quantities the result stays between -1 and 1.
 	 */
 	public float getWeibi()
	{
 		float weibi=0;
 		long buySum =buyCount1+buyCount2+buyCount3+buyCount4+buyCount5;
 		long sellSum =sellCount1+sellCount2+sellCount3+sellCount4+sellCount5;
		long sum = buySum+sellSum;
		
		if (sum!=0)
			weibi=(float)(buySum-sellSum)/sum;
		else
			weibi=0;
		
		return weibi;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}
	
	/**
	 * Bid levels step down by buySpread and ask levels step up by sellSpread. A zero step leaves
	 * levels two to five of that side at 0. buyPrice 1000 with buySpread 5 gives 1000, 995, 990,
	 * 985, 980. sellPrice 1010 with sellSpread 5 gives 1010, 1015, 1020, 1025, 1030.
	 */
	public void setAllPrice()
	{
		
		//买盘揭示价位 此值为正常的显示和判断,减价
		buyPrice1 = buyPrice ;
		
		buyPrice2 = buySpread != 0? buyPrice1-buySpread:0;
		
		buyPrice3 = buySpread != 0? buyPrice2-buySpread:0;
		
		buyPrice4 = buySpread != 0? buyPrice3-buySpread:0;
		
		buyPrice5 = buySpread != 0? buyPrice4-buySpread:0;
				
		sellPrice1 = sellPrice ;
		
		sellPrice2 = (sellSpread != 0) ? sellPrice1+sellSpread:0 ;
		
		sellPrice3 = (sellSpread != 0) ? sellPrice2+sellSpread:0 ;
		
		sellPrice4 = (sellSpread != 0) ? sellPrice3+sellSpread:0 ;
		
		sellPrice5 = (sellSpread != 0) ? sellPrice4+sellSpread:0 ;
		
	}
}
