/*
 * Sends each request builder of BuildRequestParams through the logged-in singleton and decodes the
 * answer with the matching BuildResponseParams method. Checks cover counts, ordering and fixed
 * sample values from the server's data. Each test logs in first, then waits for one answer with
 * request, for several with requestAll, or collects pushes from a listener into a queue. Real-time
 * prices are compared as scaled integers and finance ratios as doubles within a tolerance.
 * Expected numbers are tied to one another across tests, so changing the server's data means
 * changing several asserts together.
 */
package com.selrobex.sdk.message;

import static com.selrobex.sdk.message.StubSession.await;
import static com.selrobex.sdk.message.StubSession.request;
import static com.selrobex.sdk.message.StubSession.requestAll;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.selrobex.sdk.message.api.BuildRequestParams;
import com.selrobex.sdk.message.api.BuildResponseParams;
import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.entity.*;
import com.selrobex.sdk.message.use.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private final BuildRequestParams req = new BuildRequestParams();
    private final BuildResponseParams res = new BuildResponseParams();
    /**
     * The same code appears in two shapes: CodeInfo for most builders and Stock for buildKLine.
     */
    private final CodeInfo pf = ci("600000", 4353);
    private final Stock pfStock = new Stock("600000", (short) 4353);

    @Before
    public void login() throws Exception {
        // A failed login fails here, not later as a 15 s timeout inside request; await allows 20
        // s.
        assertTrue(await(StubSession.start("demo-secret").loginOk));
    }

    @After
    public void tearDown() {
        YRMarket.getInstance().destroy();
    }

    private static CodeInfo ci(String code, int type) {
        return new CodeInfo(code, (short) type);
    }

    /**
     * The builders take an ArrayList, so the varargs are copied into a new mutable list.
     */
    private static ArrayList<IQuoteRequest> codes(IQuoteRequest... c) {
        return new ArrayList<>(Arrays.asList(c));
    }

    private static List<String> codesOf(List<RealTimeData> list) {
        return list.stream().map(RealTimeData::getCode).collect(Collectors.toList());
    }

    /**
     * buildKLineInfo returns a general answer type, and both day-count and date-range answers
     * decode to AnsDayData.
     */
    private List<StockCompDayDataEx> bars(AnswerData a) throws Exception {
        return ((AnsDayData) res.buildKLineInfo(a)).getData();
    }

    @Test // 513: a stock and an index, in order, each with its market's entity, caller's key back
    public void realTimeAcrossMarkets() throws Exception {
        AskData ask = (AskData) req.buildRealTime(codes(pf, ci("000001", 4352)));
        // A key set on the request head must come back unchanged on the answer head.
        ask.getDataHead().setKey(77);
        AnswerData answer = request(ask);
        assertEquals(77, answer.getDataHead().getKey());
        List<RealTimeData> l = res.buildRealTimeInfo(answer).getRealTimeData();
        // Rows follow the order of the request, not the order of code or market.
        assertEquals(Arrays.asList("600000", "000001"), codesOf(l));
        assertTrue(l.get(0).getData() instanceof YRStockRealTimeData);
        assertEquals(8610, l.get(0).getData().getNewPrice());
        assertEquals(35210000L, l.get(0).getData().getTotal());
        assertEquals(4352, l.get(1).getCodeInfo().getCodeType());
        assertTrue(l.get(1).getData() instanceof YRIndexRealTimeData);
        assertEquals(3041170, l.get(1).getData().getNewPrice());
    }

    @Test // 527 + 1036 merged into one AnsRealTime with PB = price / NAV, PE = price / EPS * quarters / 4
    public void realTimeWithFinance() throws Exception {
        // The two source answers arrive as one callback, already an AnsRealTime, so no parse step
        // is needed.
        AnswerData answer = request(req.buildRealTimeExt(codes(ci("600519", 4353), ci("300750", 4614))));
        List<RealTimeData> l = ((AnsRealTime) answer).getRealTimeData();
        assertEquals(Arrays.asList("600519", "300750"), codesOf(l));
        assertEquals(1705880, l.get(0).getData().getNewPrice());
        // Worked PB: the integer price 1705880 is read as 1705.88, and 1705.88 / 204.98 ≈ 8.32.
        assertEquals(1705.88 / 204.98, l.get(0).getFinancialZEntity().getPBRate(), 1e-3);
        // Worked PE: 1705.88 / 19.16 ≈ 89.03. With one quarter, × 1 / 4 gives ≈ 22.26.
        assertEquals(1705.88 / 19.16 / 4, l.get(0).getFinancialZEntity().getPERate(), 1e-3);
        // 189.45 / 51.15 ≈ 3.70. 51.15 is the same value that lookups reads as finance field 35 of
        // 300750.
        assertEquals(189.45 / 51.15, l.get(1).getFinancialZEntity().getPBRate(), 1e-3);
    }

    @Test // 2561 / 2575 push until cancelled; 2583 pushes one new event per round
    public void pushes() throws Exception {
        // Each push kind has its own queue so the kinds are consumed separately. Listener calls
        // may come from another thread, hence blocking queues.
        BlockingQueue<AnswerData> plain = new LinkedBlockingQueue<>(), ext = new LinkedBlockingQueue<>(),
                events = new LinkedBlockingQueue<>();
        YRMarket.getInstance().sendRequest(req.buildAutoPushRealTime(codes(pf)), plain::add);
        YRMarket.getInstance().sendRequest(req.buildAutoPushRealTimeExt(codes(ci("000001", 4352))), ext::add);
        ReqMarketMonitor sh = new ReqMarketMonitor();
        sh.setMarketCount((short) 1);
        // The monitor names market 0x1100 instead of listing codes.
        sh.setMarketMonitorList(Arrays.asList(new MarketMonitor((short) 0x1100)));
        YRMarket.getInstance().sendRequest(req.buildMarketEventPush(sh), events::add);
        assertEquals(0, res.buildRealTimeInfo(plain.poll(5, SECONDS)).getRealTimeData().get(0).getOtherData().getSecond());
        // The first push reports second 0 and the next reports second 2, which proves a new round
        // arrived rather than a repeat.
        assertEquals(2, res.buildRealTimeInfo(plain.poll(5, SECONDS)).getRealTimeData().get(0).getOtherData().getSecond());
        assertEquals(0, res.buildRealTimeExtInfo(ext.poll(5, SECONDS)).getRealTimeData().get(0).getOtherData().getSecond());
        assertEquals(2, res.buildRealTimeExtInfo(ext.poll(5, SECONDS)).getRealTimeData().get(0).getOtherData().getSecond());
        // The first event push carries the current batch (any non-empty size). The second push
        // carries the event of the next round.
        assertTrue(res.buildMarketEvent(events.poll(5, SECONDS)).getSize() > 0);
        MarketEvent live = res.buildMarketEvent(events.poll(5, SECONDS)).getEvents().get(0);
        assertEquals(150002, live.getTime());
        assertEquals("600000", live.getCodeInfo().getCode());
        // A cancel is answered with the push's own type, 2561 or 2575.
        assertEquals(2561, request(req.buildCancelAutoPush()).getDataHead().getType());
        assertEquals(2575, request(req.buildCancelAutoPushExt()).getDataHead().getType());
        // An empty ReqMarketMonitor subscribes to no markets, which stops the event push.
        request(req.buildMarketEventPush(new ReqMarketMonitor()));
        plain.clear();
        ext.clear();
        events.clear();
        // The queues are cleared only after all three cancels. Then 2.5 s, longer than one
        // two-second round, must pass with nothing new.
        Thread.sleep(2500);
        assertEquals(0, plain.size() + ext.size() + events.size());
    }

    @Test // 515 with codes and with a market, 517 over a market
    public void sorts() throws Exception {
        ArrayList<CodeInfo> asked = new ArrayList<>(Arrays.asList(ci("600519", 4353), pf, ci("000001", 4609)));
        // Only the three codes asked are sorted on field 7, so the result holds exactly those
        // three in the server's order.
        AnsReportData byLast = res.buildReportSortInfo(request(req.buildReportSort((short) 0, 7, 0, 10, true, asked)));
        assertEquals(Arrays.asList("600000", "000001", "600519"), codesOf(byLast.getRealTimeData()));
        // With a market and a null code list, count 2 limits the rows taken from the whole market.
        AnsReportData shByRate = res.buildReportSortInfo(request(req.buildReportSort((short) 0x1100, 11, 0, 2, false, (byte) 1, null)));
        assertEquals(Arrays.asList("688001", "600000"), codesOf(shByRate.getRealTimeData()));
        AnsGeneralSort szByVol = res.buildGeneralSortInfo(request(req.buildGeneralSortEx((short) 0x1200, (short) 8, 0, 10)));
        assertEquals(Arrays.asList("399001", "000001", "300750"), codesOf(szByVol.getRealTimeData()));
        // The first row's total is checked to show that each row's snapshot decodes together with
        // its place in the sort.
        assertEquals(402000000L, szByVol.getRealTimeData().get(0).getData().getTotal());
    }

    @Test // 769, 779, 1794, 772 (a past day), 782 of the code asked
    public void trends() throws Exception {
        AnsTrendData t = res.buildTrendInfo(request(req.buildTrend(pf)));
        // 241 points, indexed 0 to 240. The last total equals the real-time total 35210000, so the
        // trend ends at the current snapshot.
        assertEquals(241, t.getSize());
        assertEquals(8520, t.getPriceVolItems().get(0).getNewPrice());
        assertEquals(35210000L, t.getPriceVolItems().get(240).getTotal());
        // The trend answer also carries the snapshot, with the same 8610 as the real-time answer.
        assertEquals(8610, t.getStockRealTime().getNewPrice());
        AnsTrendExtData x = res.buildTrendExtInfo(request(req.buildTrendEx(ci("000001", 4352))));
        assertEquals(241, x.getSize());
        assertEquals(3041170, x.getPriceVolItems().get(240).getNewPrice());
        assertEquals(3041170, x.getStockRealTime().getNewPrice());
        AnsLeadData lead = res.buildTrendLeadInfo(request(req.buildTrendLead(pf)));
        assertEquals(241, lead.getSize());
        // Lead data ends on the same 8610 as the real-time price.
        assertEquals(8610, lead.getLeadData().get(240).getNewPrice());
        ReqHisTrend day = new ReqHisTrend(pf);
        day.setRequestDate(20240613);
        HisTrendData h = res.buildHistoryTrendInfo(request(req.buildHistoryTrend(day))).getHisTrendData();
        // The date goes in as yyyymmdd and comes back on the answer head. Its close of 8500
        // differs from today's 8610, which shows a past day was served.
        assertEquals(20240613, h.getStockHistoryTrendHead().getRequestDate());
        assertEquals(241, h.getStockCompHistoryData().size());
        assertEquals(8500, h.getStockHistoryTrendHead().getRealTime().getNewPrice());
        List<StockTick> auction = res.buildStockTick(request(req.buildBeforeStockTickData(pf))).getTicks();
        assertEquals(21, auction.size());
        assertEquals(555, auction.get(0).getTime());
        // The last of the 21 auction ticks has the price 8520, the same as the first trend point.
        assertEquals(8520, auction.get(20).getPrice());
    }

    @Test // 1537 all of today's, 1539 the latest count + 1, 1548 a time window
    public void ticks() throws Exception {
        ReqLimitTick all = new ReqLimitTick();
        all.setCodeInfo(pf);
        AnswerData a = request(req.buildLimitTick(all));
        // With no count set, the builder picks type 1537. Setting a count below switches it to
        // 1539.
        assertEquals(1537, a.getDataHead().getType());
        List<StockTick> day = res.buildLimitTickInfo(a).getTicks();
        assertEquals(721, day.size());
        assertEquals(565, day.get(0).getTime());
        assertEquals(8610, day.get(720).getPrice());
        all.setCount(10);
        AnswerData b = request(req.buildLimitTick(all));
        assertEquals(1539, b.getDataHead().getType());
        List<StockTick> latest = res.buildLimitTickInfo(b).getTicks();
        // Count 10 yields 11 ticks, the latest count + 1, so latest.get(0) matches day index 720 −
        // 10 = 710.
        assertEquals(11, latest.size());
        assertEquals(day.get(710).getPrice(), latest.get(0).getPrice());
        ReqTransSearch window = new ReqTransSearch();
        window.setCodeInfo(pf);
        window.setBeginTime((short) 600);
        window.setEndTime((short) 601);
        window.setBegin((short) 0);
        window.setSize((short) 3);
        List<StockTick> found = res.buildTranSearchInfo(request(req.buildTickSearch(window))).getTicks();
        // The window 600 to 601 with size 3 yields 4 ticks, again one more than asked: the first
        // at 600 and the last at 601.
        assertEquals(4, found.size());
        assertEquals(600, found.get(0).getTime());
        assertEquals(601, found.get(3).getTime());
    }

    @Test // 1041 / 1043 (STAR) day count, 1042 date range, remit mode with 1037, 208 / 224 merged
    public void kLines() throws Exception {
        // Arguments are the kind 144, remit mode 0, offset 0, count 20 and no dates; with zero
        // dates the builder picks 1041.
        AnswerData d = request(req.buildKLine(pfStock, (short) 144, (short) 0, 0, 20, 0, 0));
        assertEquals(1041, d.getDataHead().getType());
        List<StockCompDayDataEx> bars = bars(d);
        assertEquals(20, bars.size());
        assertEquals(20240614L, (long) bars.get(19).getDate());
        assertEquals(8610, bars.get(19).getClosePrice());
        assertEquals(35210000L, bars.get(19).getTotal());
        // The same request for code type 4367 is answered as 1043, whose bars also carry an ATP
        // total.
        AnswerData star = request(req.buildKLine(new Stock("688001", (short) 4367), (short) 144, (short) 0, 0, 5, 0, 0));
        assertEquals(1043, star.getDataHead().getType());
        bars = bars(star);
        assertEquals(5, bars.size());
        assertEquals(25020, bars.get(4).getClosePrice());
        assertTrue(bars.get(4).getATPTotal() > 0);
        // Count 0 with a date pair switches to 1042, and the first bar falls exactly on the begin
        // date.
        AnswerData range = request(req.buildKLine(pfStock, (short) 144, (short) 0, 0, 0, 20240603, 20240614));
        assertEquals(1042, range.getDataHead().getType());
        bars = bars(range);
        assertEquals(10, bars.size());
        assertEquals(20240603L, (long) bars.get(0).getDate());
        // Remit mode 1 makes one request produce two answers, the bars and a 1037 ex-rights
        // answer. Their order is not fixed, so each part is checked by type.
        BlockingQueue<AnswerData> both = requestAll(req.buildKLine(pfStock, (short) 144, (short) 1, 0, 20, 0, 0), 2);
        for (AnswerData part : both) {
            if (part.getDataHead().getType() == 1037) {
                assertEquals(20230719, res.buildExRightInfo(part).getItems().get(0).getTime());
            } else {
                assertEquals(20, bars(part).size());
            }
        }
        assertEquals(1, both.stream().filter(p -> p.getDataHead().getType() == 1037).count());
        // Kind 208 asks for 40 but gets 2 merged bars: the first is dated 20240329, and the last
        // closes at today's 8610.
        bars = bars(request(req.buildKLine(pfStock, (short) 208, (short) 0, 0, 40, 0, 0)));
        assertEquals(2, bars.size());
        assertEquals(20240329L, (long) bars.get(0).getDate());
        assertEquals(8610, bars.get(1).getClosePrice());
        // Kind 224 with count 25 also gives 2 merged bars, the last dated on the final day bar,
        // 20240614.
        bars = bars(request(req.buildKLine(pfStock, (short) 224, (short) 0, 0, 25, 0, 0)));
        assertEquals(2, bars.size());
        assertEquals(20231229L, (long) bars.get(0).getDate());
        assertEquals(20240614L, (long) bars.get(1).getDate());
    }

    @Test // 1037, 1036, 1035, 519, 534, 2313 for the codes / date asked
    public void lookups() throws Exception {
        List<XRItem> xr = res.buildExRightInfo(request(req.buildExRightData(codes(ci("300750", 4614))))).getItems();
        assertEquals(2, xr.size());
        assertEquals(20240430, xr.get(1).getTime());
        assertEquals(150f, xr.get(1).getAllotmentStockPrice(), 1e-3f);
        AnsFinanceData fin = res.buildFinanceInfo(request(req.buildFinance(codes(pf, ci("300750", 4614)))));
        assertEquals(2, fin.getSize());
        // getValue looks up one finance field of one code in the answer.
        assertEquals(51.15f, fin.getValue("300750", 35), 1e-4f);
        assertEquals(0.47f, fin.getValue("600000", 34), 1e-4f);
        List<StockInfo> info = res.buildStockInfo(request(req.buildStockInfoData(codes(pf, ci("600519", 4353))))).getData();
        assertEquals("600519", info.get(1).getCode());
        // StockInfo rows follow the request: index 1 is 600519 and index 0 is 600000, whose lower
        // limit is checked next.
        assertEquals(1688000, info.get(1).getPrevClose());
        assertEquals(7650, info.get(0).getLowerLimit());
        List<SeverCalculateData> calc = res.buildServerCalcInfo(request(req.buildServerCalcData(codes(ci("000001", 4609), ci("300750", 4614))))).getData();
        assertEquals("300750", calc.get(1).getStockCode());
        // Server-calculated limits come back as floats, unlike the scaled integers in real-time
        // answers.
        assertEquals(11.22f, calc.get(0).getUpPrice(), 1e-3f);
        assertEquals(149.04f, calc.get(1).getDownPrice(), 1e-3f);
        ReqHQColValue cols = new ReqHQColValue();
        // Columns 2, 7 and 8 are read back with the string, int32 and int64 getters, matching each
        // column's type.
        cols.setColList(new int[] {2, 7, 8});
        cols.setCodeDatas(codes(ci("600519", 4353), ci("000001", 4352)));
        List<YRHQColItem> items = res.buildHQColInfo(request(req.buildHQColValueData(cols))).getItems();
        assertEquals(2, items.size());
        assertEquals("贵州茅台", items.get(0).getStringData(2));
        assertEquals(1705880, items.get(0).getInt32(7));
        assertEquals(321000000L, items.get(1).getInt64(8));
        ReqDateMarketEvent sz = new ReqDateMarketEvent();
        sz.setDate(20240614);
        sz.setCount(5);
        sz.setMarketCount((short) 1);
        sz.setMarketList(Arrays.asList(new MarketMonitor((short) 0x1200)));
        List<MarketEvent> events = res.buildMarketEvent(request(req.buildMarketDateMarketEvent(sz))).getEvents();
        assertEquals(5, events.size());
        for (int i = 0; i < events.size(); i++) {
            // The high byte of every event's code type must be the market asked, and event times
            // must never decrease.
            assertEquals(0x1200, events.get(i).getCodeInfo().getCodeType() & 0xFF00);
            assertTrue(i == 0 || events.get(i - 1).getTime() <= events.get(i).getTime());
        }
    }
}
