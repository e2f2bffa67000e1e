/*
 * Builds the outgoing request packets of the quote protocol: each method creates an AskData, gives
 * it a DataHead whose type selects the server function, and attaches the caller's request objects
 * as its body. Requests that need a second packet are wrapped in a SuccessionAskData that holds
 * two AskData packets under one custom key, as the extended real-time request and the K-line
 * request with a non-zero remit mode do. K-line requests put 12000 plus the period number plus the
 * remit mode in the header key, which BuildResponseParams subtracts again to decide how to merge
 * the returned bars. Several methods change the request objects they are given before attaching
 * them.
 */
package com.selrobex.sdk.message.api;

import com.selrobex.sdk.message.api.protocol.IBuildRequestParams;
import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.client.RequestScheduler;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.entity.ReqAnyReport;
import com.selrobex.sdk.message.entity.ReqDataRange;
import com.selrobex.sdk.message.entity.ReqDateMarketEvent;
import com.selrobex.sdk.message.entity.ReqDayData;
import com.selrobex.sdk.message.entity.ReqGeneralSort;
import com.selrobex.sdk.message.entity.ReqHisTrend;
import com.selrobex.sdk.message.entity.ReqLimitTick;
import com.selrobex.sdk.message.entity.ReqMarketMonitor;
import com.selrobex.sdk.message.entity.ReqRangDayData;
import com.selrobex.sdk.message.entity.ReqTransSearch;
import com.selrobex.sdk.message.entity.SuccessionAskData;
import com.selrobex.sdk.message.use.Stock;
import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.CommUtil;

import java.util.ArrayList;

/**
 * Has no fields; every method builds new packets from its arguments alone.
 */
public class BuildRequestParams implements IBuildRequestParams {

	/**
	 * 请求数据头之上的各种实时行情请求
	 * @param reqArray 请求内容列表
	 * @return 全部实时行情接口请求包
	 */
	@Override
	public IQuoteRequest buildRealTime(ArrayList<IQuoteRequest> reqArray) {
		// 声明，请求数据包
		AskData askData = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		// 创建请求包的类型
		head.setType(513);
		askData.setDataHead(head);
		// 添加证券代码
		askData.setRequestData(reqArray);
		return askData;
	}

	/**
	 * 请求数据头之上的各种实时拓展行情请求
	 * @param reqArray 请求内容列表
	 * @return 全部实时拓展行情接口请求包
	 */
	@Override
	public IQuoteRequest buildRealTimeExt(ArrayList<IQuoteRequest> reqArray) {
		// Groups two packets under one custom key, a type 527 request with operator 1 and a type
		// 1036 request, the same type buildFinance uses, and both carry the same reqArray.
		SuccessionAskData lastAsk = new SuccessionAskData();
		//拓展行情带财务数据，设置自定义key为14100
		lastAsk.setCustomKey(RequestScheduler.KEY_REAL_TIME_FINANCE);

		AskData data = new AskData();
		DataHead head = new DataHead();
		head.setOperator(ByteArrayUtil.shortOneToByteArray((short) 1));
		head.setType(527);
		data.setDataHead(head);
		// 添加证券代码
		data.setRequestData(reqArray);

		lastAsk.addAskData(data);

		AskData financeData = new AskData();
		DataHead financeHead = new DataHead();
		financeHead.setType(1036);
		financeData.setDataHead(financeHead);
		financeData.setRequestData(reqArray);
		
		lastAsk.addAskData(financeData);

		return lastAsk;
	}

	/**
	 * 自动推送相关接口
	 * 
	 * @return 实时行情自动推送请求包
	 */
	@Override
	public AskData buildAutoPushRealTime(ArrayList<IQuoteRequest> reqArray) {
		// 实例化根请求包
		AskData root = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		// Uses the same header type, operator and option as buildCancelAutoPush; the two packets
		// differ only in that this one carries the codes in reqArray.
		head.setOperator(ByteArrayUtil.shortOneToByteArray((short) 1));
		head.setType(2561);
		root.setDataHead(head);
		// 设置操作选项
		root.setOption((short) 0);
		// 添加证券代码
		root.setRequestData(reqArray);

		return root;
	}

