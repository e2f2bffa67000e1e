/*
 * Uses the same layout as RealTimeData, preceded by a 2-byte size and a 2-byte version. The body
 * is decoded by createEntity with its extra flag set to true.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

/**
 * 数据依次为:
 * 字段名称		占用字节数
 * size         2
 * version		2
 * codeInfo		8
 * stockOther
 * realTime
 */
public class RealTimeExtData extends RealTimeData{
	private short size;
	private short version;

	public RealTimeExtData() {
		super();
	}

	public RealTimeExtData(byte[] data) throws Exception {
		this(data, 0);
	}

	public RealTimeExtData(byte[] data, int start_pos) throws Exception {
		// Calls the parent's no-argument constructor so the parent does not parse the buffer
		// itself. The parts are decoded here at offsets shifted by the 4 header bytes and stored
		// through the setters.
		super();
		int start = start_pos;
		this.size = ByteArrayTool.byteArrayToShort(data, start);
		start += 2;
		this.version = ByteArrayTool.byteArrayToShort(data, start);
		start += 2;
		CodeInfo codeInfo = new CodeInfo(data, start);
		setCodeInfo(codeInfo);
		start += CodeInfo.LENGTH;
		setOtherData(new StockOtherData(data,start));
		start += StockOtherData.getLength();
		setRealTimeData(AbstractRealTimeData.createEntity(codeInfo, data, start, true));
	}

	public short getSize() {
		return size;
	}

	public short getVersion() {
		return version;
	}
	@Override
	public int getLength() {
		// Adds the 4 header bytes to the parent's sum.
		return 4 + super.getLength();
	}
}
