/*
 * Parses the lead-indicator answer into a list of StockLeadData points in wire order, moving 16
 * bytes per point after the count.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 领先指标应答（1794）
 * <p>
 * The request body is one CodeInfo, also sent as the head's private key. Layout (little-endian),
 * from offset 0 of the payload:
 * <pre>
 * offset   field      size
 * 0        DataHead   16   type 1794, key and private key echoed
 * 16       count      4    int32, number of points
 * 20       points     count x StockLeadData (16 bytes, any protocol type):
 *                       u32 price, u32 total, i16 lead, i16 rise trend, i16 fall trend, 2 bytes alignment
 * </pre>
 */
public class AnsLeadData extends AnswerData {
	// 记录数
	private int size;
	private List<StockLeadData> leadData = new ArrayList<StockLeadData>();

	public AnsLeadData(byte[] data) throws Exception {
		super(data, 0);
		// 跳过16字节的数据头
		int index = DataHead.LENGTH;
		// A payload with no count leaves size 0 and the list empty but not null.
		if (data == null || data.length < index + 4) {
			return;
		}
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		// The starting capacity is capped by the bytes left, so a huge count cannot preallocate a
		// large list. A negative count such as -5 gives capacity 0, and the loop never runs.
		leadData = new ArrayList<StockLeadData>(Math.max(0, Math.min(size, data.length - index)));
		for (int i = 0; i < size; i++) {
			leadData.add(new StockLeadData(data, index));
			index += StockLeadData.LENGTH;
		}
	}

	public int getSize() {
		return size;
	}

	public List<StockLeadData> getLeadData() {
		return leadData;
	}
}
