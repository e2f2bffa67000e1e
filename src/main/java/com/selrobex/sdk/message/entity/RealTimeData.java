/*
 * Decodes a real-time quote laid out as a CodeInfo, then a StockOtherData block, then a quote
 * body. AbstractRealTimeData.createEntity picks the body's concrete type from the decoded code
 * info. The financial indicator entity is not read from the bytes and is set only through its
 * setter.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.CommData;
import com.selrobex.sdk.message.use.FinancialZEntity;

public class RealTimeData extends CommData {

	private CodeInfo codeInfo;
	private StockOtherData otherData;
	private AbstractRealTimeData realTimeData;
	private FinancialZEntity financialZEntity;//财务指标

	public RealTimeData() {
		super();
	}

	public RealTimeData(byte[] data) throws Exception {
		this(data, 0);
	}

	public RealTimeData( byte[] data, int start_pos) throws Exception {
		super();
		int start = start_pos;
		this.codeInfo = new CodeInfo(data, start);
		start += CodeInfo.LENGTH;
		this.otherData = new StockOtherData(data,start);
		start += StockOtherData.getLength();
		// The body is built last because it needs the parsed codeInfo and starts right after the
		// two fixed-size blocks.
		this.realTimeData = AbstractRealTimeData.createEntity(this.codeInfo,data,start);
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public StockOtherData getOtherData() {
		return otherData;
	}

	public void setOtherData(StockOtherData otherData) {
		this.otherData = otherData;
	}

	public AbstractRealTimeData getData() {
		return realTimeData;
	}

	public void setRealTimeData(AbstractRealTimeData realTimeData) {
		this.realTimeData = realTimeData;
	}

	public FinancialZEntity getFinancialZEntity() {
		return financialZEntity;
	}

	public void setFinancialZEntity(FinancialZEntity financialZEntity) {
		this.financialZEntity = financialZEntity;
	}

	/**
	 * Sums the three parts. The body length comes from the entity itself, so realTimeData must be
	 * non-null here.
	 */
	public int getLength() {
		int len = realTimeData.getLength();
		return CodeInfo.LENGTH + StockOtherData.getLength() + len;
	}

	@Override
	public String getCode() {
		// Returns null when no code info has been set, such as after the no-argument constructor.
		if(getCodeInfo() != null){
			return  getCodeInfo().getCode();
		}
		return null;
	}
}
