/*
 * Drives the SDK end to end as a host app would and prints every result instead of asserting. It
 * configures YRMarketConfig and starts the YRMarket singleton. It then blocks on latches until
 * login and template sync are reported, and reads the local code database through DbManager. Each
 * later step builds a request with Q, waits for its answer through ask, which turns the callback
 * into a blocking poll of up to 10 s, and parses it with R. Subscriptions get their own queues,
 * are read for a fixed number of rounds and then cancelled; a final sleep counts pushes that still
 * arrive before destroy.
 */
package example;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.selrobex.sdk.message.*;
import com.selrobex.sdk.message.api.*;
import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.*;
import com.selrobex.sdk.message.listener.*;
import com.selrobex.sdk.message.use.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;
import java.util.concurrent.*;

import app.database.DbManager;

/** The host app's part, against stubs/quote-server. */
@RunWith(RobolectricTestRunner.class)
public class MarketExample {
    /**
     * One request builder and one answer parser serve every step as shared statics.
     */
    static final BuildRequestParams Q = new BuildRequestParams();
    static final BuildResponseParams R = new BuildResponseParams();
    /**
     * SH and PA share code 000001, so only the type (4352 or 4609) tells the two apart in a
     * request.
     */
    static final CodeInfo PF = c("600000", 4353), MT = c("600519", 4353), HX = c("688001", 4367), PA = c("000001", 4609),
            ND = c("300750", 4614), SH = c("000001", 4352), SZ = c("399001", 4608);

