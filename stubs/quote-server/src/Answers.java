/*
 * Quote stub (stubs/quote-server): a stand-in for the market-data quote server and the code-table
 * host, which cannot be had here. This file: the byte layouts of the answer records, written to
 * match the SDK's record parsers (entity/*.java) under protocol type 0 (DtkConfig's default), with
 * prices as integers x1000 (DtkConfig's price unit).
 */

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writers of the records the SDK's answer classes read. */
final class Answers {
    private final Market market;

    Answers(Market market) {
        this.market = market;
    }

    static int px(double p) {
        return Market.px(p);
    }

    // ------------------------------------------------------------------ real time

    /**
     * StockOtherData, 24 bytes: u16 time (minutes since midnight), u16 second, int32 current
     * (现量), int32 outside (外盘), int32 inside (内盘), int32 data1 (its low byte is the trade
     * state; 0 = normal), int32 data2.
     */
    void other(Wire.Out o, Market.Quote q) {
        long outside = Math.round(q.vol * 0.52 / q.sec.lot()) * q.sec.lot();
        o.u16(q.time).u16(q.second).u32(q.current).u32(outside).u32(q.vol - outside).i32(0).i32(0);
    }

    /**
     * YRStockRealTimeData, 112 bytes: open, high, low, new (int32 x1000), u32 total volume (shares),
     * float amount (yuan), 5 x (bid price, bid volume), 5 x (ask price, ask volume), int32 shares per
     * lot, int32 nationDebtratio (0).
     */
    void stockBlock(Wire.Out o, Market.Quote q) {
        Market.Sec s = q.sec;
        o.i32(px(q.open)).i32(px(q.high)).i32(px(q.low)).i32(px(q.last)).u32(q.vol).f32((float) q.amount);
        for (int side = 0; side < 2; side++) {
            boolean bid = side == 0;
            for (int level = 1; level <= 5; level++) {
                double p = Market.round2(q.last + (bid ? -0.01 : 0.01) * level);
                if (s.up > 0 && s.down > 0 && (p > s.up || p < s.down)) {
                    o.i32(0).i32(0); // no order beyond the limit prices
                } else {
                    o.i32(px(p)).u32(Market.bookVol(s, level, q.step, bid));
                }
            }
        }
        o.i32(s.hand).i32(0);
    }

    /**
     * YRIndexRealTimeData, 80 bytes: open, high, low, new, u32 total (lots), float amount, i16 rise
     * count, i16 fall count, int32 stock count, int32 bid volume, int32 ask volume (sums over the
     * bourse's stocks, in lots), i16 type, i16 lead, i16 rise trend, i16 fall trend, 5 x i16 (0),
     * i16 stock count, int32 ADL (rise - fall), 3 x int32 (0), int32 shares per lot.
     */
    void indexBlock(Wire.Out o, Market.Quote q) {
        Market.Sec s = q.sec;
        int rise = 0;
        int fall = 0;
        long bidVol = 0;
        long askVol = 0;
        List<Market.Sec> stocks = market.bourseStocks(s);
        for (Market.Sec st : stocks) {
            // breadth of the quote's day: live quotes today, closes on an earlier day
            double now;
            double before;
            if (q.date == market.tradeDate) {
                now = market.quote(st, q.step).last;
                before = st.pre;
            } else {
                Market.Bar b = market.day(st, q.date);
                now = b == null ? 0 : b.close;
                before = b == null ? 0 : market.preClose(st, q.date);
            }
            if (now > before) {
                rise++;
            } else if (now < before) {
                fall++;
            }
            bidVol += Market.bookVol(st, 1, q.step, true) / st.lot();
            askVol += Market.bookVol(st, 1, q.step, false) / st.lot();
        }
        List<Market.Point> pts = market.minutes(s, q.date);
        int last = pts.size() - 1;
        short lead = last >= 0 ? Market.lead(pts, last, market.preClose(s, q.date)) : 0;
        short up = last >= 0 ? Market.trend(pts, last, true) : 0;
        short down = last >= 0 ? Market.trend(pts, last, false) : 0;
        o.i32(px(q.open)).i32(px(q.high)).i32(px(q.low)).i32(px(q.last)).u32(q.vol).f32((float) q.amount);
        o.u16(rise).u16(fall).i32(stocks.size()).u32(bidVol).u32(askVol);
        o.u16(0).u16(lead).u16(up).u16(down).zeros(10).u16(stocks.size()).i32(rise - fall).zeros(12).i32(s.hand);
    }

