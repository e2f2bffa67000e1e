/*
 * Decodes one tick record: time, side byte, second, price, volume, buy and sell prices, and a
 * position value. The volume is 8 bytes when DtkConfig's protocol type is 64 and 4 bytes
 * otherwise, giving records of 28 or 24 bytes. getLength must agree with that setting when callers
 * step through a buffer of ticks. No bounds check is made before reading.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class StockTick {
	/**
	 * 2 + 1 + 1 + 4 + 4 + 4 + 4 + 4 = 24 bytes.
	 */
	public static final int LENGTH = 24;
	/**
	 * Only the volume widens to 8 bytes, so 24 + 4 = 28.
	 */
	public static final int LENGTH_INT64 = 28;
	private short time;// 时间

	private byte buyOrSell;// 买卖方

	private byte second; // 秒

	private long price; // 价格 实际使用的绝对值

	private long volume; // 现量

	private long sellPrice;// 卖价

	private long buyPrice;// 买价

	private long chicang;// 持仓

	/**
	 * 获取当前分笔字节长度。
	 */
	public static int getLength() {
		if (DtkConfig.getInstance().getProtocolType() == 64)
			return LENGTH_INT64;
		return LENGTH;
	}

	public StockTick(byte[] buffer) {
		this(buffer, 0);
	}

	public StockTick(byte[] buffer, int index) {
		time = ByteArrayUtil.byteArrayToShort(buffer, index); // 时间
		index += 2;
		buyOrSell = buffer[index]; // 买卖方
		index += 1;
		second = buffer[index]; // 秒
		index += 1;
		price = ByteArrayUtil.byteArrayToInt(buffer, index); // 价格
		index += 4;

		if (DtkConfig.getInstance().getProtocolType() == 64){
			volume = ByteArrayTool.byteArrayToLong(buffer, index);
			index += 8;
		}else{
			volume = ByteArrayUtil.byteArrayToInt(buffer, index); // 现量
			index += 4;
		}

		// On the wire the buy price comes before the sell price.
		buyPrice = ByteArrayUtil.byteArrayToInt(buffer, index); // 买价
		index += 4;
		sellPrice = ByteArrayUtil.byteArrayToInt(buffer, index); // 卖价
		index += 4;
		// The side byte from the record is replaced with 1 whenever the price is above the sell
		// price. For example, price 1005 with sell price 1000 gives 1; otherwise the record's own
		// byte is kept.
		if (price > sellPrice) {
			buyOrSell = 1;
		}
		chicang = ByteArrayUtil.byteArrayToInt(buffer, index); // 持仓
	}

	public void setSecond(byte second) {
		this.second = second;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setSellPrice(long sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setBuyPrice(long buyPrice) {
		this.buyPrice = buyPrice;
	}

	public void setChicang(long chicang) {
		this.chicang = chicang;
	}

	public void setTime(short time) {
		this.time = time;
	}

	public short getTime() {
		return time;
	}

	public byte getBuyOrSell() {
		return buyOrSell;
	}

	public byte getSecond() {
		return second;
	}

	public long getPrice() {
		return price;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public long getBuyPrice() {
		return buyPrice;
	}

	public long getSellPrice() {
		return sellPrice;
	}

	public long getChicang() {
		return chicang;
	}
}
