/*
 * Parses the ex-rights answer into XRItem records in wire order. The loop checks the room left
 * against XRItem.LENGTH and moves on by each item's getLength().
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 除权除息数据应答 (type 1037)
 * <p>
 * Layout, all little-endian, offsets from start:
 * <pre>
 * 0   16      DataHead (type 1037, the request's key and private key echoed)
 * 16  int32   count, the number of XRItem records that follow
 * 20  count * 20  XRItem records, back to back; each is
 *             +0 int32 time (date as the server keeps it, e.g. 20240612),
 *             +4 float giveStockRate, +8 float allotmentStockRate,
 *             +12 float allotmentStockPrice, +16 float cashBonus
 * </pre>
 * The records are those of the code asked for (the request's one CodeInfo), oldest first.
 * Reading stops early when fewer than 20 bytes are left, so a count larger than the body is cut
 * to the records actually present.
 */
public class AnsSimpleFile extends AnswerData {
	private ArrayList<XRItem> items;
	// 记录数
	private int size;

	public AnsSimpleFile(byte[] data, int start) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// The count is read without checking the length, so data must be non-null and hold at
		// least start + 20 bytes.
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		items = new ArrayList<XRItem>();
		// With start 0, count 4 and 20 + 2 × 20 + 7 = 67 bytes, records at 20 and 40 are read. At
		// 60 only 7 bytes remain, so there are two items.
		for (int i = 0; i < size && index + XRItem.LENGTH <= data.length; i++) {
			XRItem item = new XRItem(data, index);
			index += item.getLength();
			items.add(item);
		}
	}

	/**
	 * The count written in the body; getItems().size() is the number actually read.
	 */
	public int getSize() {
		return size;
	}

	public ArrayList<XRItem> getItems() {
		return items;
	}
}
