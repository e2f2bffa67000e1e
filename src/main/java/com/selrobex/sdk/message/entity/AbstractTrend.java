package com.selrobex.sdk.message.entity;

import java.util.List;

/**
 * 分时数据抽象类<br>
 * <pre>1、“分时”数据具有“实时”性，实时数据也包含其中<br>
 * 2、包含实时价格表的”实时的“分时价格表</pre>
 *
 */
public abstract class AbstractTrend extends AnswerData{
	/** 分时成交量 */
	protected List<PriceVolItem> priceVolItems = null;
	/** 股实时的数据 */
    protected AbstractRealTimeData realTime;
    /** 是否数据有了改变 */
    protected boolean ischanged = false;

	/**
	 * 取得价格级别表
	 */
	public List<PriceVolItem> getPriceVolItems() {
		// Null until setPriceVolItems is called. The stored list is returned as is, so callers
		// share that instance.
		return priceVolItems;
	}

	/**
	 * @param priceVolItems
	 *            the priceVolItems to set
	 */
	public void setPriceVolItems(List<PriceVolItem> priceVolItems) {
		this.priceVolItems = priceVolItems;
	}

	/**
	 * 取得实时数据
	 */
	public AbstractRealTimeData getStockRealTime() {
		return realTime;
	}

	/**
	 * @param realTime
	 *            the realTime to set
	 */
	public void setRealTime(AbstractRealTimeData realTime) {
		this.realTime = realTime;
	}
}
