/*
 * Builds a report request for one market: paging start and count, sort order, sort flag and sort
 * column, then an optional list of CodeInfo entries serialized after a 16-byte header. The size
 * field tracks the list only through setReportDatas and addReportDatas, so list changes should go
 * through those methods.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

public class ReqAnyReport implements IQuoteRequest
{
	private short    marketType;    /*     请求市场 */
	private short    begin;         /*     起始下标,0-开始    */
	private short	 count;         /*     最大请求数量 */
	private byte	 order;         /*     排序方式 */
	private byte     sortFlag;      /*     请求要求对方排序      1：是 0：否*/
	private int      colId;         /*     排序列号 */
	private short    size;
	/**
	 * Stays null until setReportDatas or addReportDatas supplies entries; getLength and
	 * toByteArray both handle the null case.
	 */
	ArrayList<CodeInfo>  reportDatas = null;
	
	public byte getSortFlag() {
		return sortFlag;
	}

	public void setSortFlag(byte sortFlag) {
		this.sortFlag = sortFlag;
	}

	public short getMarketType() {
		return marketType;
	}

	public void setMarketType(short marketType) {
		this.marketType = marketType;
	}

	public short getBegin() {
		return begin;
	}

	public void setBegin(short begin) {
		this.begin = begin;
	}

	public short getCount() {
		return count;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public byte getOrder() {
		return order;
	}

	public void setOrder(byte order) {
		this.order = order;
	}

	public int getColId() {
		return colId;
	}

	public void setColId(int colId) {
		this.colId = colId;
	}

	public short getSize() {
		return size;
	}

	public ArrayList<CodeInfo> getReportDatas() {
		return reportDatas;
	}

	/**
	 * A null argument is ignored, leaving the previous list and size in place.
	 */
	public void setReportDatas(ArrayList<CodeInfo> reportDatas) {
		if(reportDatas!=null)
		{
			this.reportDatas=reportDatas;
			this.size= (short) reportDatas.size();
		}
	}
	
	public void addReportDatas(CodeInfo data)
	{
		if(null==reportDatas)
			reportDatas=new ArrayList<CodeInfo>();
		reportDatas.add(data);
		this.size++;
	}
	
	
	@Override
	public void check()
			throws Exception
	{
	}

	@Override
	public int getLength()
	{
		// The header is 2 + 2 + 2 + 1 + 1 + 4 bytes, plus a 4-byte slot for size, for 16 in total.
		int sum=16;
		// Each entry adds its own getLength. A null list instead reserves 8 extra bytes, while an
		// empty list adds nothing, so the two cases give 24 and 16 bytes.
		if(null!=reportDatas)
			for(int i=0;i<reportDatas.size();i++)
				sum+=reportDatas.get(i).getLength();
		else
			sum+=8;
		return  sum;
	}

	@Override
	public byte[] toByteArray()
	{
		int pos=0;
		// The buffer is sized by getLength so it matches what the code below writes. Bytes that
		// are never written, including the 8 reserved when no list is set, stay zero.
		byte[] bytes=new byte[getLength()];
		System.arraycopy(ByteArrayUtil.shortToByteArray(marketType), 0, bytes, pos, 2); pos+=2;
		System.arraycopy(ByteArrayUtil.shortToByteArray(begin), 0, bytes, pos, 2); pos+=2;
		System.arraycopy(ByteArrayUtil.shortToByteArray(count), 0, bytes, pos, 2); pos+=2;
		bytes[pos++]=order;
		bytes[pos++]=sortFlag;
		System.arraycopy(ByteArrayUtil.intToByteArray(colId), 0, bytes, pos, 4); pos+=4;
		// The size field occupies a 4-byte slot in the header, so pos moves by 4 before the
		// entries are written.
		System.arraycopy(ByteArrayUtil.intToByteArray(size), 0, bytes, pos, 2); pos+=4;
		if(null!=reportDatas)
			for(int i=0;i<reportDatas.size();i++)
			{
				CodeInfo data=reportDatas.get(i);
				System.arraycopy(data.toByteArray(), 0, bytes, pos, data.getLength());
				pos+=data.getLength();		
			}
		return bytes;
	}
	
	
}
