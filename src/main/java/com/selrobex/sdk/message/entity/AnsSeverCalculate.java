/*
 * Parses the server-calculation answer into SeverCalculateData records that hold each code's
 * limit-up and limit-down prices. They come in request order, so index i answers the i-th code
 * asked for.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 服务器计算数据应答 (type 519): 涨跌停价
 * <p>
 * Layout, all little-endian, offsets from start:
 * <pre>
 * 0   16      DataHead (type 519, the request's key and private key echoed)
 * 16  int32   count, the number of SeverCalculateData records that follow
 * 20  count * 16  SeverCalculateData records, one per code asked, in request order; each is
 *             +0 u16 code type,
 *             +2 6 bytes code: ASCII, zero padded (for market 0x7000, code type & 0xF000 ==
 *                28672, an int32 code number in the first 4 bytes and 2 zero bytes),
 *             +8 float upper limit price (涨停价), +12 float lower limit price (跌停价)
 * </pre>
 * Reading stops early when fewer than 16 bytes are left.
 */
public class AnsSeverCalculate extends AnswerData {
	private ArrayList<SeverCalculateData> data;
	// 记录数
	private int size;

	public AnsSeverCalculate(byte[] bytes, int start) throws Exception {
		super(bytes, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// The count is read without checking the length, so bytes must be non-null and hold at
		// least start + 20 bytes.
		size = ByteArrayUtil.byteArrayToInt(bytes, index);
		index += 4;
		data = new ArrayList<SeverCalculateData>();
		// With count 5 but only 20 + 3 × 16 = 68 bytes, three records are read while getSize()
		// still reports 5.
		for (int i = 0; i < size && index + 16 <= bytes.length; i++) {
			SeverCalculateData item = new SeverCalculateData(bytes, index);
			index += item.getLength();
			data.add(item);
		}
	}

	public int getSize() {
		return size;
	}

	public ArrayList<SeverCalculateData> getData() {
		return data;
	}
}