	/**
	 * 拓展行情自动推送相关接口
	 * 
	 * @return 实时行情自动推送拓展请求包
	 */
	@Override
	public AskData buildAutoPushRealTimeExt(ArrayList<IQuoteRequest> reqArray) {
		// 实例化根请求包
		AskData root = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		// Unlike buildAutoPushRealTime, this push packet sets neither operator nor option, while
		// its counterpart buildCancelAutoPushExt sets both.
		head.setType(2575);
		root.setDataHead(head);
		// 添加证券代码
		root.setRequestData(reqArray);
		return root;
	}
	
	/**
	 * 大盘异动推送请求接口
	 * 
	 * @param reqBean
	 * @return 大盘异动推送请求包
	 */
	@Override
	public AskData buildMarketEventPush(ReqMarketMonitor reqBean)
	{
		// 根请求包
		AskData root = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(2583);
		root.setDataHead(head);
		// 添加请求内容
		root.addRequestData(reqBean);
		return root;
	}
	
	/**
	 * 获取某天的大盘异动请求包
	 * @return
	 */
	@Override
	public AskData buildMarketDateMarketEvent(ReqDateMarketEvent reqBean){
		// 根请求包
		AskData root = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(2313);
		root.setDataHead(head);
		// 添加请求内容
		root.addRequestData(reqBean);
		return root;
	}

	/**
	 * 取消自动推送数据的接口请求
	 * 
	 * @return 取消自动推送请求包
	 */
	@Override
	public AskData buildCancelAutoPush() {
		// Sends type 2561 with operator 1 and option 0 but no request body; the missing body is
		// the only difference from buildAutoPushRealTime.
		AskData data = new AskData();
		DataHead head = new DataHead();
		head.setOperator(ByteArrayUtil.shortOneToByteArray((short) 1));
		head.setType(2561);
		data.setDataHead(head);
		// 设置操作选项
		data.setOption((short) 0);
		return data;
	}

	/**
	 * 取消拓展行情自动推送数据的接口请求
	 * 
	 * @return 取消自动推送请求包
	 */
	@Override
	public AskData buildCancelAutoPushExt() {
		AskData data = new AskData();
		DataHead head = new DataHead();
		head.setOperator(ByteArrayUtil.shortOneToByteArray((short) 1));
		head.setType(2575);
		data.setDataHead(head);
		// 设置操作选项
		data.setOption((short) 0);
		return data;
	}

	/**
	 * 通用报价排序的接口请求
	 * 
	 * @return
	 */
	@Override
	public AskData buildReportSort(short reqMarketType, int colId,
			int nReqBegin, int nReqCount, boolean bAZ,
			ArrayList<CodeInfo> reportDatas) {
		// Delegates with sort flag 1, so omitting nforder gives the same packet as passing (byte)
		// 1 to the full overload.
		return buildReportSort(reqMarketType, colId, nReqBegin, nReqCount,
				bAZ, (byte) 1, reportDatas);
	}

	@Override
	public AskData buildReportSort(short reqMarketType, int colId,
			int nReqBegin, int nReqCount, boolean bAZ, byte nforder,
			ArrayList<CodeInfo> reportDatas) {
		AskData root = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(515);

		root.setDataHead(head);

		// nReqBegin and nReqCount are narrowed to short, keeping only the low 16 bits, so values
		// above 32767 wrap; bAZ true becomes order byte 1 and false becomes 0.
		ReqAnyReport req = new ReqAnyReport();
		req.setMarketType(reqMarketType);
		req.setBegin((short) nReqBegin);
		req.setReportDatas(reportDatas);
		req.setCount((short) nReqCount);
		req.setSortFlag(nforder);
		req.setColId(colId);
		req.setOrder((byte) (bAZ ? 1 : 0));
		root.addRequestData(req);
		return root;
	}
	