    /** The plain entity createEntity picks: 112 bytes for a stock, 80 for an index. */
    void entity(Wire.Out o, Market.Quote q) {
        if (q.sec.isIndex()) {
            indexBlock(o, q);
        } else {
            stockBlock(o, q);
        }
    }

    /**
     * StockRealTimeExt_Other: int32 ext1 (0), int32 stop flag (0), speed (float rise speed in %,
     * int32 0, int32 0), and when version is 2 four floats: main fund flow, 3-, 5- and 10-day net
     * inflow (yuan).
     */
    private void extOther(Wire.Out o, Market.Quote q, boolean v2) {
        double prev = q.step > 0 ? market.quote(q.sec, q.step - 1).last : q.sec.pre;
        float speed = prev > 0 ? (float) ((q.last - prev) / prev * 100) : 0f;
        o.i32(0).i32(0).f32(speed).i32(0).i32(0);
        if (v2) {
            double sign = Math.signum(q.last - q.sec.pre);
            float main = (float) (q.amount * 0.06 * sign);
            o.f32(main).f32(main * 2.3f).f32(main * 3.1f).f32(main * 4.7f);
        }
    }

    /**
     * The ext entity createEntity(..., true) picks. Stocks: StockRealTimeExt = u16 size (152),
     * u16 version 2, YRStockRealTimeData 112, StockRealTimeExt_Other 36 (version 2 also keeps the
     * STAR market's kind 15 from looking for a futures block). Index: IndexRealTimeExt = u16 size
     * (136), u16 version 1, a 112-byte block (YRIndexRealTimeData 80, then the leading riser's and
     * faller's codes, 8 zero bytes, and their change in 0.01 % as two u32), StockRealTimeExt_Other 20.
     */
    void extEntity(Wire.Out o, Market.Quote q) {
        Market.Sec s = q.sec;
        if (s.isIndex()) {
            o.u16(136).u16(1);
            indexBlock(o, q);
            Market.Sec best = null;
            Market.Sec worst = null;
            double bestRate = 0;
            double worstRate = 0;
            for (Market.Sec st : market.bourseStocks(s)) {
                double rate = (market.quote(st, q.step).last - st.pre) / st.pre;
                if (best == null || rate > bestRate) {
                    best = st;
                    bestRate = rate;
                }
                if (worst == null || rate < worstRate) {
                    worst = st;
                    worstRate = rate;
                }
            }
            o.fixed(best == null ? "" : best.code, 8).fixed(worst == null ? "" : worst.code, 8).zeros(8);
            o.u32(Math.round(Math.abs(bestRate) * 10000)).u32(Math.round(Math.abs(worstRate) * 10000));
            extOther(o, q, false);
        } else {
            o.u16(152).u16(2);
            stockBlock(o, q);
            extOther(o, q, true);
        }
    }

    /** RealTimeData, 144 bytes a stock and 112 an index: CodeInfo 8, StockOtherData 24, plain entity. */
    void realTime(Wire.Out o, Market.Quote q) {
        o.code(q.sec.type, q.sec.code);
        other(o, q);
        entity(o, q);
    }

    /** RealTimeExtData: u16 size, u16 version (skipped by the SDK), CodeInfo, StockOtherData, ext entity. */
    void realTimeExt(Wire.Out o, Market.Quote q) {
        int size = 4 + 8 + 24 + (q.sec.isIndex() ? 136 : 152);
        o.u16(size).u16(1).code(q.sec.type, q.sec.code);
        other(o, q);
        extEntity(o, q);
    }

    // ------------------------------------------------------------------ fields (534) and sorting (515, 517)

    /**
     * The stub's field / column ids, for ReqHQColValue (534) fields and the sort columns of 515
     * and 517. Values: text (UTF-8), int16, int32 or int64; precision = decimal places (0 = as is).
     */
    static final int F_CODE = 1, F_NAME = 2, F_PRE = 3, F_OPEN = 4, F_HIGH = 5, F_LOW = 6, F_LAST = 7,
            F_VOL = 8, F_AMOUNT = 9, F_CHANGE = 10, F_RATE = 11, F_AMPLITUDE = 12, F_UP = 13, F_DOWN = 14,
            F_TURNOVER = 15, F_VOL5 = 16, F_VOLRATIO = 17, F_HAND = 18;

    static boolean knownField(int id) {
        return id >= F_CODE && id <= F_HAND;
    }

