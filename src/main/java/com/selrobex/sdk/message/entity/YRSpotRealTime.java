/*
 * Decodes a spot quote record starting at an offset. The record holds seven 4-byte header values
 * (including a float turnover), then five bid and five offer OrderUnit blocks, then seven more
 * 4-byte values ending with hand. initFivePrice then copies the ten levels into the inherited
 * level-1 fields and this class's level 2–5 fields, so the arrays and the flat getters hold the
 * same figures. No length check precedes the reads, and getLength returns the constant 136
 * whatever the input.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

public class YRSpotRealTime extends AbstractRealTimeData {
	/**
	 * The plain fields read here take 56 bytes, and the rest of the record is ten OrderUnit.LENGTH
	 * blocks.
	 */
	public static final int LENGTH = 136;
	/**
	 * Sets both array sizes and both loop counts. initFivePrice indexes 0 through 4 directly, so
	 * it depends on this value being 5.
	 */
	private static final int SPOT_BS_NR = 5; // 买卖档位数
	private long position; // 持仓量
	/**
	 * In initFivePrice, index 0 maps to buyPrice1/buyCount1 and index 4 to level 5; offer maps the
	 * same way to the sell fields.
	 */
	private OrderUnit[] bid = new OrderUnit[SPOT_BS_NR]; // 买报价
	private OrderUnit[] offer = new OrderUnit[SPOT_BS_NR]; // 卖报价
	private long avgPrice; // 现均价
	private int preJieSuanPrice; // 前结算价
	private int jieSuanPrice; // 结算价
	private long orderAmount; // 报单量
	private long prevPosition; // 移仓前持仓量
	private long reserved; // 保留
	private int hand; // 手
	private int buyPrice2; // 买2价
	private int buyCount2; // 买2量
	private int buyPrice3; // 买3价
	private int buyCount3; // 买3量
	private int buyPrice4; // 买4价
	private int buyCount4; // 买4量
	private int buyPrice5; // 买5价
	private int buyCount5; // 买5量
	private int sellPrice2; // 卖2价
	private int sellCount2; // 卖2量
	private int sellPrice3; // 卖3价
	private int sellCount3; // 卖3量
	private int sellPrice4; // 卖4价
	private int sellCount4; // 卖4量
	private int sellPrice5; // 卖5价
	private int sellCount5; // 卖5量

	public YRSpotRealTime(byte[] data) throws Exception {
		this(data, 0);
	}

	public YRSpotRealTime(byte[] data, int offset) throws Exception {
		int p = offset;
		this.open = ByteArrayTool.byteArrayToInt(data, p);// 开盘
		p += 4;
		maxPrice = ByteArrayTool.byteArrayToInt(data, p); // 最高
		p += 4;
		minPrice = ByteArrayTool.byteArrayToInt(data, p); // 最低
		p += 4;
		newPrice = ByteArrayTool.byteArrayToInt(data, p); // 最新
		p += 4;
		total = ByteArrayTool.byteArrayToInt(data, p); // 总量
		p += 4;
		position = ByteArrayTool.byteArrayToInt(data, p); // 持仓量
		p += 4;
		// Turnover is the only float in this record, read at the same 4-byte width as the ints
		// around it.
		totalAmount = ByteArrayTool.byteArrayToFloat(data, p);
		p += 4;
		// Each OrderUnit decodes its own bytes at p, and p then advances by the fixed LENGTH, so
		// bids and offers lie back to back.
		for (int i = 0; i < SPOT_BS_NR; i++) {
			bid[i] = new OrderUnit(data, p);
			p += OrderUnit.LENGTH;
		}

		for (int i = 0; i < SPOT_BS_NR; i++) {
			offer[i] = new OrderUnit(data, p);
			p += OrderUnit.LENGTH;
		}

		avgPrice = ByteArrayTool.byteArrayToInt(data, p); // 现均价
		p += 4;
		preJieSuanPrice = ByteArrayTool.byteArrayToInt(data, p); // 前结算价
		p += 4;
		jieSuanPrice = ByteArrayTool.byteArrayToInt(data, p); // 结算价
		p += 4;
		orderAmount = ByteArrayTool.byteArrayToInt(data, p);// 报单量
		p += 4;
		prevPosition = ByteArrayTool.byteArrayToInt(data, p);// 移仓前持仓量
		p += 4;
		reserved = ByteArrayTool.byteArrayToInt(data, p);// 保留
		p += 4;
		hand = ByteArrayTool.byteArrayToInt(data, p);// 手
		// Must run after both arrays are filled; otherwise bid[i] is still null and the copy
		// throws NullPointerException.
		initFivePrice();
	}

	private void initFivePrice() {
		buyPrice1 = bid[0].getPrice();
		// Counts are copied through an int cast, while prices are copied as returned.
		buyCount1 = (int) bid[0].getQty();
		buyPrice2 = bid[1].getPrice();
		buyCount2 = (int) bid[1].getQty();
		buyPrice3 = bid[2].getPrice();
		buyCount3 = (int) bid[2].getQty();
		buyPrice4 = bid[3].getPrice();
		buyCount4 = (int) bid[3].getQty();
		buyPrice5 = bid[4].getPrice();
		buyCount5 = (int) bid[4].getQty();
		sellPrice1 = offer[0].getPrice();
		sellCount1 = (int) offer[0].getQty();
		sellPrice2 = offer[1].getPrice();
		sellCount2 = (int) offer[1].getQty();
		sellPrice3 = offer[2].getPrice();
		sellCount3 = (int) offer[2].getQty();
		sellPrice4 = offer[3].getPrice();
		sellCount4 = (int) offer[3].getQty();
		sellPrice5 = offer[4].getPrice();
		sellCount5 = (int) offer[4].getQty();
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	public long getPosition() {
		return position;
	}

	/**
	 * Returns the live array, not a copy. Changing its elements later does not update the
	 * buyPriceN/buyCountN fields copied at construction.
	 */
	public OrderUnit[] getBid() {
		return bid;
	}

	public OrderUnit[] getOffer() {
		return offer;
	}

	public long getAvgPrice() {
		return avgPrice;
	}

	public int getPreJieSuanPrice() {
		return preJieSuanPrice;
	}

	public int getJieSuanPrice() {
		return jieSuanPrice;
	}

	public long getOrderAmount() {
		return orderAmount;
	}

	public long getPrevPosition() {
		return prevPosition;
	}

	public long getReserved() {
		return reserved;
	}

	/**
	 * Returns this class's own hand field, written at the end of the constructor. That field hides
	 * the inherited field of the same name, which this constructor leaves unset.
	 */
	@Override
	public int getHand() {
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
}