    @Test
    public void run() throws Exception {
        // login counts down on success and on error alike, so await returns either way. sync needs
        // two onSyncTemplateOk calls.
        CountDownLatch login = new CountDownLatch(1), sync = new CountDownLatch(2);
        // A one-element array lets the anonymous listener hand back the refusal text, since a
        // captured local cannot be reassigned.
        String[] refusal = {null};
        YRMarketConfig cfg = new YRMarketConfig();
        cfg.setHost("127.0.0.1");
        cfg.setPort(22003);
        cfg.setAppkey("demo-key");
        // The secret may come from the example.secret system property; the literal is only the
        // default.
        cfg.setAppSecret(System.getProperty("example.secret", "demo-secret"));
        cfg.setLogger(new Logger() {
            public void d(String m, Object... a) { log("D", m, a); }
            public void i(String m, Object... a) { log("I", m, a); }
            public void w(String m, Object... a) { log("W", m, a); }
        });
        cfg.setClientListener(new ClientListener() {
            public void onLoginServerOk() { out("app", "login", "ok"); login.countDown(); }
            // The text is stored before countDown, and the latch makes that write visible to the
            // main thread once await returns.
            public void onLoginServerError(int no, String text) { out("app", "login error", "%d %s", no, refusal[0] = text); login.countDown(); }
            public void onSyncTemplateOk() { out("app", "sync", "ok"); sync.countDown(); }
        });
        cfg.setOnHartBeatListener(() -> out("app", "heartbeat", "ok"));
        YRMarket market = YRMarket.getInstance();
        market.init(RuntimeEnvironment.getApplication(), cfg);
        // A false from await means 20 s passed without any login callback. Both that and a refusal
        // end the run after destroy.
        if (!login.await(20, SECONDS) || refusal[0] != null) {
            out("app", "end", refusal[0] == null ? "no login answer" : "refused");
            market.destroy();
            return;
        }
        // The result isn't checked: after 20 s the run goes on whether or not both syncs came.
        sync.await(20, SECONDS);
        DbManager db = DbManager.getInstance();
        out("db", "codes stored", "%d", db.countByTypes());
        for (var r : List.of(db.findByCode("600519"), db.findByCode("300750")))
            out("db", "findByCode", "%s %s %s up %.2f", r.getCode(), r.getCodeType(), r.getCodeName(), r.getUpPrice());
        for (var r : db.queryByCodesOrdered(new String[] {"000001", "688001", "600000"}, "mCode ASC"))
            out("db", "ordered", "%s %s %s", r.getCode(), r.getCodeType(), r.getCodeName());
        out("db", "findByCode \"\"", "%s", db.findByCode(""));

        quotes("513", R.buildRealTimeInfo(ask(Q.buildRealTime(list(MT, SZ)))).getRealTimeData());
        // The answer object is cast straight to AnsRealTime instead of going through an R builder.
        for (var d : ((AnsRealTime) ask(Q.buildRealTimeExt(list(PF, PA)))).getRealTimeData())
            out("527", d.getCode(), "%s PB %.2f PE %.2f", px(d.getData().getNewPrice()), d.getFinancialZEntity().getPBRate(), d.getFinancialZEntity().getPERate());
        // An unknown code still gets an answer; its size shows how many records came back.
        out("513", "999999 (unknown)", "count %d", R.buildRealTimeInfo(ask(Q.buildRealTime(list(c("999999", 4353))))).getSize());

        // Each subscription keeps calling its callback, so each gets its own queue to keep the
        // streams apart.
        BlockingQueue<AnswerData> plain = new LinkedBlockingQueue<>(), ext = new LinkedBlockingQueue<>(), events = new LinkedBlockingQueue<>();
        market.sendRequest(Q.buildAutoPushRealTime(list(PA, ND)), plain::add);
        market.sendRequest(Q.buildAutoPushRealTimeExt(list(MT, SH)), ext::add);
        ReqMarketMonitor sz = new ReqMarketMonitor();
        sz.setMarketCount((short) 1);
        sz.setMarketMonitorList(List.of(new MarketMonitor((short) 0x1200)));
        market.sendRequest(Q.buildMarketEventPush(sz), events::add);
        for (int i = 0; i < 3; i++) { // the subscription's answer, then two pushes
            // Each poll waits up to 5 s and yields null if nothing arrived.
            quotes("2561", R.buildRealTimeInfo(plain.poll(5, SECONDS)).getRealTimeData());
            quotes("2575", R.buildRealTimeExtInfo(ext.poll(5, SECONDS)).getRealTimeData());
            events("2583", R.buildMarketEvent(events.poll(5, SECONDS)), 2);
        }
        // The cancels follow the read loop. 2583 is cancelled by sending an empty
        // ReqMarketMonitor.
        out("2561", "cancel", "count %d", R.buildRealTimeInfo(ask(Q.buildCancelAutoPush())).getSize());
        out("2575", "cancel", "count %d", R.buildRealTimeInfo(ask(Q.buildCancelAutoPushExt())).getSize());
        out("2583", "cancel", "count %d", R.buildMarketEvent(ask(Q.buildMarketEventPush(new ReqMarketMonitor()))).getSize());
        // Clearing here drops pushes received before the cancels, so the count printed at the end
        // holds only later ones.
        for (var q : List.of(plain, ext, events)) q.clear();

        var three = new ArrayList<>(List.of(PF, HX, ND));
        quotes("515", R.buildReportSortInfo(ask(Q.buildReportSort((short) 0, 11, 0, 3, false, three))).getRealTimeData());
        quotes("515", R.buildReportSortInfo(ask(Q.buildReportSort((short) 0x1200, 7, 0, 2, true, (byte) 1, null))).getRealTimeData());
        quotes("517", R.buildGeneralSortInfo(ask(Q.buildGeneralSortEx((short) 0x1100, (short) 9, 0, 3))).getRealTimeData());

        trend("769", "000001", R.buildTrendInfo(ask(Q.buildTrend(PA))));
        trend("779", "600519", R.buildTrendExtInfo(ask(Q.buildTrendEx(MT))));
        // last() takes the final lead point.
        var lead = last(R.buildTrendLeadInfo(ask(Q.buildTrendLead(SZ))).getLeadData());
        out("1794", "399001", "last %s lead %d rise %d fall %d", px(lead.getNewPrice()), lead.getLead(), lead.getRiseTrend(), lead.getFallTrend());
        ReqHisTrend day = new ReqHisTrend(ND);
        day.setRequestDate(20240612);
        var h = R.buildHistoryTrendInfo(ask(Q.buildHistoryTrend(day))).getHisTrendData();
        var hh = h.getStockHistoryTrendHead();
        out("772", "300750", "%d pre %s close %s, %d points", hh.getRequestDate(), px(hh.getPreClosePrice()), px(hh.getRealTime().getNewPrice()), h.getStockCompHistoryData().size());
        ticks("782", "000001", R.buildStockTick(ask(Q.buildBeforeStockTickData(PA))).getTicks());

        ReqLimitTick lt = new ReqLimitTick();
        lt.setCodeInfo(ND);
        ticks("1537", "300750", R.buildLimitTickInfo(ask(Q.buildLimitTick(lt))).getTicks());
        lt.setCodeInfo(MT);
        lt.setCount(5);
        ticks("1539", "600519 x5", R.buildLimitTickInfo(ask(Q.buildLimitTick(lt))).getTicks());
        ReqTransSearch ts = new ReqTransSearch();
        ts.setCodeInfo(PA);
        ts.setBeginTime((short) 570);
        ts.setEndTime((short) 575);
        ts.setSize((short) 4);
        ticks("1548", "000001 x4", R.buildTranSearchInfo(ask(Q.buildTickSearch(ts))).getTicks());

        // The labels name the period codes used: 144 day, 160 week, 208 quarter, 224 year. A
        // request gives either a bar count or a from..to range of yyyyMMdd dates, with the other
        // left at 0.
        kLine("000001 day x30", ask(kl(PA, 144, 0, 30, 0, 0)));
        kLine("688001 week x8", ask(kl(HX, 160, 0, 8, 0, 0)));
        kLine("300750 0520-0531", ask(kl(ND, 144, 0, 0, 20240520, 20240531)));
        BlockingQueue<AnswerData> two = new LinkedBlockingQueue<>();
        // With remit 1, two answers arrive on one callback. The loop polls twice and routes each
        // by its head type: 1037 goes to the ex-right printer, anything else to the K-line
        // printer.
        market.sendRequest(kl(MT, 144, 1, 10, 0, 0), two::add);
        for (int i = 0; i < 2; i++) {
            AnswerData a = two.poll(10, SECONDS);
            if (a.getDataHead().getType() == 1037) xr("600519 remit 1", R.buildExRightInfo(a)); else kLine("600519 remit 1", a);
        }
        kLine("300750 quarter x40", ask(kl(ND, 208, 0, 40, 0, 0)));
        kLine("000001 year x25", ask(kl(PA, 224, 0, 25, 0, 0)));

        xr("600519,688001", R.buildExRightInfo(ask(Q.buildExRightData(list(MT, HX)))));
        var f = R.buildFinanceInfo(ask(Q.buildFinance(list(HX, PA))));
        for (var s : f.getCodeInfos())
            out("1036", s.getCode(), "EPS %.2f NAV %.2f", f.getValue(s.getCode(), 34), f.getValue(s.getCode(), 35));
        for (var s : R.buildStockInfo(ask(Q.buildStockInfoData(list(ND, PA)))).getData())
            out("1035", s.getCode(), "pre %s 5-day vol %d limits %s..%s", px(s.getPrevClose()), s.getFivDayVol(), px(s.getLowerLimit()), px(s.getUpperLimit()));
        for (var s : R.buildServerCalcInfo(ask(Q.buildServerCalcData(list(PF, HX)))).getData())
            out("519", s.getStockCode(), "limits %.2f..%.2f", s.getDownPrice(), s.getUpPrice());
        ReqHQColValue cols = new ReqHQColValue();
        // Columns 2, 7 and 11 are read back as text, as a price through px, and as an int32
        // divided by 100 to show a percent.
        cols.setColList(new int[] {2, 7, 11});
        cols.setCodeDatas(list(ND, SZ));
        for (var it : R.buildHQColInfo(ask(Q.buildHQColValueData(cols))).getItems())
            out("534", it.getCodeInfo().getCode(), "%s last %s change %.2f%%", it.getStringData(2), px(it.getInt32(7)), it.getInt32(11) / 100.0);
        ReqDateMarketEvent de = new ReqDateMarketEvent();
        de.setDate(20240613);
        de.setCount(3);
        de.setMarketCount((short) 1);
        de.setMarketList(List.of(new MarketMonitor((short) 0x1100)));
        events("2313", R.buildMarketEvent(ask(Q.buildMarketDateMarketEvent(de))), 3);

        // Integer.getInteger reads the example.seconds system property and gives 8 when it is
        // unset.
        int seconds = Integer.getInteger("example.seconds", 8);
        out("app", "staying up", "%d s", seconds);
        Thread.sleep(seconds * 1000L);
        out("app", "after cancel", "%d pushes", plain.size() + ext.size() + events.size());
        market.destroy();
    }

