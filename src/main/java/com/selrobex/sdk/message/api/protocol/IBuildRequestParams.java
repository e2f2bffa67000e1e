/*
 * Declares one builder per kind of quote request; implementations turn request beans, code lists
 * or plain parameters into a packet for the connection. Most return an AskData, while
 * buildRealTime, buildRealTimeExt and buildKLine return the wider IQuoteRequest type.
 */
package com.selrobex.sdk.message.api.protocol;

import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.ReqDateMarketEvent;
import com.selrobex.sdk.message.entity.ReqHisTrend;
import com.selrobex.sdk.message.entity.ReqLimitTick;
import com.selrobex.sdk.message.entity.ReqMarketMonitor;
import com.selrobex.sdk.message.entity.ReqTransSearch;
import com.selrobex.sdk.message.use.Stock;

import java.util.ArrayList;

/**
 * Builds the request packets the app sends.
 */
public interface IBuildRequestParams {

	IQuoteRequest buildRealTime(ArrayList<IQuoteRequest> reqArray);

	/**
	 * RequestScheduler recognises this batch by the detail count KEY_REAL_TIME_FINANCE and routes
	 * its answers to RealTimeHandler.
	 */
	IQuoteRequest buildRealTimeExt(ArrayList<IQuoteRequest> reqArray);

	AskData buildAutoPushRealTime(ArrayList<IQuoteRequest> reqArray);

	AskData buildAutoPushRealTimeExt(ArrayList<IQuoteRequest> reqArray);

	AskData buildMarketEventPush(ReqMarketMonitor reqBean);

	AskData buildMarketDateMarketEvent(ReqDateMarketEvent reqBean);

	AskData buildCancelAutoPush();

	AskData buildCancelAutoPushExt();

	AskData buildReportSort(short reqMarketType, int colId, int nReqBegin, int nReqCount, boolean bAZ, ArrayList<CodeInfo> reportDatas);

	/**
	 * Same as the overload above, with one extra byte, nforder.
	 */
	AskData buildReportSort(short reqMarketType, int colId, int nReqBegin, int nReqCount, boolean bAZ, byte nforder, ArrayList<CodeInfo> reportDatas);

	AskData buildGeneralSortEx(short marketType, short columnid, int startIndex, int requestCount);

	AskData buildTrend(IQuoteRequest request);

	AskData buildTrendEx(IQuoteRequest request);

	AskData buildTrendLead(IQuoteRequest request);

	AskData buildHistoryTrend(ReqHisTrend hisTrendReq);

	AskData buildFinance(ArrayList<IQuoteRequest> reqArray);

	AskData buildLimitTick(ReqLimitTick limitReq);

	AskData buildTickSearch(ReqTransSearch searchReq);

	/**
	 * Takes the stock and its settings as separate values rather than a request bean, with
	 * beginPos and endPos as longs.
	 */
	IQuoteRequest buildKLine(Stock stock, short ksKey, short remitMode, int ExrightOrFq, int askDay, long beginPos, long endPos);

	AskData buildExRightData(ArrayList<IQuoteRequest> reqArray);

	AskData buildHQColValueData(IQuoteRequest codeInfo);

	AskData buildServerCalcData(ArrayList<IQuoteRequest> reqArray);

	AskData buildStockInfoData(ArrayList<IQuoteRequest> reqArray);

	AskData buildBeforeStockTickData(IQuoteRequest codeinfo);
}
