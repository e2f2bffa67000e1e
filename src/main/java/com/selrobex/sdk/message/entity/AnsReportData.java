/*
 * Gives the general report-sort answer its own type while reusing AnsRealTime's plain parsing
 * unchanged; AnsGeneralSort extends it in the same way. The list keeps the server's sort order, so
 * index i is position begin + i of the sorted set.
 */
package com.selrobex.sdk.message.entity;

/**
 * 通用报价排序应答（515）
 * <p>
 * The request body is a ReqAnyReport: market type, begin, count, order (1 ascending / 0 descending),
 * sort flag, sort column and either the requested codes or none (then the whole market is meant).
 * The server sorts the chosen codes by the column, then answers the slice [begin, begin + count).
 * Layout (little-endian), from offset 0 of the payload:
 * <pre>
 * offset   field      size
 * 0        DataHead   16   type 515, key and private key echoed
 * 16       count      4    int32, number of records in the slice
 * 20       records    count x RealTimeData, in sorted order, back to back
 * </pre>
 * Each record is a {@link RealTimeData}: CodeInfo (8) + StockOtherData (24; 36 under protocol type 64)
 * + the entity AbstractRealTimeData.createEntity picks from the code type (YRStockRealTimeData 112 for
 * stocks, YRIndexRealTimeData 80 for index kinds 0/14). Under protocol 0 a stock record is 144 bytes,
 * an index record 112. The step is each parsed record's getLength(); the body is that of a plain
 * AnsRealTime, whose parsing this shares.
 */
public class AnsReportData extends AnsRealTime {

	/**
	 * Delegates to AnsRealTime(byte[]), so the head must begin at offset 0, and the records are
	 * always read in the plain form, never the extended one.
	 */
	public AnsReportData(byte[] data) throws Exception {
		super(data);
	}
}