    /** Numeric value of a column, for sorting (text columns sort by their text, see sortText). */
    double value(Market.Quote q, int id) {
        Market.Sec s = q.sec;
        switch (id) {
            case F_PRE: return s.pre;
            case F_OPEN: return q.open;
            case F_HIGH: return q.high;
            case F_LOW: return q.low;
            case F_LAST: return q.last;
            case F_VOL: return q.vol;
            case F_AMOUNT: return q.amount;
            case F_CHANGE: return q.last - s.pre;
            case F_RATE: return s.pre > 0 ? (q.last - s.pre) / s.pre * 100 : 0;
            case F_AMPLITUDE: return s.pre > 0 ? (q.high - q.low) / s.pre * 100 : 0;
            case F_UP: return s.up;
            case F_DOWN: return s.down;
            case F_TURNOVER: return s.ltag > 0 ? q.vol / s.ltag * 100 : 0;
            case F_VOL5: return market.fiveDayVol(s);
            case F_VOLRATIO: {
                long v5 = market.fiveDayVol(s);
                return v5 > 0 ? q.vol / (v5 / 5.0) : 0;
            }
            case F_HAND: return s.hand;
            default: return 0;
        }
    }

    static String sortText(Market.Quote q, int id) {
        return id == F_NAME ? q.sec.name : id == F_CODE ? q.sec.code : null;
    }

    /** One field of a 534 item: int32 id, u16 precision, u16 length n, n value bytes. */
    void field(Wire.Out o, Market.Quote q, int id) {
        Market.Sec s = q.sec;
        switch (id) {
            case F_CODE: text(o, id, s.code); break;
            case F_NAME: text(o, id, s.name); break;
            case F_PRE: case F_OPEN: case F_HIGH: case F_LOW: case F_LAST: case F_CHANGE: case F_UP: case F_DOWN:
                o.i32(id).u16(3).u16(4).i32((int) Math.round(value(q, id) * 1000));
                break;
            case F_VOL: case F_AMOUNT: case F_VOL5:
                o.i32(id).u16(0).u16(8).i64(Math.round(value(q, id)));
                break;
            case F_RATE: case F_AMPLITUDE: case F_TURNOVER: case F_VOLRATIO:
                o.i32(id).u16(2).u16(4).i32((int) Math.round(value(q, id) * 100));
                break;
            case F_HAND:
                o.i32(id).u16(0).u16(2).u16(s.hand);
                break;
            default:
                break;
        }
    }

    private static void text(Wire.Out o, int id, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        o.i32(id).u16(0).u16(b.length).bytes(b);
    }

    // ------------------------------------------------------------------ other records

    /**
     * StockCompDayDataEx as AnsDayData reads it through BuildResponseParams.buildKLineInfo (bigTag
     * true). Plain (1041, 1042; also STAR minute bars): 40 bytes = u32 date, open, high, low,
     * close, int64 money (thousand yuan: getMoney() multiplies by 1000), int64 total (volume),
     * int32 national debt ratio (0). Prefixed (1043, STAR day and longer): 56 bytes = u32 size
     * (56), u32 date, open, high, low, close, int64 total, int64 money, int64 ATP volume, int64 ATP
     * amount (yuan). Dates: yyyyMMdd, or for minute bars YYMMDDHHmm - 19900000 (as
     * StockCompDayDataEx's getters undo it).
     */
    static void dayRecord(Wire.Out o, Market.Bar b, boolean prefixed) {
        long date = b.date > 99999999L ? (b.date % 10000000000L) - 19900000L : b.date;
        long money = Math.round(b.amount / 1000);
        if (prefixed) {
            o.i32(56).u32(date).i32(px(b.open)).i32(px(b.high)).i32(px(b.low)).i32(px(b.close));
            o.i64(b.vol).i64(money).i64(b.atpVol).i64(Math.round(b.atpAmount));
        } else {
            o.u32(date).i32(px(b.open)).i32(px(b.high)).i32(px(b.low)).i32(px(b.close));
            o.i64(money).i64(b.vol).i32(0);
        }
    }

    /** StockTick, 24 bytes: i16 time, u8 buyOrSell, u8 second, price, volume, buy price, sell price, chicang. */
    static void tick(Wire.Out o, Market.Tick t) {
        o.u16(t.time).u8(t.side).u8(t.second).i32(px(t.price)).u32(t.vol).i32(px(t.bid)).i32(px(t.ask)).u32(t.chicang);
    }

    /** MarketEvent, 28 bytes. value1 = price x10^3 (scale 3), value2 = amount in yuan (scale 0). */
    static void event(Wire.Out o, Market.Event e) {
        o.u16(e.id).u16(0).i32(e.time).code(e.sec.type, e.sec.code);
        o.u8(e.dir).u8(2).u8(3).u8(0).i32(px(e.price)).i32((int) e.amount);
    }
}
