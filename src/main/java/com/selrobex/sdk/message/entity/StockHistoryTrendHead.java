/*
 * Parses the header of a history intraday reply: the request date, the previous close, and a
 * real-time snapshot built by AbstractRealTimeData.createEntity from the code info. A 2-byte count
 * follows the snapshot.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 历史分时交易信息Head协议
 */
public class StockHistoryTrendHead {
	private int requestDate;//(0,3) 4
	private int preClosePrice;//(4,7) 4
	
	private AbstractRealTimeData realTime;
	
	private short size;
	
		
	public StockHistoryTrendHead(byte[] bytes,CodeInfo codeInfo) throws Exception{
		this(bytes,0,codeInfo);
	}
	
	public StockHistoryTrendHead(byte[] bytes,int offset,CodeInfo codeInfo) throws Exception{
		int off = offset;
		requestDate = ByteArrayTool.byteArrayToInt(bytes, off);
		off += 4;
		preClosePrice = ByteArrayTool.byteArrayToInt(bytes, off);
		
		off += 4;
		realTime = AbstractRealTimeData.createEntity(codeInfo,bytes,off);
		// 跳过实时数据块，长度随协议类型而定
		if (DtkConfig.getInstance().getProtocolType() == 64) {
			off += 160;
		} else {
			off += 112;
		}
		
		size = ByteArrayUtil.byteArrayToShort(bytes, off);
	}
	
	/**
	 * Returns the header size for callers: 172 bytes under protocol type 64, otherwise 124.
	 */
	public static int getLength(){
		return DtkConfig.getInstance().getProtocolType() == 64 ? 172 : 124;
	}

	public int getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(int requestDate) {
		this.requestDate = requestDate;
	}

	public int getPreClosePrice() {
		return preClosePrice;
	}

	public void setPreClosePrice(int preClosePrice) {
		this.preClosePrice = preClosePrice;
	}

	public AbstractRealTimeData getRealTime() {
		return realTime;
	}

	public void setRealTime(AbstractRealTimeData realTime) {
		this.realTime = realTime;
	}

	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}
	
	

}
