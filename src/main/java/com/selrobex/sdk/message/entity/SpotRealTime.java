/*
 * Parses a fixed-layout spot snapshot from bytes. The constructor reads price and volume fields
 * into inherited and own fields, then five bid and five offer levels as SpotRealTime_OrderUnit,
 * then settlement and position fields. Last, initData copies the first bid and offer level into
 * the inherited level-1 fields. The layout shifts by four bytes with the protocol type held in the
 * shared DtkConfig singleton.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class SpotRealTime extends AbstractRealTimeData {
	public final static int LENGTH = 0x88;// 136
	/**
	 * Each order book holds exactly this many levels, each 8 bytes long.
	 */
	private final int SPOT_BS_NR = 5;
	private long position;// 4字节
	private SpotRealTime_OrderUnit[] bid = new SpotRealTime_OrderUnit[SPOT_BS_NR]; // 40字节
	private SpotRealTime_OrderUnit[] offer = new SpotRealTime_OrderUnit[SPOT_BS_NR]; // 40字节
	// ---------------------------------------------------------
	private long avgPrice;// 4字节 均价
	private long preJieSuanPrice;// 4字节 前结算
	private long jieSuanPrice;// 4字节 结算
	private long orderAmount;// 4字节
	private long prevPosition;// 4字节 昨持仓量
	private long reserved;// 4字节 保留
	// ---------------------------------------------------------

	public SpotRealTime(byte[] bytes, int offset) throws Exception {
		int off = offset;
		this.open = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.maxPrice = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.minPrice = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.newPrice = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.total = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
		off += 4;
		// Read unsigned into a long, as total is above, so values above 2147483647 stay positive.
		this.position = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
		off += 4;
		// A 4-byte float amount comes before the order book only when the protocol type is not 64.
		// Under type 64 the book starts right after position, and totalAmount keeps its default.
		if (DtkConfig.getInstance().getProtocolType() != 64) {
			this.totalAmount = ByteArrayUtil.byteArrayToFloat(bytes, off);
			off += 4;
		}

		for (int i = 0; i < SPOT_BS_NR; i++) {
			this.bid[i] = new SpotRealTime_OrderUnit(bytes, off);
			// Each level moves the cursor by 8 bytes, so the two loops together advance it 80
			// bytes.
			off += SpotRealTime_OrderUnit.LENGTH;
		}

		for (int i = 0; i < SPOT_BS_NR; i++) {
			this.offer[i] = new SpotRealTime_OrderUnit(bytes, off);
			off += SpotRealTime_OrderUnit.LENGTH;
		}

		this.avgPrice = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.preJieSuanPrice = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.jieSuanPrice = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		this.orderAmount = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
		off += 4;
		this.prevPosition = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
		off += 4;
		this.reserved = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;

		this.hand =  ByteArrayTool.byteArrayToInt(bytes, off);
		
		// Must run after both arrays are filled, because it reads element 0 of each. The long
		// price and quantity are narrowed to int.
		initData();
	}

	private void initData() {
		this.sellPrice1 = (int) offer[0].getPrice();
		this.sellCount1 = (int) offer[0].getQty();
		this.buyPrice1 = (int) bid[0].getPrice();
		this.buyCount1 = (int) bid[0].getQty();
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public SpotRealTime_OrderUnit[] getBid() {
		return bid;
	}

	/**
	 * Replacing the arrays does not refresh the level-1 price and count fields, which initData
	 * sets only once, in the constructor.
	 */
	public void setBid(SpotRealTime_OrderUnit[] bid) {
		this.bid = bid;
	}

	public SpotRealTime_OrderUnit[] getOffer() {
		return offer;
	}

	public void setOffer(SpotRealTime_OrderUnit[] offer) {
		this.offer = offer;
	}

	public long getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(long avgPrice) {
		this.avgPrice = avgPrice;
	}

	public long getPreJieSuanPrice() {
		return preJieSuanPrice;
	}

	public void setPreJieSuanPrice(long preJieSuanPrice) {
		this.preJieSuanPrice = preJieSuanPrice;
	}

	public long getJieSuanPrice() {
		return jieSuanPrice;
	}

	public void setJieSuanPrice(long jieSuanPrice) {
		this.jieSuanPrice = jieSuanPrice;
	}

	public long getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(long orderAmount) {
		this.orderAmount = orderAmount;
	}

	public long getPrevPosition() {
		return prevPosition;
	}

	public void setPrevPosition(long prevPosition) {
		this.prevPosition = prevPosition;
	}

	public long getReserved() {
		return reserved;
	}

	public void setReserved(long reserved) {
		this.reserved = reserved;
	}
}
