/*
 * Decodes and re-encodes one option real-time quote. The constructor reads prices, volume and an
 * amount slot that is absent when the DtkConfig protocol type is 64. It continues with settlement
 * and auction values, five bid and five ask OrderUnit records, four trading-phase bytes and the
 * hand. initFivePrice then copies the order units into the flat price and quantity fields for
 * levels one to five. toByteArray writes the values back in the same order into a new LENGTH-byte
 * array, with each order unit as an int price followed by a float quantity.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/** <pre>
	* [功能说明]
	*   OPT实时行情结构。
	*</pre>
	*/
public class YROPTRealTimeData extends AbstractRealTimeData
{
	/**
	 * Number of bid and offer levels; the loops, arrays and initFivePrice all assume 5.
	 */
	private static final int OPT_BS_NR = 5;	
	/**
	 * 获取数据结构长度
	 */
	public static final int LENGTH = 33*4;
	/**
	 * 结算参考价
	 */
	private int jieSuanPrice;
	
	/**
	 * 集合竞价价格
	 */
	private int autionPrice;
	
	/**
	 * 预期结算价
	 */
	private int preJieSuanPrice;
	
	/**
	 * 集合竞价成交量
	 */
	private float autionQty;
	
	/**
	 * 总持仓
	 */
	private float totalLongPosition;
	
	/**
	 * 买盘委托价格与数量
	 */
	private OrderUnit[] bid = new OrderUnit[OPT_BS_NR];
	
	/**
	 * 卖盘委托价格与数量
	 */
	private OrderUnit[] offer = new OrderUnit[OPT_BS_NR];
	
	/**
	 * 交易状态盘元素
	 */
	private char[] tradingPhase = new char[4];
	
	
	// 下5档委买单
	private int buyPrice2;
	private int buyCount2;
	private int buyPrice3;
	private int buyCount3;
	private int buyPrice4;
	private int buyCount4;
	private int buyPrice5;
	private int buyCount5;

	// 下5档委卖单
	private int sellPrice2;
	private int sellCount2;
	private int sellPrice3;
	private int sellCount3;
	private int sellPrice4;
	private int sellCount4;
	private int sellPrice5;
	private int sellCount5;

	
	/**
	 * 手
	 */
	private int hand;
	

	/**
	 * 初始化 OPT实时行情 
	 *
	 * @param bytes 字节流
	 */
	public YROPTRealTimeData(byte[] bytes) throws Exception 
	{
		this(bytes,0);
	}
	
	/**
	 * OPT实时行情
	 * @param bytes 字节流
	 * @param offset 偏移量
	 */
	public YROPTRealTimeData(byte[] bytes, int offset) throws Exception
	{
		// Always requires LENGTH bytes from offset, whatever the protocol type.
		if(bytes.length < offset + LENGTH)
			throw new Exception("Can't Constructs YROPTRealTimeData Object");
		
		int temp_offset = offset;
		this.open = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		this.maxPrice = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		this.minPrice = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		this.newPrice = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		this.jieSuanPrice = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		this.autionPrice = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		// Volume arrives as a 4-byte float and the cast to long drops any fraction, so 1234.9
		// becomes 1234.
		this.total = (long)(ByteArrayUtil.byteArrayToFloat(bytes,temp_offset));
		temp_offset += 4;
		
		if(DtkConfig.getInstance().getProtocolType() != 64){
			this.totalAmount = ByteArrayUtil.byteArrayToFloat(bytes,temp_offset);
			temp_offset += 4;
		}
		
		this.preJieSuanPrice = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		temp_offset += 4;
		
		this.autionQty = ByteArrayUtil.byteArrayToFloat(bytes,temp_offset);
		temp_offset += 4;
		
		this.totalLongPosition = ByteArrayUtil.byteArrayToFloat(bytes,temp_offset);
		temp_offset += 4;
		
		// Each OrderUnit parses itself at temp_offset, and the offset then moves on by
		// OrderUnit.LENGTH; all bids come before all offers.
		for(int i=0;i<OPT_BS_NR;++i){
			this.bid[i] = new OrderUnit(bytes,temp_offset);
			temp_offset += OrderUnit.LENGTH;
		}
		
		for(int i=0;i<OPT_BS_NR;++i){
			this.offer[i] = new OrderUnit(bytes,temp_offset);
			temp_offset += OrderUnit.LENGTH;
		}
		
		// Each byte is cast straight to a char, with no charset applied.
		for(int i=0;i<4;++i){
			this.tradingPhase[i] = (char)bytes[temp_offset++];
		}
		
		// hand is the last value, so the offset is not advanced after it.
		this.hand = ByteArrayUtil.byteArrayToInt(bytes,temp_offset);
		
		// 填充五档行情
		initFivePrice();
	}
	