    /**
     * A fresh queue per call keeps the answers of different requests apart. poll yields null when
     * nothing comes within 10 s.
     */
    static AnswerData ask(IQuoteRequest request) throws InterruptedException {
        BlockingQueue<AnswerData> q = new LinkedBlockingQueue<>();
        YRMarket.getInstance().sendRequest(request, q::add);
        return q.poll(10, SECONDS);
    }

    /**
     * The CodeInfo is copied into a Stock by code and type; the argument between remit and days is
     * always 0 here.
     */
    static IQuoteRequest kl(CodeInfo ci, int period, int remit, int days, int from, int to) {
        return Q.buildKLine(new Stock(ci.getCode(), ci.getCodeType()), (short) period, (short) remit, 0, days, from, to);
    }

    static CodeInfo c(String code, int type) {
        return new CodeInfo(code, (short) type);
    }

    static ArrayList<IQuoteRequest> list(IQuoteRequest... items) {
        return new ArrayList<>(List.of(items));
    }

    static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    /**
     * Prices arrive as integers x1000, so 9800 prints as "9.80".
     */
    static String px(long price) {
        return String.format("%.2f", price / 1000.0);
    }

    /**
     * minutes counts from midnight: hms(570, 5) gives "09:30:05".
     */
    static String hms(int minutes, int second) {
        return String.format("%02d:%02d:%02d", minutes / 60, minutes % 60, second);
    }

