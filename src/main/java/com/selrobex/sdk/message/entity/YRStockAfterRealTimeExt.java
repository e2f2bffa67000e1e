/*
 * Decodes a variable-length stock record. It reads two shorts (ATP flag, size), then a CodeInfo
 * whose own length moves the cursor, then time, close, volume and turnover figures and level-1
 * bid/ask. A trailing YRStockAfterRealTimeExtOther block comes last. Count fields are 8 bytes wide
 * when the global protocol type is 64 and 4 bytes otherwise, so every offset after them depends on
 * that setting. getLength reports mSize from the data, not the bytes consumed.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class YRStockAfterRealTimeExt extends AbstractRealTimeData {
	private short isATP;// ATP指示标志
	private short mSize;// 此条记录的总大小
	private CodeInfo codeInfo;// 股票代码名称信息
	private short mCurrentMin;// 当前交易分钟(从0开始计数)
	private short mSecond;
	private int mClosePrice;// 收盘价
	private long mTotal;// 总成交手数
	private float mMoney;// 总成交额
	private int mATPTotal;// ATP 总成交手数
	private float mATPMoney;// ATP 总成交额
	private YRStockAfterRealTimeExtOther hsStockAfterRealTimeExtOther;// 停牌标志及保留字段

	public YRStockAfterRealTimeExtOther getHsStockAfterRealTimeExtOther() {
		return hsStockAfterRealTimeExtOther;
	}

	public void setHsStockAfterRealTimeExtOther(
			YRStockAfterRealTimeExtOther hsStockAfterRealTimeExtOther) {
		this.hsStockAfterRealTimeExtOther = hsStockAfterRealTimeExtOther;
	}

	/**
	 * Leaves every field at its default, including the trailing block, which stays null until
	 * setHsStockAfterRealTimeExtOther is called.
	 */
	public YRStockAfterRealTimeExt() {
		super();
	}

	public YRStockAfterRealTimeExt(byte[] data, int start) {
		super();
		int p = start;
		isATP = ByteArrayUtil.byteArrayToShort(data, p);
		p += 2;
		mSize = ByteArrayUtil.byteArrayToShort(data, p);
		p += 2;
		codeInfo = new CodeInfo(data, p);
		// The cursor advances by whatever length CodeInfo reports, so every later offset shifts
		// with it.
		p += codeInfo.getLength();
		mCurrentMin = ByteArrayUtil.byteArrayToShort(data, p);
		p += 2;
		mSecond = ByteArrayUtil.byteArrayToShort(data, p);
		p += 2;
		mClosePrice = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		// Total volume is read through ByteArrayTool into a long field, while the ATP volume below
		// uses ByteArrayUtil into an int.
		mTotal = ByteArrayTool.byteArrayToInt(data, p);
		p += 4;
		mMoney = ByteArrayUtil.byteArrayToFloat(data, p);
		p += 4;
		mATPTotal = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		mATPMoney = ByteArrayUtil.byteArrayToFloat(data, p);
		p += 4;
		buyPrice1 = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		// 协议类型64时买卖量为8字节
		if (DtkConfig.getInstance().getProtocolType() == 64) {
			buyCount1 = ByteArrayTool.byteArrayToLong(data, p);
			p += 8;
		} else {
			buyCount1 = ByteArrayUtil.byteArrayToInt(data, p);
			p += 4;
		}
		sellPrice1 = ByteArrayUtil.byteArrayToInt(data, p);
		p += 4;
		// The config is queried a second time here, and both queries must return the same type for
		// the offsets to line up. With the price at q and type 64, sellPrice1 sits at q+12 and the
		// trailing block at q+24; otherwise they sit at q+8 and q+16.
		if (DtkConfig.getInstance().getProtocolType() == 64) {
			sellCount1 = ByteArrayTool.byteArrayToLong(data, p);
			p += 8;
		} else {
			sellCount1 = ByteArrayUtil.byteArrayToInt(data, p);
			p += 4;
		}
		// This is the last read, and p is not advanced past the block's 20 bytes.
		hsStockAfterRealTimeExtOther = new YRStockAfterRealTimeExtOther(data, p);

	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public short getIsATP() {
		return isATP;
	}

	public void setIsATP(short isATP) {
		this.isATP = isATP;
	}

	public short getSize() {
		return mSize;
	}

	public void setSize(short size) {
		mSize = size;
	}

	public short getCurrentMin() {
		return mCurrentMin;
	}

	public void setCurrentMin(short currentMin) {
		mCurrentMin = currentMin;
	}

	public short getSecond() {
		return mSecond;
	}

	public void setSecond(short second) {
		mSecond = second;
	}

	public int getClosePrice() {
		return mClosePrice;
	}

	public void setClosePrice(int closePrice) {
		mClosePrice = closePrice;
	}

	public long getmTotal() {
		return mTotal;
	}

	/**
	 * Like the other setters, this changes only its own field; mSize, and so getLength, stays as
	 * decoded.
	 */
	public void setTotal(long total) {
		mTotal = total;
	}

	public float getMoney() {
		return mMoney;
	}

	public void setMoney(float money) {
		mMoney = money;
	}

	public int getATPTotal() {
		return mATPTotal;
	}

	public void setATPTotal(int atptotal) {
		mATPTotal = atptotal;
	}

	public float getATPMoney() {
		return mATPMoney;
	}

	public void setATPMoney(float atpmoney) {
		mATPMoney = atpmoney;
	}

	@Override
	public int getLength() {
		// The size comes from the record's own header short, not from summing the fields read.
		return mSize;
	}
}
