/*
 * Parses the real-time quote answers into RealTimeData records, plain or extended as the
 * supportTrans flag chooses, then fills each record's complement from the code table. The
 * one-argument constructor is the plain form at offset 0, which AnsReportData and AnsGeneralSort
 * use. Both steps run inside the constructor in that order, so a returned object already carries
 * its complements.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时行情应答（513、2561 推送；扩展行情 527、2575 推送）
 * <p>
 * Layout (all numbers little-endian), from offset start of the payload:
 * <pre>
 * offset          field      size
 * start           DataHead   16   type 513/2561 (plain) or 527/2575 (ext), key and private key echoed
 * start+16        count      4    int32, number of records that follow
 * start+20        records    count records back to back, no padding between them
 * </pre>
 * Plain answers (513, 2561; constructor without supportTrans, or supportTrans false): each record is a
 * {@link RealTimeData}: CodeInfo (8) + StockOtherData (StockOtherData.getLength(): 24, 36 under
 * protocol type 64) + the entity AbstractRealTimeData.createEntity(codeInfo, data, off) picks from the
 * record's code type, e.g. YRStockRealTimeData (112) for 4353/4609/4367/4614, YRIndexRealTimeData (80)
 * for 4352/4608. Under protocol 0 a stock record is 8 + 24 + 112 = 144 bytes, an index record
 * 8 + 24 + 80 = 112.
 * <p>
 * Ext answers (527, 2575; supportTrans true): each record is a {@link RealTimeExtData}: u16 size,
 * u16 version (both only skipped), CodeInfo (8), StockOtherData (24), then the ext entity
 * createEntity(codeInfo, data, off, true) picks: StockRealTimeExt (u16 size, u16 version,
 * YRStockRealTimeData 112, StockRealTimeExt_Other 20, or 36 when its version is 2) for stocks;
 * IndexRealTimeExt (always 136: u16 size, u16 version, a 112-byte block whose first 80 bytes are
 * YRIndexRealTimeData, StockRealTimeExt_Other 20; send its version other than 2) for index kinds 0/14.
 * For market 0x1000 kinds 15 and 6 (except 4614) StockRealTimeExt also reads a YRStockAfterRealTimeExt
 * block when its version is not 2 and bytes follow, so send version 2 for those codes.
 * Under protocol 0 an ext stock record is 4 + 8 + 24 + (4 + 112 + 20) = 172 bytes (188 with entity
 * version 2), an ext index record 4 + 8 + 24 + 136 = 172.
 * <p>
 * The step from one record to the next is always the parsed record's getLength(), so every length
 * above follows DtkConfig's protocol type at run time. After parsing, each record gets its code's
 * RealTimeComplement from the code table (CommUtil.settingNeedCalc).
 */
public class AnsRealTime extends AnswerData {
	// 记录数
	private int size;
	/**
	 * Initialised here so getRealTimeData never returns null, even when the constructor returns
	 * early.
	 */
	private List<RealTimeData> realTimeData = new ArrayList<RealTimeData>();

	public AnsRealTime(byte[] data) throws Exception {
		this(data, 0, false);
	}

	public AnsRealTime(byte[] data, int start, boolean supportTrans) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// A payload without a count (head only, or none) is an answer with no quotes.
		if (data == null || data.length < index + 4) {
			return;
		}
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		// The starting capacity is capped by the bytes left, so a large or negative count cannot
		// preallocate a big list.
		realTimeData = new ArrayList<RealTimeData>(Math.max(0, Math.min(size, data.length - index)));
		for (int i = 0; i < size; i++) {
			// Each record works out its own length from its code type, so one list can mix stock
			// and index records of different sizes. Under protocol 0, a stock record followed by
			// an index record moves index from start+20 to start+164, then to start+276.
			RealTimeData record = supportTrans ? new RealTimeExtData(data, index) : new RealTimeData(data, index);
			index += record.getLength();
			realTimeData.add(record);
		}
		// Runs only after the loop has finished, so every code is known. An empty list returns
		// before CommUtil is called.
		attachComplements();
	}

	/**
	 * 补充计算字段：按代码从码表取 RealTimeComplement。
	 */
	private void attachComplements() {
		if (realTimeData.isEmpty()) {
			return;
		}
		String[] codes = new String[realTimeData.size()];
		for (int i = 0; i < codes.length; i++) {
			// codes[i] belongs to realTimeData.get(i); settingNeedCalc receives the two in this
			// matching order.
			codes[i] = realTimeData.get(i).getCode();
		}
		CommUtil.settingNeedCalc(codes, realTimeData);
	}

	public int getSize() {
		return size;
	}

	public List<RealTimeData> getRealTimeData() {
		return realTimeData;
	}
}
