/*
 * Turns reply packets from the quote server into typed result objects. Most methods accept an
 * AnsInterface, return null unless it is an AnswerData with a stream, and otherwise hand the raw
 * stream to the matching parser constructor, letting its exceptions propagate. K-line replies take
 * a longer path: buildKLineInfo parses them into AnsDayData and removes the 12000 offset that
 * BuildRequestParams adds to the header key. disposeData then uses the remaining key to merge bars
 * into quarters (208) or years (224) through disposeSpecialData and isDataEnd.
 */
package com.selrobex.sdk.message.api;

import com.selrobex.sdk.message.api.protocol.AnsInterface;
import com.selrobex.sdk.message.api.protocol.IBuildResponseParams;
import com.selrobex.sdk.message.entity.AnsDayData;
import com.selrobex.sdk.message.entity.AnsFinanceData;
import com.selrobex.sdk.message.entity.AnsGeneralSort;
import com.selrobex.sdk.message.entity.AnsHQColValue;
import com.selrobex.sdk.message.entity.AnsHisTrend;
import com.selrobex.sdk.message.entity.AnsLeadData;
import com.selrobex.sdk.message.entity.AnsMarketEvent;
import com.selrobex.sdk.message.entity.AnsRealTime;
import com.selrobex.sdk.message.entity.AnsReportData;
import com.selrobex.sdk.message.entity.AnsSeverCalculate;
import com.selrobex.sdk.message.entity.AnsSimpleFile;
import com.selrobex.sdk.message.entity.AnsStockBaseData;
import com.selrobex.sdk.message.entity.AnsStockTick;
import com.selrobex.sdk.message.entity.AnsTransSearch;
import com.selrobex.sdk.message.entity.AnsTrendData;
import com.selrobex.sdk.message.entity.AnsTrendExtData;
import com.selrobex.sdk.message.entity.AnsVirtualAuction;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.entity.StockCompDayDataEx;

import java.util.ArrayList;

public class BuildResponseParams implements IBuildResponseParams{