	/**
	 * Level i+1 comes from bid[i] and offer[i]. The (int) cast drops any fractional part of a
	 * quantity, so 10.6 gives 10. Needs all five units in each array, so it runs only after both
	 * parsing loops.
	 */
	private void initFivePrice()
	{
		buyPrice1 = this.bid[0].getPrice();
		buyCount1 = (int)this.bid[0].getQty();
		
		buyPrice2 = this.bid[1].getPrice();
		buyCount2 = (int)this.bid[1].getQty();
		
		buyPrice3 = this.bid[2].getPrice();
		buyCount3 = (int)this.bid[2].getQty();
		
		buyPrice4 = this.bid[3].getPrice();
		buyCount4 = (int)this.bid[3].getQty();
		
		buyPrice5 = this.bid[4].getPrice();
		buyCount5 = (int)this.bid[4].getQty();
		
		
		
		sellPrice1 = this.offer[0].getPrice();
		sellCount1 = (int)this.offer[0].getQty();
		
		sellPrice2 = this.offer[1].getPrice();
		sellCount2 = (int)this.offer[1].getQty();
		
		sellPrice3 = this.offer[2].getPrice();
		sellCount3 = (int)this.offer[2].getQty();
		
		sellPrice4 = this.offer[3].getPrice();
		sellCount4 = (int)this.offer[3].getQty();
		
		sellPrice5 = this.offer[4].getPrice();
		sellCount5 = (int)this.offer[4].getQty();
	}
	
	/**
	 * 集合竞价价格
	 */
	public int getAutionPrice(){
		return autionPrice;
	}
	
	/**
	 * 预期结算价
	 */
	public int getPreJieSuanPrice(){
		return preJieSuanPrice;
	}
	
	public float getAutionQty(){
		return autionQty;
	}
	
	/**
	 * 总持仓
	 */
	public float getPrePosition(){
		return totalLongPosition;
	}
	
	/**
	 * 买盘委托价格与数量
	 */
	public OrderUnit[] getBid(){
		return bid;
	}
	
	/**
	 * 卖盘委托价格与数量
	 */
	public OrderUnit[] getOffer(){
		return offer;
	}
	
	/**
	 * 交易状态盘元素 
	 */
	public char[] getTradingPhase(){
		return tradingPhase;
	}
	
		
	/**
	 * 现手
	 */
	@Override
	public int getHand(){
		return hand;
	}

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

	/**
	 * Fills a fresh LENGTH-byte array in the order the constructor reads. Volume goes through
	 * floatToByteArray, and the amount slot is written whatever the protocol type. Each of the
	 * five bid and offer units is dereferenced, so both arrays must be full.
	 */
	public byte[] toByteArray()
	{
		int offset = 0;
		byte[] rt_bytes = new byte[LENGTH];
		System.arraycopy(ByteArrayUtil.intToByteArray(this.open), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(this.maxPrice), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(this.minPrice), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(this.newPrice), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(this.jieSuanPrice), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(this.autionPrice), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(this.total), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(this.totalAmount), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(this.preJieSuanPrice), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(this.autionQty), 0, rt_bytes, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(this.totalLongPosition), 0, rt_bytes, offset, 4);
		offset += 4;
		for(int i=0;i<OPT_BS_NR;++i)
		{
			System.arraycopy(ByteArrayUtil.intToByteArray(bid[i].getPrice()), 0, rt_bytes, offset, 4);
			offset += 4;
			System.arraycopy(ByteArrayUtil.floatToByteArray(bid[i].getQty()), 0, rt_bytes, offset, 4);
			offset += 4;
		}
		
		for(int i=0;i<OPT_BS_NR;++i)
		{
			System.arraycopy(ByteArrayUtil.intToByteArray(offer[i].getPrice()), 0, rt_bytes, offset, 4);
			offset += 4;
			System.arraycopy(ByteArrayUtil.floatToByteArray(offer[i].getQty()), 0, rt_bytes, offset, 4);
			offset += 4;
		}
		
		for(int i=0;i<4;++i)
		{
			// Each char is narrowed to its low byte.
			rt_bytes[offset++] = (byte)(tradingPhase[i]);
		} 
		
		// hand fills the last 4 bytes, ending exactly at LENGTH.
		System.arraycopy(ByteArrayUtil.intToByteArray(this.hand), 0, rt_bytes, offset, 4);
		
		return rt_bytes;
		
	}

	@Override
	public int getLength() {
		return LENGTH;
	}
	
}