    static void out(String req, String what, String fmt, Object... args) {
        // Prints the request and label as left-aligned columns 5 and 18 characters wide, then the
        // formatted detail.
        System.out.printf("%-5s %-18s %s%n", req, what, String.format(fmt, args));
    }

    static void log(String level, String m, Object[] a) {
        // A message containing % is formatted with its args. Otherwise the args, if any, are
        // appended as an array.
        System.out.printf("  sdk %s %s%n", level, m.indexOf('%') >= 0 ? String.format(m, a) : a.length == 0 ? m : m + " " + Arrays.toString(a));
    }

    static void quotes(String req, List<RealTimeData> list) {
        for (RealTimeData d : list)
            out(req, d.getCode() + "/" + d.getCodeInfo().getCodeType(), "%-8s vol %-10d %s", px(d.getData().getNewPrice()), d.getData().getTotal(), hms(d.getOtherData().getTime(), d.getOtherData().getSecond()));
    }

    static void trend(String req, String code, AbstractTrend t) {
        List<PriceVolItem> p = t.getPriceVolItems();
        out(req, code, "%d points %s..%s vol %d, quote %s", p.size(), px(p.get(0).getNewPrice()), px(last(p).getNewPrice()), last(p).getTotal(), px(t.getStockRealTime().getNewPrice()));
    }

    static void ticks(String req, String what, List<StockTick> l) {
        StockTick a = l.get(0), b = last(l);
        out(req, what, "%d ticks %s %s .. %s %s vol %d", l.size(), hms(a.getTime(), a.getSecond()), px(a.getPrice()), hms(b.getTime(), b.getSecond()), px(b.getPrice()), b.getVolume());
    }

    static void kLine(String what, AnswerData a) throws Exception {
        List<StockCompDayDataEx> bars = ((AnsDayData) R.buildKLineInfo(a)).getData();
        StockCompDayDataEx l = last(bars);
        // The head type becomes the first column, so each K-line answer shows the type that
        // actually came back.
        out("" + a.getDataHead().getType(), what, "%d bars %d..%d close %s vol %d", bars.size(), bars.get(0).getDate(), l.getDate(), px(l.getClosePrice()), l.getTotal());
    }

    static void xr(String what, AnsSimpleFile a) {
        for (XRItem i : a.getItems())
            out("1037", what, "%d give %.2f allot %.2f@%.2f cash %.3f", i.getTime(), i.getGiveStockRate(), i.getAllotmentStockRate(), i.getAllotmentStockPrice(), i.getCashBonus());
    }

    static void events(String req, AnsMarketEvent a, int max) {
        out(req, "events", "%d", a.getSize());
        // At most max events print, and fewer when the answer holds fewer.
        for (MarketEvent e : a.getEvents().subList(0, Math.min(max, a.getSize())))
            out(req, e.getCodeInfo().getCode(), "id %d %06d %s amount %d", e.getEventId(), e.getTime(), px(e.getValue1()), e.getValue2());
    }
}
