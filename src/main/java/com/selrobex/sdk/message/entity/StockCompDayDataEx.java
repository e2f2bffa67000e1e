/*
 * Decodes one K-line bar from bytes in one of two layouts, chosen by the constructor used. The
 * four-argument form starts with a 4-byte length prefix and can append ATP volume and amount. The
 * three-argument form has no prefix and ends with a 4-byte ratio. bigTag widens volume and amount
 * from 4 to 8 bytes, and getLength follows it.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 旧K线  stockcompdaydataex
 */
public class StockCompDayDataEx {
	/**
	 * 带长度的格式:
	 * 0 4 协议长度
	 * 1 4 日期  
	 * 2 4 开盘价 
	 * 3 4 最大价
	 * 4 4 最小价
	 * 5 4 收盘价
	 * 6 4 或者是8 总手
	 * 7 4 或者是8 总金额
	 * 8 16 ATP总量和总金额
	 */
	private long date;//日期，日线为YYYYMMDD，分钟线加19900000后为YYYYMMDDHHmm
	private long openPrice;// 4	开盘
	private long maxPrice;// 4	最高
	private long minPrice;// 4	最低
	private long closePrice;// 4	收盘
	
	private Number money;// 4或者8  总金额
	private Number total;// 4或者8  总手
	
	private Number mATPTotal;//8	ATP总成交量   总量
	private Number mATPMoney;//8	ATP总成交金额 总额

	/**
	 * 国债比率
	 */
	private int nationalDebtRatio; // 4
	/**
	 * 协议长度
	 */
	private long mSize;

	private boolean bigTag = false;
	private boolean isKsh;

	public StockCompDayDataEx() {

	}

	public StockCompDayDataEx(byte[] bytes) throws Exception {
		this(bytes, 0, false);
	}

	public StockCompDayDataEx(byte[] bytes, boolean bigTag) throws Exception {
		this(bytes, 0, bigTag);
	}

	public StockCompDayDataEx(byte[] bytes, int offset, boolean bigTag, boolean isKsh) throws Exception {
		this.isKsh = isKsh;
		int off = offset;
		// The prefix is taken as the record's full byte length from the start offset. A buffer
		// shorter than that throws instead of being read.
		mSize = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
		if (bytes.length >= off + mSize) {
			off += 4;
			this.bigTag = bigTag;
			this.date = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
			off += 4;
			this.openPrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			this.maxPrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			this.minPrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			this.closePrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			// In this prefixed layout total comes before money; the unprefixed constructor reads
			// them in the opposite order.
			if (bigTag) {
				this.total = ByteArrayTool.byteArrayToLong(bytes, off);
				off += 8;
			} else {
				this.total = ByteArrayUtil.byteArrayToInt(bytes, off);
				off += 4;
			}

			if (bigTag) {
				this.money = ByteArrayTool.byteArrayToLong(bytes, off);
				off += 8;
			} else {
				this.money = ByteArrayUtil.byteArrayToInt(bytes, off);
				off += 4;
			}
			
			// The ATP fields are read only for isKsh records and otherwise stay null, which
			// getATPTotal and getATPMoney turn into 0.
			if (isKsh) {
				this.mATPTotal = ByteArrayTool.byteArrayToLong(bytes, off);
				off += 8;
				this.mATPMoney = ByteArrayTool.byteArrayToLong(bytes, off);
			}

		} else {
			throw new Exception("Can't Constructs StockCompDayDataEx Object");
		}
	}

	public StockCompDayDataEx(byte[] bytes, int offset, boolean bigTag) throws Exception {

		int off = offset;
		this.bigTag = bigTag;
		// getLength uses the bigTag just assigned, and isKsh is false on this path, so the check
		// needs 32 or 40 bytes from the offset.
		if (bytes.length >= off + getLength()) {
			this.date = ByteArrayTool.byteArrayToInt_unsigned(bytes, off);
			off += 4;
			this.openPrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			this.maxPrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			this.minPrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			this.closePrice = ByteArrayUtil.byteArrayToInt(bytes, off);
			off += 4;
			if (bigTag) {
				this.money = ByteArrayTool.byteArrayToLong(bytes, off);
				off += 8;
			} else {
				this.money = ByteArrayUtil.byteArrayToInt(bytes, off);
				off += 4;
			}

			if (bigTag) {
				this.total = ByteArrayTool.byteArrayToLong(bytes, off);
				off += 8;
			} else {
				this.total = ByteArrayUtil.byteArrayToInt(bytes, off);
				off += 4;
			}
			// The ratio sits at offset 28 without bigTag (20 + 4 + 4) or 36 with it (20 + 8 + 8),
			// the last four of the checked bytes.
			nationalDebtRatio = ByteArrayUtil.byteArrayToInt(bytes, off);

		} else {
			throw new Exception("Can't Constructs StockCompDayDataEx Object");
		}
	}

