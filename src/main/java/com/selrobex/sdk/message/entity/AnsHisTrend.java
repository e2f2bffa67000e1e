/*
 * Wraps the single HisTrendData that makes up the historical-trend body. The constructor reads the
 * head through AnswerData, then hands over the body at offset 16 together with the echoed private
 * key. HisTrendData uses that key to pick the real-time entity for the code.
 */
package com.selrobex.sdk.message.entity;

/**
 * 历史分时走势应答（772）
 * <p>
 * The request body is a ReqHisTrend (CodeInfo 8 + int32 date yyyyMMdd); its CodeInfo is also the head's
 * private key, which the server echoes and which picks the real-time entity below. The body is exactly
 * one {@link HisTrendData}; its own size field counts the points, so there is no separate count.
 * Layout (little-endian), from offset 0 of the payload:
 * <pre>
 * offset     field          size
 * 0          DataHead       16   type 772, key echoed, private key = the requested CodeInfo
 * 16         StockHistoryTrendHead, StockHistoryTrendHead.getLength(): 124 (172 under protocol 64)
 *   +0         date         4    int32, the requested date
 *   +4         preClose     4    int32, previous close
 *   +8         realTime     112 (160 under protocol 64): the entity createEntity(privateKey, data, off)
 *                                 reads from its start (YRStockRealTimeData 112, YRIndexRealTimeData 80),
 *                                 the rest zero
 *   +120       size         2    int16, number of points (+168 under protocol 64)
 *   +122       padding      2    not read
 * 140        points         size x StockCompHistoryData (StockCompHistoryData.getLength(): 20, 28 under
 *                                 protocol 64): u32 price, u32 total, float32 average price,
 *                                 int32 total buy count, int32 total sell count
 * </pre>
 * A payload that ends before a whole StockHistoryTrendHead leaves getHisTrendData() null.
 */
public class AnsHisTrend extends AnswerData {
	private HisTrendData hisTrendData;

	public AnsHisTrend(byte[] data) throws Exception {
		super(data, 0);
		// 跳过16字节的数据头；只有包头（或没有）时没有数据
		if (dataHead == null || data.length < DataHead.LENGTH + StockHistoryTrendHead.getLength()) {
			return;
		}
		// The private key is the CodeInfo that was requested. Passing it, rather than a code read
		// from the body, makes the choice of entity follow the request.
		hisTrendData = new HisTrendData(data, DataHead.LENGTH, dataHead.getPrivateKey());
	}

	public HisTrendData getHisTrendData() {
		return hisTrendData;
	}
}
