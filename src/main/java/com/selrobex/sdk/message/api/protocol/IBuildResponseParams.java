/*
 * Declares the parsers that turn a raw server answer, typed only as AnsInterface, into the answer
 * class for its kind of request. Every parser may throw, so the caller must handle a malformed or
 * unexpected answer itself. disposeData is the one method that works on an answer that is already
 * parsed.
 */
package com.selrobex.sdk.message.api.protocol;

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

/**
 * Parses the server's answers into typed answer objects.
 */
public interface IBuildResponseParams {

	/**
	 * buildRealTimeInfo and buildRealTimeExtInfo both yield AnsRealTime, so the two kinds of
	 * request share one answer class.
	 */
	AnsRealTime buildRealTimeInfo(AnsInterface response) throws Exception;

	AnsRealTime buildRealTimeExtInfo(AnsInterface response) throws Exception;

	AnsReportData buildReportSortInfo(AnsInterface response) throws Exception;

	AnsGeneralSort buildGeneralSortInfo(AnsInterface response) throws Exception;

	AnsTrendData buildTrendInfo(AnsInterface response) throws Exception;

	AnsTrendExtData buildTrendExtInfo(AnsInterface response) throws Exception;

	AnsLeadData buildTrendLeadInfo(AnsInterface response) throws Exception;

	AnsHisTrend buildHistoryTrendInfo(AnsInterface response) throws Exception;

	AnsFinanceData buildFinanceInfo(AnsInterface response) throws Exception;

	AnsStockTick buildLimitTickInfo(AnsInterface response) throws Exception;

	AnsTransSearch buildTranSearchInfo(AnsInterface response) throws Exception;

	/**
	 * Returns the general AnswerData type rather than a specific answer class.
	 */
	AnswerData buildKLineInfo(AnsInterface response) throws Exception;

	/**
	 * Takes a parsed AnsDayData and a period, returns an AnsDayData, and declares no exception.
	 */
	AnsDayData disposeData(AnsDayData dsDays, int nPeriod);

	AnsSimpleFile buildExRightInfo(AnsInterface response) throws Exception;

	AnsSeverCalculate buildServerCalcInfo(AnsInterface response) throws Exception;

	AnsHQColValue buildHQColInfo(AnsInterface response) throws Exception;

	AnsStockBaseData buildStockInfo(AnsInterface response) throws Exception;

	/**
	 * Note the names: buildStockTick yields AnsVirtualAuction, whereas buildLimitTickInfo yields
	 * AnsStockTick.
	 */
	AnsVirtualAuction buildStockTick(AnsInterface response) throws Exception;

	AnsMarketEvent buildMarketEvent(AnsInterface response) throws Exception;
}
