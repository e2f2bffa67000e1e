/*
 * Checks the byte layouts BuildRequestParams writes for K-line, tick, tick-search and sort
 * requests, and how BuildResponseParams reshapes K-line answers. Requests are read back
 * little-endian at fixed offsets; answers are built from wire bars or bar objects and checked
 * after the key offset is removed and quarter or year bars are merged. The three Stock fixtures
 * differ in code and type, and that difference is what picks the request type.
 */
package com.selrobex.sdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selrobex.sdk.message.api.BuildRequestParams;
import com.selrobex.sdk.message.api.BuildResponseParams;
import com.selrobex.sdk.message.entity.AnsDayData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.entity.ReqLimitTick;
import com.selrobex.sdk.message.entity.ReqTransSearch;
import com.selrobex.sdk.message.entity.StockCompDayDataEx;
import com.selrobex.sdk.message.entity.SuccessionAskData;
import com.selrobex.sdk.message.use.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParamsRulesTest {
    private final BuildRequestParams req = new BuildRequestParams();
    private final BuildResponseParams res = new BuildResponseParams();
    private static final Stock SH = new Stock("600000", (short) 4353);
    private static final Stock STAR = new Stock("688001", (short) 4367);
    private static final Stock STAR2 = new Stock("688002", (short) 4358);

    private static ByteBuffer bytes(AskData a) throws Exception {
        // Requests are read in little-endian order so the offsets below match the written fields.
        return ByteBuffer.wrap(a.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    private int type(Stock s, int period, long begin, long end) {
        // Mode 0 and count 10, so only the stock, period and range decide the head type.
        return ((AskData) req.buildKLine(s, (short) period, (short) 0, 0, 10, begin, end)).getDataHead().getType();
    }

    @Test
    public void klineSendsQuarterAndYearAsBasePeriodKeyedByPeriodNumber() throws Exception {
        // ReqDayData follows the 20-byte AskData prefix: periodNum +0, day +8, period +10, code +12
        AskData q = (AskData) req.buildKLine(SH, (short) 208, (short) 0, 0, 10, 0, 0);
        ByteBuffer b = bytes(q);
        assertEquals(1041, q.getDataHead().getType());
        assertEquals(12208, q.getDataHead().getKey());
        assertEquals("600000", q.getDataHead().getPrivateKey().getCode());
        assertEquals(208, b.getShort(20));
        // Quarter: count 10 is sent as 30 with the base period 144, while periodNum keeps 208 and
        // the key is 12000 + 208.
        assertEquals(30, b.getShort(28));
        assertEquals(144, b.getShort(30));
        assertEquals("600000", new CodeInfo(b.array(), 32).getCode());

        AskData y = (AskData) req.buildKLine(SH, (short) 224, (short) 0, 0, 5, 0, 0);
        b = bytes(y);
        assertEquals(12224, y.getDataHead().getKey());
        // Year: count 5 becomes 60, again with period 144.
        assertEquals(60, b.getShort(28));
        assertEquals(144, b.getShort(30));

        AskData m = (AskData) req.buildKLine(SH, (short) 48, (short) 0, 0, 7, 0, 0);
        b = bytes(m);
        assertEquals(12048, m.getDataHead().getKey());
        // Other periods pass count and period through unchanged: 7 and 48.
        assertEquals(7, b.getShort(28));
        assertEquals(48, b.getShort(30));
    }

    @Test
    public void klineHeadTypeFollowsRangeAndStarRules() throws Exception {
        // Period 16 on the 4367 stock, and period 208 on the 4358 one, give 1043 whether or not a
        // range is set.
        assertEquals(1043, type(STAR, 16, 0, 0));
        assertEquals(1043, type(STAR2, 208, 0, 0));
        assertEquals(1043, type(STAR, 16, 1, 2));
        for (int minute : new int[] {48, 64, 80, 96, 112, 192}) {
            assertEquals(1041, type(STAR, minute, 0, 0));
            // For these periods both stocks follow the plain rule: 1041 without a range, 1042 with
            // one.
            assertEquals(1042, type(STAR2, minute, 1, 2));
        }
        assertEquals(1041, type(SH, 16, 0, 0));
        assertEquals(1042, type(SH, 16, 20240101, 20240301));
        // A begin with end 0 still counts as no range and gives 1041.
        assertEquals(1041, type(SH, 16, 20240101, 0));

        AskData range = (AskData) req.buildKLine(SH, (short) 224, (short) 0, 0, 10, 20240101, 20240301);
        ByteBuffer b = bytes(range);
        // With a range the request grows by 12 bytes: an int 1 at 40 followed by begin and end at
        // 44 and 48, and the year period is still sent as 144.
        assertEquals(16 + 4 + 20 + 4 + 8, b.capacity());
        assertEquals(144, b.getShort(30));
        assertEquals(1, b.getInt(40));
        assertEquals(20240101, b.getInt(44));
        assertEquals(20240301, b.getInt(48));
    }

    @Test
    public void remitModeAddsExRightPacketUnderKlineKey() throws Exception {
        // Mode 1 turns the request into a pair: the K-line ask, then an ex-right ask of type 1037
        // for the same code.
        SuccessionAskData s = (SuccessionAskData) req.buildKLine(SH, (short) 16, (short) 1, 0, 10, 0, 0);
        assertEquals(2, s.getAskData().size());
        AskData kline = s.getAskData().get(0);
        AskData exRight = s.getAskData().get(1);
        assertEquals(1041, kline.getDataHead().getType());
        assertEquals(12017, kline.getDataHead().getKey());
        // The batch's custom key equals the K-line key, 12017 for period 16 in mode 1.
        assertEquals(12017, s.getCustomKey());
        assertEquals(1037, exRight.getDataHead().getType());
        assertEquals("600000", new CodeInfo(exRight.toByteArray(), 20).getCode());
        // on the wire the ex-right frame carries the K-line key too
        ByteBuffer w = ByteBuffer.wrap(s.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The second request's head starts kline.getLength() + 8 bytes in; its type is read at
        // head offset 0 and its key at offset 4.
        int second = kline.getLength() + 8;
        assertEquals(1037, w.getShort(second));
        assertEquals(12017, w.getInt(second + 4));
    }

    @Test
    public void tickAndSortCountsAreAdjusted() throws Exception {
        CodeInfo code = new CodeInfo("600000", (short) 4353);
        ReqLimitTick tick = new ReqLimitTick();
        tick.setCodeInfo(code);
        AskData all = req.buildLimitTick(tick);
        assertEquals(1537, all.getDataHead().getType());
        // Without a count the tick request is the short 1537 form of 28 bytes.
        assertEquals(16 + 4 + 8, all.toByteArray().length);
        tick.setCount(5);
        AskData some = req.buildLimitTick(tick);
        assertEquals(1539, some.getDataHead().getType());
        // Building mutates the request: count 5 is raised to 6 in the object and in the bytes at
        // 28.
        assertEquals(6, tick.getCount());
        assertEquals(6, bytes(some).getShort(28));

        ReqTransSearch search = new ReqTransSearch();
        search.setCodeInfo(code);
        assertEquals(1548, req.buildTickSearch(search).getDataHead().getType());
        // An unset search size is written back as -1, and a set size is raised by one, 10 to 11.
        assertEquals(-1, search.getSize());
        search.setSize((short) 10);
        req.buildTickSearch(search);
        assertEquals(11, search.getSize());

        AskData sort = req.buildGeneralSortEx((short) 0x1100, (short) 3, 0, 5000);
        assertEquals(517, sort.getDataHead().getType());
        // A count of 5000 is capped at 999 at offset 22, while 50 is sent as given.
        assertEquals(999, bytes(sort).getShort(22));
        assertEquals(50, bytes(req.buildGeneralSortEx((short) 0x1100, (short) 3, 0, 50)).getShort(22));
    }

    private static byte[] wireBar(int date, int open, int high, int low, int close, long money, long volume) {
        // One 40-byte bar: date and four int prices, then money and volume as longs and a zero
        // int.
        return Wire.le(40).putInt(date).putInt(open).putInt(high).putInt(low).putInt(close)
                .putLong(money).putLong(volume).putInt(0).array();
    }

    private static StockCompDayDataEx bar(long date, long open, long high, long low, long close, long money, long volume) {
        StockCompDayDataEx x = new StockCompDayDataEx();
        x.setDate(date);
        x.setOpenPrice(open);
        x.setMaxPrice(high);
        x.setMinPrice(low);
        x.setClosePrice(close);
        x.setMoney(money);
        x.setTotal(volume);
        return x;
    }

    private static AnsDayData days(int key, ArrayList<StockCompDayDataEx> bars) throws Exception {
        DataHead head = new DataHead();
        head.setKey(key);
        // The head carries only the key, which disposeData reads as the period.
        AnsDayData d = new AnsDayData(new byte[20], 0, true, head);
        d.setData(bars);
        return d;
    }

    private static void assertBar(StockCompDayDataEx b, long date, long open, long high, long low, long close, long money, long volume) {
        assertEquals(date, (long) b.getDate());
        assertEquals(open, b.getOpenPrice());
        assertEquals(high, b.getMaxPrice());
        assertEquals(low, b.getMinPrice());
        assertEquals(close, b.getClosePrice());
        assertEquals(money, b.getMoneyValue());
        assertEquals(volume, b.getTotal());
    }

    @Test
    public void klineAnswerDropsKeyOffsetAndMergesQuarters() throws Exception {
        ByteBuffer p = Wire.payload(1041, 12208, new CodeInfo("600000", (short) 4353), 4 + 4 * 40).putInt(4)
                .put(wireBar(20240102, 10, 12, 9, 11, 100, 1000))
                .put(wireBar(20240315, 11, 15, 10, 14, 200, 2000))
                .put(wireBar(20240401, 14, 16, 13, 15, 300, 3000))
                .put(wireBar(20250105, 15, 17, 8, 16, 400, 4000));
        AnsDayData d = (AnsDayData) res.buildKLineInfo(Wire.answer(p));
        // The 12000 offset is stripped, leaving the period 208 as the key.
        assertEquals(208, d.getDataHead().getKey());
        List<StockCompDayDataEx> bars = d.getData();
        assertEquals(3, bars.size());
        // The first two bars share a quarter and merge: open of the first, highest high, lowest
        // low, close and date of the last, money and volume summed; the other two stand alone.
        assertBar(bars.get(0), 20240315, 10, 15, 9, 14, 300, 3000);
        assertBar(bars.get(1), 20240401, 14, 16, 13, 15, 300, 3000);
        assertBar(bars.get(2), 20250105, 15, 17, 8, 16, 400, 4000);
    }

    @Test
    public void yearMergesByCalendarYearOtherPeriodsAndHeadlessStayUnchanged() throws Exception {
        ArrayList<StockCompDayDataEx> bars = new ArrayList<>();
        bars.add(bar(20230601, 10, 12, 9, 11, 100, 1000));
        bars.add(bar(20231229, 11, 20, 7, 13, 200, 2000));
        bars.add(bar(20240102, 13, 14, 12, 14, 300, 3000));
        bars.add(bar(20241231, 14, 18, 11, 17, 400, 4000));

        List<StockCompDayDataEx> years = res.disposeData(days(224, new ArrayList<>(bars)), 0).getData();
        assertEquals(2, years.size());
        // Worked: open 10, highs 12 and 20 give 20, lows 9 and 7 give 7, close 13, money 100 + 200
        // = 300, volume 3000.
        assertBar(years.get(0), 20231229, 10, 20, 7, 13, 300, 3000);
        assertBar(years.get(1), 20241231, 13, 18, 11, 17, 700, 7000);

        AnsDayData daily = days(16, bars);
        // A daily key with period 0 returns the very same list untouched.
        assertSame(bars, res.disposeData(daily, 0).getData());
        // A nonzero period argument overrides the head's key, so daily bars merge by year.
        assertEquals(2, res.disposeData(days(16, new ArrayList<>(bars)), 224).getData().size());

        // The initializer nulls the head that the constructor set, giving an answer with no head.
        AnsDayData headless = new AnsDayData(new byte[20], 0, true, new DataHead()) {
            { dataHead = null; }
        };
        headless.setData(bars);
        assertSame(bars, res.disposeData(headless, 224).getData());
        // The merging calls only ever got copies, so the original four bars are intact.
        assertEquals(4, bars.size());
    }
}
