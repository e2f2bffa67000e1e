/*
 * Decodes the base-data answer into a list of StockInfo records, stepping through the body 24
 * bytes at a time after the record count. The count is kept as sent, but the list holds only the
 * records that fit in the array, so getSize and getData().size() can differ on a short payload.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 股票基础信息应答 (type 1035)
 * <p>
 * Layout, all little-endian, offsets from start:
 * <pre>
 * 0   16      DataHead (type 1035, the request's key and private key echoed)
 * 16  int32   count, the number of StockInfo records that follow
 * 20  count * 24  StockInfo records, one per code asked, in request order; each is
 *             +0 8-byte CodeInfo (u16 code type, 6 ASCII bytes zero padded),
 *             +8 int32 prevClose (昨收), +12 int32 fivDayVol (五日成交量),
 *             +16 int32 upperLimit (涨停价), +20 int32 lowerLimit (跌停价)
 * </pre>
 * Prices are integers in the price unit of the quotes (DtkConfig.getPriceUnit()).
 * StockInfo.getLength() is CodeInfo's 8, so the step over a record is counted here.
 */
public class AnsStockBaseData extends AnswerData {
	/** 8-byte CodeInfo plus four int32 */
	public static final int RECORD_LENGTH = CodeInfo.LENGTH + 16;

	private ArrayList<StockInfo> data;
	// 记录数
	private int size;

	public AnsStockBaseData(byte[] bytes, int start) throws Exception {
		super(bytes, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// A zero or negative count skips the loop and leaves an empty list.
		size = ByteArrayUtil.byteArrayToInt(bytes, index);
		index += 4;
		data = new ArrayList<StockInfo>();
		// Example: 3 records are announced and the payload is 20 + 2*24 = 68 bytes from start 0.
		// The third record would need bytes 68..91, so the loop stops after two.
		for (int i = 0; i < size && index + RECORD_LENGTH <= bytes.length; i++) {
			data.add(new StockInfo(bytes, index));
			index += RECORD_LENGTH;
		}
	}

	public int getSize() {
		return size;
	}

	public ArrayList<StockInfo> getData() {
		return data;
	}
}
