/*
 * Gives the extended general-sort answer its own type but inherits all of its parsing. The
 * constructor hands the whole payload to AnsReportData, which reads it as a plain AnsRealTime from
 * offset 0. Records keep the server's sorted order, so list index i is position begin + i of the
 * sorted market.
 */
package com.selrobex.sdk.message.entity;

/**
 * 拓展版通用排序应答（517）
 * <p>
 * The request body is a ReqGeneralSort (8 bytes): u16 market type, u16 count (at most 999),
 * u16 sort type (column), u16 begin. The server sorts the market's codes by the column and answers
 * the slice [begin, begin + count). Layout (little-endian), from offset 0 of the payload:
 * <pre>
 * offset   field      size
 * 0        DataHead   16   type 517, key and private key echoed
 * 16       count      4    int32, number of records in the slice
 * 20       records    count x RealTimeData, in sorted order, back to back
 * </pre>
 * Each record is a {@link RealTimeData}: CodeInfo (8) + StockOtherData (24; 36 under protocol type 64)
 * + the entity AbstractRealTimeData.createEntity picks from the code type (YRStockRealTimeData 112 for
 * stocks, YRIndexRealTimeData 80 for index kinds 0/14). Under protocol 0 a stock record is 144 bytes,
 * an index record 112. The step is each parsed record's getLength().
 */
public class AnsGeneralSort extends AnsReportData {

	/**
	 * There is no start parameter: the 16-byte head must begin at offset 0 of data.
	 */
	public AnsGeneralSort(byte[] data) throws Exception {
		super(data);
	}
}