	/****************************************** 以下为基础数据响应的请求包 **********************************************/
	/**
	 * Build构件请求实时行情数据包
	 * @param response 响应接口
	 * @return 实时行情请求的响应包
	 */
	@Override
	public AnsRealTime buildRealTimeInfo(AnsInterface response) throws Exception  {
		// The instanceof test also rejects null, so a null response returns null here.
		if (!(response instanceof AnswerData))
		{
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		// A packet of the wrong type and a missing stream both give null, so callers cannot tell
		// the two apart.
		if(answerData == null || answerData.getStream() == null) return null;
		return new AnsRealTime(answerData.getStream());
	}

	/**
	 * 获取实时拓展行情数据包
	 * @param response
	 * @return
	 */
	@Override
	public AnsRealTime buildRealTimeExtInfo(AnsInterface response) throws Exception{
		if (!(response instanceof AnswerData))
		{
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		// Passes offset 0 and the flag true to AnsRealTime, where buildRealTimeInfo uses the
		// one-argument constructor.
		return new AnsRealTime(answerData.getStream(),0,true);
	}
	
	/**
	 * 通用报价列表排序基础接口数据解析
	 * @param response 报价排序接口响应包
	 * @return 对应的排序数据
	 */
	@Override
	public AnsReportData buildReportSortInfo(AnsInterface response) throws Exception {	
		if (!(response instanceof AnswerData))
		{
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsReportData(answerData.getStream());
	}
	
	/**
	 * 拓展版通用报价排序
	 * @param response
	 * @return
	 */
	@Override
	public AnsGeneralSort buildGeneralSortInfo(AnsInterface response) throws Exception{
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsGeneralSort(answerData.getStream());
	}
	/**
	 * 当日走势图数据返回解析
	 * @param response 走势图响应包
	 * @return 走势图接口数据包
	 */
	@Override
	public AnsTrendData buildTrendInfo(AnsInterface response) throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsTrendData(answerData.getStream());
	}

	/**
	 * 当日拓展走势图数据返回解析
	 * @param response 拓展走势图响应包
	 * @return 走势图接口拓展数据包
	 */
	@Override
	public AnsTrendExtData buildTrendExtInfo(AnsInterface response) throws Exception{
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsTrendExtData(answerData.getStream());
	}
	/**
	 * 盘前集合竞价数据响应包解析
	 * @param response AnswerData响应包
	 * @return 盘前集合竞价数据包
	 */
	@Override
	public AnsLeadData buildTrendLeadInfo(AnsInterface response) throws Exception{
		if (!(response instanceof AnswerData))
		{
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsLeadData(answerData.getStream());
	}
	/**
	 * 历史走势请求包返回，所有历史走势数据信息
	 * @param response 历史走势数据响应包
	 * @return 历史走势接口数据包
	 */
	@Override
	public AnsHisTrend buildHistoryTrendInfo(AnsInterface response) throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsHisTrend(answerData.getStream());
	}
	
	/**
	 * 财务数据构件
	 * @param response
	 * @return
	 */
	@Override
	public AnsFinanceData buildFinanceInfo(AnsInterface response) throws Exception{
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsFinanceData(answerData.getStream(), 0);
	}
	
	@Override
	public AnsStockTick buildLimitTickInfo(AnsInterface response) throws Exception{
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsStockTick(answerData.getStream());
	}
	
	/**
	 * 分笔逐笔复用接口
	 * @param response
	 * @return 返回成交查询的数据接口
	 * @throws Exception
	 */
	@Override
	public AnsTransSearch buildTranSearchInfo(AnsInterface response)throws Exception{
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsTransSearch(answerData.getStream());
	}
	
	/**
	 * K线数据响应包解析
	 * @param response
	 * @return K线数据包
	 */
	@Override
	public AnswerData buildKLineInfo(AnsInterface response) throws Exception{
		//已解析的K线数据直接处理
		if (response instanceof AnsDayData){
			// An AnsDayData that is already parsed skips stream parsing and goes straight to
			// merging, with period 0 so that its own header key decides.
			return disposeData((AnsDayData)response, 0);
		}
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		try{
			//包头作为K线的参数再度传给解析数据内部
			AnsDayData ansData = null;
			// With a header, the parser receives it and its key is reduced by 12000, turning 12208
			// back into 208; without one, the two-argument constructor is used and no key
			// adjustment is made.
			if(answerData.getDataHead()!=null){
				ansData = new AnsDayData(answerData.getStream(), 0, true, answerData.getDataHead());
				ansData.getDataHead().setKey(ansData.getDataHead().getKey()-12000);
			}else{
				ansData = new AnsDayData(answerData.getStream(), true);
			}
			return disposeData(ansData, 0);
		}catch(Exception e){
			// A parse failure is printed and returned as null instead of being thrown, unlike the
			// other builders.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Merges consecutive bars into one bar per bucket. A bucket takes its open price from its
	 * first bar, its close price and date from its last, the highest high and lowest low, and sums
	 * of volume, money and both ATP values. Null entries are skipped, and null or empty input
	 * yields an empty list. With period 208, dates 20230105, 20230320 and 20230403 give two bars
	 * dated 20230320 and 20230403.
	 */
	private ArrayList<StockCompDayDataEx> disposeSpecialData(int nperiod,  ArrayList<StockCompDayDataEx> data){
		ArrayList<StockCompDayDataEx> ckeys = new ArrayList<StockCompDayDataEx>();
		StockCompDayDataEx ckey;
		if (data != null && data.size() > 0) {
			int nIndex = 0;
			// 当前区间内已合并的条数
			int nCount = 0;
			long lastDate = 0;
			// bReset keeps the first non-null bar from being compared against the starting
			// lastDate of 0, so it always opens a bucket.
			boolean bReset = true;
			for(int i = 0; i < data.size(); i++){
				StockCompDayDataEx temp = data.get(i);
				if(temp == null) continue;
				if(!(bReset) && isDataEnd(nperiod, lastDate, temp.getDate()))
					nCount = 0;
				bReset = false;
				if (nCount == 0) {
					ckey = new StockCompDayDataEx();
					ckey.setDate(temp.getDate());
					ckey.setTotal(temp.getTotal());
					ckey.setMoney(temp.getMoneyValue());
					ckey.setClosePrice(temp.getClosePrice());
					ckey.setMinPrice(temp.getMinPrice());
					ckey.setMaxPrice(temp.getMaxPrice());
					ckey.setOpenPrice(temp.getOpenPrice());
					ckey.setBigTag(temp.isBigTag());
					ckey.setmATPTotal(temp.getATPTotal());
					ckey.setmATPMoney(temp.getATPMoney());
					// lastDate keeps the first date of the current bucket, since it is set only
					// when a bucket opens, so every later bar is compared with that opening date.
					lastDate = temp.getDate();
					ckeys.add(ckey);
					nIndex = ckeys.size() - 1;
				} else {
					ckey = ckeys.get(nIndex);
					if(ckey.getMaxPrice() < temp.getMaxPrice()){
						ckey.setMaxPrice(temp.getMaxPrice());
					}
					if(ckey.getMinPrice() > temp.getMinPrice()){
						ckey.setMinPrice(temp.getMinPrice());
					}
					ckey.setClosePrice(temp.getClosePrice());
					ckey.setMoney(ckey.getMoneyValue() + temp.getMoneyValue());
					ckey.setTotal(ckey.getTotal() + temp.getTotal());
					ckey.setmATPMoney(ckey.getATPMoney() + temp.getATPMoney());
					ckey.setmATPTotal(ckey.getATPTotal() + temp.getATPTotal());
					ckey.setDate(temp.getDate());
				}
				nCount++;
			}
		}
		return ckeys;
	}

	/**
	 * Treats dates as yyyymmdd numbers. A different year always ends a bucket, and for period 208
	 * a different quarter does too, computed as (month - 1) / 3 + 1, so month 3 gives quarter 1
	 * and month 4 gives quarter 2. Any other period, 224 included, splits on year only.
	 */
	private boolean isDataEnd(int nPeriod, long lastDate, long curDate) {
		long nLastYear = lastDate / 10000;
		long nCurYear = curDate /10000;
		if (nLastYear != nCurYear) {
			return true;
		}
		if (nPeriod == 208) {
			// 按季度聚合，如果季度相同则属于同一范围
			lastDate = lastDate % 10000;
			long nLastQuarter = (lastDate / 100 - 1) / 3 + 1;
			curDate = curDate % 10000;
			long nCurQuarter = (curDate / 100 -1) / 3 + 1;
			if (nCurQuarter != nLastQuarter) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Changes dsDays in place and returns the same object, so holders of the original see the
	 * merged bars.
	 */
	@Override
	public AnsDayData disposeData(AnsDayData dsDays, int nPeriod) {
		DataHead dsHead = dsDays.getDataHead();
		if (dsHead != null) {
			//未指定周期时使用包头的key
			if(nPeriod == 0){
				nPeriod = dsHead.getKey();
			}
			
			switch (nPeriod) {
			case 208:// 按季度聚合
				dsDays.setData(disposeSpecialData(nPeriod, dsDays.getData()));
				break;
			case 224:// 按年聚合
				dsDays.setData(disposeSpecialData(nPeriod, dsDays.getData()));
				break;
			default:
				break;
			}
		}
		return dsDays;
	}
	
	/**
	 * 除权数据获取返回包
	 * @param response 除权数据响应包
	 * @return 除权数据接口包
	 */
	@Override
	public AnsSimpleFile buildExRightInfo(AnsInterface response) throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsSimpleFile(answerData.getStream(), 0);
	}

	/**
	 * 服务器计算数据的返回包
	 * @param response 服务器计算数据包
	 * @return 服务器计算响应数据包
	 */
	@Override
	public AnsSeverCalculate buildServerCalcInfo(AnsInterface response) throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsSeverCalculate(answerData.getStream(), 0);
	}

	/**
	 * 行情数据的响应包解析
	 * @param response 行情数据响应包
	 * @return 行情数据响应包
	 */
	@Override
	public AnsHQColValue buildHQColInfo(AnsInterface response) throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsHQColValue(answerData.getStream(), 0);
	}

	/**
	 * 股票信息的响应包解析
	 * @param response 股票信息响应数据包
	 * @return 股票信息响应数据包
	 */
	@Override
	public AnsStockBaseData buildStockInfo(AnsInterface response)throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsStockBaseData(answerData.getStream(), 0);
	}

	/**
	 * 集合竞价走势的响应包解析
	 * @param response 集合竞价走势响应包数据
	 * @return 集合竞价走势响应包
	 */
	@Override
	public AnsVirtualAuction buildStockTick(AnsInterface response)throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsVirtualAuction(answerData.getStream(), 0);
	}

	/**
	 * 大盘大手笔/成交异动
	 * @return
	 */
	@Override
	public AnsMarketEvent buildMarketEvent(AnsInterface response)throws Exception {
		if (!(response instanceof AnswerData)){
			return null;
		}
		AnswerData answerData = (AnswerData)response;
		if (answerData == null || answerData.getStream() == null) return null;
		return new AnsMarketEvent(answerData.getStream(), 0);
	}

	
}