	public Long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Day bars are stored below 100000000 and returned as they are. Minute bars get 19900000 added
	 * and the last four digits dropped, so a sum of 123405061430 gives 12340506.
	 */
	public int getDate_YYYYMMDD() {
		if (date < 100000000) {
			return (int) date;
		}
		return (int) ((date + 19900000) / 10000);
	}

	/**
	 * The year is the leading four digits: 12340506 / 10000 = 1234 for a day bar, or the sum
	 * divided by 100000000 for a minute bar.
	 */
	public int getDateOfYear() {
		if (date < 100000000) {
			return (int) (date / 10000);
		}
		return (int) ((date + 19900000) / 100000000);
	}

	/**
	 * 获取月
	 * 
	 * @return 月 int
	 */
	public int getDateOfMonth() {

		if (date < 100000000) {
			return (int) (date % 10000) / 100;
		}
		// For the sum 123405061430, the remainder 05061430 divided by 1000000 gives month 5.
		return (int) ((date + 19900000) % 100000000) / 1000000;
	}

	/**
	 * 获取日
	 * 
	 * @return 日 int
	 */
	public int getDateOfDay() {

		if (date < 100000000) {
			return (int) (date % 100);
		}
		// For the sum 123405061430, the remainder 061430 divided by 10000 gives day 6.
		return (int) ((date + 19900000) % 1000000) / 10000;
	}

	/**
	 * 获取时
	 * 
	 * @return 时 int
	 */
	public int getDateOfHour() {

		// Day bars carry no time, so hour and minute are 0. For the sum 123405061430, 1430 / 100
		// gives hour 14.
		if (date < 100000000) {
			return 0;
		}
		return (int) ((date + 19900000) % 10000) / 100;
	}

	/**
	 * 获取分
	 * 
	 * @return 分 int
	 */
	public int getDateOfminute() {
		if (date < 100000000) {
			return 0;
		}
		return (int) ((date + 19900000) % 100);
	}

	public long getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(long openPrice) {
		this.openPrice = openPrice;
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(long maxPrice) {
		this.maxPrice = maxPrice;
	}

	public long getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(long minPrice) {
		this.minPrice = minPrice;
	}

	public long getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(long closePrice) {
		this.closePrice = closePrice;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	/**
	 * Returns the stored amount scaled by 1000; getMoneyValue returns it unscaled. After the
	 * no-argument constructor the amount is null, so this call throws NullPointerException until
	 * setMoney is called.
	 */
	public long getMoney() {
		return money.longValue() * 1000;
	}

	public long getMoneyValue() {
		return money.longValue();
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getTotal() {
		return total.longValue();
	}

	public int getNationalDebtRatio() {
		return nationalDebtRatio;
	}

	public void setBigTag(boolean bigTag) {
		this.bigTag = bigTag;
	}

	public boolean isBigTag() {
		return bigTag;
	}

	/**
	 * 获取ATP总量
	 * @return long值
	 **/
	public long getATPTotal() {
		if (mATPTotal != null) {
			return mATPTotal.longValue();
		}
		
		return 0;
	}
	
	public void setmATPTotal(Number mATPTotal) {
		this.mATPTotal = mATPTotal;
	}
	
	/**
	 * 获取ATP总额
	 * @return long值
	 **/
	public long getATPMoney() {
		if (mATPMoney != null) {
			return mATPMoney.longValue();
		}
		
		return 0;
	}
	
	public void setmATPMoney(Number mATPMoney) {
		this.mATPMoney = mATPMoney;
	}
	
	
	/**
	 * 获取协议长度，isKsh时为mSize，否则大端口为40，其余为32
	 * 
	 * @return 长度 int
	 * **/
	public int getLength() {
		// For prefixed isKsh records the length is the prefix value. Otherwise it is 40 with
		// 8-byte volume and amount, or 32 with 4-byte ones.
		if (isKsh) {
			return (int) mSize;
		}
		
		return this.bigTag ? 40 : 32;
	}
}
