/*
 * Decodes one fixed-layout stock quote record from a byte buffer. The constructor walks a cursor
 * through the buffer field by field, filling the inherited price fields plus five bid and five ask
 * levels, and getLength reports the record size. Both that size and the width of each count field
 * depend on the protocol type read from the DtkConfig singleton, so the setting must stay the same
 * while a record is decoded. getWeibi then combines the ten order quantities into a bid/ask
 * imbalance ratio.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class YRStockRealTimeData extends AbstractRealTimeData {

	/**
	 * Record size in bytes when the protocol type is not 64: four 4-byte prices, a 4-byte total
	 * and amount, ten levels of 4-byte price plus 4-byte quantity, then two trailing ints, so 16 +
	 * 8 + 80 + 8 = 112.
	 */
	public static final int LENGTH = 112;// 长度

	/**
	 * Record size when the protocol type is 64, where total, amount and every quantity widen to 8
	 * bytes: 16 + 16 + 120 + 8 = 160.
	 */
	public static final int LENGTH_INT64 = 160;

	/**
	 * Levels two to five of the bid and ask side are stored in this class, while level one uses
	 * the inherited buyPrice1/buyCount1/sellPrice1/sellCount1 fields.
	 */
	private int buyPrice2;

	private long buyCount2;

	private int buyPrice3;

	private long buyCount3;

	private int buyPrice4;

	private long buyCount4;

	private int buyPrice5;

	private long buyCount5;

	private int sellPrice2;

	private long sellCount2;

	private int sellPrice3;

	private long sellCount3;

	private int sellPrice4;

	private long sellCount4;

	private int sellPrice5;

	private long sellCount5;

	public YRStockRealTimeData(byte[] buf) throws Exception {
		// Decodes a record that begins at the first byte of the buffer.
		this(buf, 0);
	}

	/**
	 * 通过指定缓冲字节数组，以及一个偏移量的来构造一个<code>YRStockRealTimeData</code>   对象
	 *
	 * @param buf       缓冲字节数组
	 * @param start_pos 偏移量
	 * @throws Exception
	 */
	public YRStockRealTimeData(byte[] buf, int start_pos) throws Exception {
		super();
		// The whole record must fit after start_pos, or nothing is read and the constructor
		// throws; for example, a 150-byte buffer at offset 0 passes under the 112-byte layout but
		// fails under the 160-byte one.
		if (buf.length >= start_pos + getLength()) {
			// 开盘价格
			open = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;// 偏移4位
			// 最高价格
			maxPrice = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 最低价格
			minPrice = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 最新价格
			newPrice = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 成交笔数
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				total = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				// In the narrow layout the trade count is read as an unsigned 32-bit value,
				// whereas the bid/ask quantities below use the signed int reader.
				total = ByteArrayTool.byteArrayToInt_unsigned(buf, start_pos);
				start_pos += 4;
			}
			// 成交总额
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				totalAmount = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				// The narrow layout stores turnover as a 4-byte float, the wide one as an 8-byte
				// long.
				totalAmount = ByteArrayUtil.byteArrayToFloat(buf, start_pos);
				start_pos += 4;
			}
			// 买一申请价
			buyPrice1 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 买一申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				buyCount1 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				buyCount1 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 买二申请价
			buyPrice2 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 买二申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				buyCount2 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				buyCount2 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 买三申请价
			buyPrice3 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 买三申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				buyCount3 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				buyCount3 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 买四申请价
			buyPrice4 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 买四申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				buyCount4 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				buyCount4 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 买五申请价
			buyPrice5 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 买五申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				buyCount5 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				buyCount5 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 卖一申请价
			sellPrice1 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 卖一申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				sellCount1 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				sellCount1 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 卖二申请价
			sellPrice2 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 卖二申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				sellCount2 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				sellCount2 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 卖三申请价
			sellPrice3 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 卖三申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				sellCount3 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				sellCount3 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 卖四申请价
			sellPrice4 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 卖四申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				sellCount4 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				sellCount4 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 卖五申请价
			sellPrice5 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 卖五申请量
			if (DtkConfig.getInstance().getProtocolType() == 64) {
				sellCount5 = ByteArrayTool.byteArrayToLong(buf, start_pos);
				start_pos += 8;
			} else {
				sellCount5 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
				start_pos += 4;
			}
			// 每手股数
			hand = ByteArrayUtil.byteArrayToInt(buf, start_pos);
			start_pos += 4;
			// 具体意义不明
			nationDebtratio = ByteArrayUtil.byteArrayToInt(buf, start_pos);
		} else {
			// Reached when the buffer is too short for the layout chosen by the protocol type.
			throw new Exception("Can't Constructs YRStockRealTimeData Object");
		}
	}

	public int getBuyPrice2() {
		return buyPrice2;
	}

	public long getBuyCount2() {
		return buyCount2;
	}

	public int getBuyPrice3() {
		return buyPrice3;
	}

	public long getBuyCount3() {
		return buyCount3;
	}

	public int getBuyPrice4() {
		return buyPrice4;
	}

	public long getBuyCount4() {
		return buyCount4;
	}

	public int getBuyPrice5() {
		return buyPrice5;
	}

	public long getBuyCount5() {
		return buyCount5;
	}

	public int getSellPrice2() {
		return sellPrice2;
	}

	public long getSellCount2() {
		return sellCount2;
	}

	public int getSellPrice3() {
		return sellPrice3;
	}

	public long getSellCount3() {
		return sellCount3;
	}

	public int getSellPrice4() {
		return sellPrice4;
	}

	public long getSellCount4() {
		return sellCount4;
	}

	public int getSellPrice5() {
		return sellPrice5;
	}

	public long getSellCount5() {
		return sellCount5;
	}

	@Override
	public int getLength() {
		// Uses the same protocol check as the constructor, so the bounds check and the bytes
		// actually consumed always agree.
		if (DtkConfig.getInstance().getProtocolType() == 64) {
			return LENGTH_INT64;
		} else {
			return LENGTH;
		}
	}

	/**
	 * Adds up the five bid quantities and the five ask quantities and returns (bids - asks) /
	 * (bids + asks), which lies between -1 and 1 when the quantities are non-negative; for
	 * example, bids of 300 and asks of 100 give 200 / 400 = 0.5.
	 */
	public float getWeibi() {
//		数据类型  浮点
//		字段描述  委比
//		取出行情中的五档买量, 五档卖量, 计算公式:
//				（ 五档买量之和 - 五档卖量之和 ）/（ 五档买量之和 + 五档卖量之和 ）
//				例如: 委比 -0.864592
		long buySum = buyCount1 + buyCount2 + buyCount3 + buyCount4 + buyCount5;
		long sellSum = sellCount1 + sellCount2 + sellCount3 + sellCount4 + sellCount5;
		long sum = buySum + sellSum;
		float weibi = 0f;
		// With no quantity on either side the sum is 0, and the method returns 0 instead of
		// dividing.
		if (sum != 0) {
			// The difference is cast to float before dividing, so the long sum is promoted and the
			// division is not integer division; without the cast, 200 / 400 would yield 0.
			weibi = (float) (buySum - sellSum) / sum;
		}
		return weibi;
	}
}