	/**
	 * 拓展版通用排序
	 * @param marketType 市场号
	 * @param columnid 列号
	 * @param startIndex 起始位置
	 * @param requestCount 请求的个数
	 * @return
	 */
	@Override
	public AskData buildGeneralSortEx(short marketType, short columnid,
			int startIndex , int requestCount)
	{
		AskData root = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(517);
		root.setDataHead(head);
		
		ReqGeneralSort req = new ReqGeneralSort();
		req.setReqMarketType(marketType);
		req.setReqSortType(columnid);
		req.setReqBegin((short) startIndex);
		// Caps the count at 999, so a request for 1500 rows is sent as 999; negative counts are
		// not adjusted, and startIndex is narrowed to short without a check.
		if(requestCount > 999){
			requestCount = 999;
		}
		req.setReqCount((short) requestCount);
		root.addRequestData(req);
		return root;
	}

	/**
	 * 当日走势图数据的请求包
	 * 
	 * @param request
	 *            证券信息
	 * @return 根请求包
	 */
	@Override
	public AskData buildTrend(IQuoteRequest request) {
		AskData askData = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(769);
		askData.setDataHead(head);
		// The cast requires request to be a CodeInfo, and any other IQuoteRequest throws
		// ClassCastException; the same object becomes both the header's private key and the body.
		// buildTrendEx and buildTrendLead follow this layout with types 779 and 1794.
		CodeInfo codeInfo = (CodeInfo) request;
		askData.getDataHead().setPrivateKey(codeInfo);
		askData.addRequestData(request);
		return askData;
	}

	/**
	 * 拓展走势请求包
	 * 
	 * @param request
	 * @return
	 */
	@Override
	public AskData buildTrendEx(IQuoteRequest request) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(779);
		askData.setDataHead(head);
		CodeInfo codeInfo = (CodeInfo) request;
		askData.getDataHead().setPrivateKey(codeInfo);
		askData.addRequestData(request);
		return askData;
	}

	/**
	 * 专用于盘前竞价，数据包请求
	 * 
	 * @param request
	 *            证券信息
	 * @return 盘前竞价请求包
	 */
	@Override
	public AskData buildTrendLead(IQuoteRequest request) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(1794);
		data.setDataHead(head);
		CodeInfo info = (CodeInfo)request;
		data.getDataHead().setPrivateKey(info);
		data.addRequestData(request);
		return data;
	}

	/**
	 * 历史走势图请求包数据
	 * 
	 * @param hisTrendReq
	 *            证券信息
	 * @return 历史走势图数据请求包
	 */
	@Override
	public AskData buildHistoryTrend(ReqHisTrend hisTrendReq) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(772);
		data.setDataHead(head);
		// Unlike the trend builders, the private key is the CodeInfo held inside hisTrendReq,
		// while the whole ReqHisTrend is the body.
		data.getDataHead().setPrivateKey(hisTrendReq.getCodeInfo());
		data.addRequestData(hisTrendReq);
		return data;
	}

	/**
	 * 财务数据查询
	 * 
	 * @param reqArray
	 *            证券信息
	 * @return 财务数据请求包
	 */
	@Override
	public AskData buildFinance(ArrayList<IQuoteRequest> reqArray) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(1036);
		data.setDataHead(head);
		// 添加请求内容，使用多证券查询
		data.setRequestData(reqArray);
		return data;
	}

	/**
	 * 分笔逐笔数据请求
	 * @param limitReq
	 * @return
	 */
	@Override
	public AskData buildLimitTick(ReqLimitTick limitReq){
		AskData root = new AskData();
		DataHead head = new DataHead();
		// A count of zero sends type 1537 with only the CodeInfo as body; any other count sends
		// type 1539 with the full request after adding one to its count, so 50 is sent as 51. The
		// increment is written into the caller's object, so building twice from the same
		// ReqLimitTick adds two.
		if (limitReq.getCount() == 0) {
			head.setType(1537);
			root.addRequestData(limitReq.getCodeInfo());
		} else {
			head.setType(1539);
			// 请求条数加1
			limitReq.setCount((short) (limitReq.getCount() + 1));
			root.addRequestData(limitReq);
		}
		root.setDataHead(head);
		return root;
	}

	/**
	 * 成交分布分笔查询
	 * 
	 * @param searchReq
	 * @return
	 */
	@Override
	public AskData buildTickSearch(ReqTransSearch searchReq) {
		AskData root = new AskData();
		DataHead head = new DataHead();
		head.setType(1548);
		root.setDataHead(head);
		// A null searchReq skips the adjustment but is still added as the body. A size of -1 is
		// left as it is; any other size is raised by one in the caller's object, so 20 is sent as
		// 21.
		if (searchReq != null) {
			// 条数不为-1时加1
			if (-1 != searchReq.getSize()) {
				searchReq.setSize((short) (searchReq.getSize() + 1));
			}
		}
		root.addRequestData(searchReq);
		return root;
	}

	/******************************************* 以下为K线相关请求包 ******************************************/
	/**
	 * K线数据查询请求包市场号和代码，周期类型，全权处理标识，请求的最近X天
	 * 
	 * @return K线查询请求包
	 */
	@Override
	public IQuoteRequest buildKLine(Stock stock, short ksKey, short remitMode,
			int ExrightOrFq, int askDay, long beginPos, long endPos) {
		// Only when both beginPos and endPos are non-zero does a ReqRangDayData ask for that span;
		// if either is zero, a ReqDayData asks for the latest askDay bars and both positions are
		// ignored.
		IQuoteRequest root = null;
		CodeInfo codeInfo = new CodeInfo(stock.getStockcode(), stock.getCodeType());
		//请求参数为开始结束位置，区间的K线查询
		if(beginPos != 0l && endPos != 0l){
			ReqRangDayData reqDay = new ReqRangDayData();
			reqDay.setPeriodNum(ksKey);
			reqDay.setCodeInfo(codeInfo);
			//超出范围的周期改用144
			reqDay.setPeriod(acquirePeriod(ksKey));
			//起始位置
			ReqDataRange range = new ReqDataRange();
			range.setBeginPos(beginPos);
			range.setEndPos(endPos);
			reqDay.addReqDataRanges(range);
			reqDay.setRemitMode(remitMode);
			root = reqDay;
		} else {
			//请求最近xx天
			ReqDayData reqDay = new ReqDayData();
			reqDay.setPeriodNum(ksKey);
			reqDay.setCodeInfo(codeInfo);
			// Period 208 triples the day count and 224 multiplies it by 12, and acquirePeriod
			// sends both as period 144; for example askDay 8 with ksKey 208 asks for 24 bars,
			// which disposeData merges by quarter when the reply key resolves to 208.
			if (ksKey == 208) {
				askDay = askDay * 3;
			} else if (ksKey == 224) {
				askDay = askDay * 12;
			}
			reqDay.setDay((short) askDay);
			// ExrightOrFq goes into the begin position of the recent-days request; the range
			// branch does not use it.
			reqDay.setBeginPosition(ExrightOrFq);
			// 超出范围的周期改用144
			reqDay.setPeriod(acquirePeriod(ksKey));
			reqDay.setRemitMode(remitMode);
			root = reqDay;
		}
		AskData packet = buildKlineParams(root);
		CodeInfo info = ((ReqDayData)root).getCodeInfo();
		//设置私有交易信息
		packet.getDataHead().setPrivateKey(info);

		// A non-zero remit mode returns a SuccessionAskData keyed by the K-line header key, with
		// the K-line packet first and a type 1037 ex-right request for the same code second; ksKey
		// 112 with mode 1 gives key 12113. Mode 0 returns the K-line packet alone.
		if (((ReqDayData) root).getRemitMode() != 0) {
			//当为全权时，要给出对应的除权数据请求包
			SuccessionAskData lastAsk = new SuccessionAskData();
			lastAsk.setCustomKey(packet.getDataHead().getKey());
			lastAsk.addAskData(packet);
			ArrayList<IQuoteRequest> temp = new ArrayList<IQuoteRequest>();
			temp.add(((ReqDayData) root).getCodeInfo());
			lastAsk.addAskData(buildExRightData(temp));
			return lastAsk;
		} else {
			return packet;
		}
	}

	/**
	 * 
	 * @param root K线请求内容
	 * @return
	 */
	private AskData buildKlineParams(IQuoteRequest root) {
		AskData klineAsk = new AskData();
		DataHead askHead = new DataHead();
		//与服务器交互时的统一KEY
		if (root instanceof ReqRangDayData) {
			ReqRangDayData days = (ReqRangDayData) root;
			if (CommUtil.isKsh(days.getCodeInfo())) {
				short nPeriod = days.getPeriod();
				if (nPeriod == (short) 48 || nPeriod == (short) 64
						|| nPeriod == (short) 80 || nPeriod == (short) 96
						|| nPeriod == (short) 112 || nPeriod == (short) 192) {
					askHead.setType(1042);
				} else {
					askHead.setType(1043);
				}
			} else {
				askHead.setType(1042);
			}
		} else {
			ReqDayData days = (ReqDayData) root;
			if (CommUtil.isKsh(days.getCodeInfo())) {
				short nPeriod = days.getPeriod();
				if (nPeriod == (short) 48 || nPeriod == (short) 64
						|| nPeriod == (short) 80 || nPeriod == (short) 96
						|| nPeriod == (short) 112 || nPeriod == (short) 192) {
					askHead.setType(1041);
				} else {
					askHead.setType(1043);
				}
			} else {
				askHead.setType(1041);
			}
		}

		// The key is 12000 plus the original ksKey and the remit mode, not the period after
		// acquirePeriod; ksKey 224 with mode 0 gives 12224. The sum is narrowed to short, and
		// buildKLineInfo in BuildResponseParams subtracts 12000 to recover it.
		int headKey = ((ReqDayData) root).getPeriodNum()
				+ ((ReqDayData) root).getRemitMode();
		headKey = 12000+headKey;
		askHead.setKey((short) headKey);

		klineAsk.setDataHead(askHead);
		// 添加请求内容
		klineAsk.addRequestData(root);
		return klineAsk;
	}

	/**
	 * 除权数据获取请求包
	 * 
	 * @param reqArray
	 *            证券信息
	 * @return 除权数据请求包
	 */
	@Override
	public AskData buildExRightData(ArrayList<IQuoteRequest> reqArray) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(1037);
		data.setDataHead(head);
		// 添加请求内容
		data.setRequestData(reqArray);
		return data;
	}

	@Override
	public AskData buildHQColValueData(IQuoteRequest codeInfo) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(534);
		data.setDataHead(head);
		// 添加请求内容
		data.addRequestData(codeInfo);
		return data;
	}

	/**
	 * 获取服务器计算得到的数据
	 * 
	 * @param reqArray
	 *            需要查询的证券代码
	 * @return 服务器计算的数据
	 */
	@Override
	public AskData buildServerCalcData(ArrayList<IQuoteRequest> reqArray) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(519);
		data.setDataHead(head);
		// 添加请求内容
		data.setRequestData(reqArray);
		return data;
	}

	/**
	 * 获取股票基础信息
	 * 
	 * @param reqArray
	 *            需要查询的证券代码
	 * @return 股票基础信息包
	 */
	@Override
	public AskData buildStockInfoData(ArrayList<IQuoteRequest> reqArray) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(1035);
		data.setDataHead(head);
		// 添加请求内容
		data.setRequestData(reqArray);
		return data;
	}

	/**
	 * 走势预上盘数据盘前集合竞价数据请求包
	 * 
	 * @param codeinfo
	 *            证券信息
	 * @return 走势预上盘数据
	 */
	@Override
	public AskData buildBeforeStockTickData(IQuoteRequest codeinfo) {
		AskData data = new AskData();
		// 实例化数据头
		DataHead head = new DataHead();
		head.setType(782);
		data.setDataHead(head);
		// 添加请求内容
		data.addRequestData(codeinfo);
		return data;
	}

	/**
	 * 周期为208及以上时改用144周期请求
	 * 
	 * @param ksKey
	 * @return
	 */
	private short acquirePeriod(short ksKey) {
		// Any period of 208 or more becomes 144, so 208 and 224 both become 144, while 112 passes
		// through unchanged.
		if (ksKey >= 208) {
			ksKey = 144;
		}
		return ksKey;
	}
	
}
