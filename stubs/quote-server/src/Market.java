/*
 * Quote stub (stubs/quote-server): a stand-in for the market-data quote server and the code-table
 * host, which cannot be had here. This file: the market data file and everything computed from it
 * (daily bars, minute points, ticks, pre-open auction, market events, live quotes). All of it is
 * deterministic: the same file and the same request give the same bytes.
 */

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** The stub's market: the securities of market-data.txt and the series derived from them. */
final class Market {
    static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    /** Minute points of a full day: 09:30 plus 120 morning and 120 afternoon minutes. */
    static final int POINTS = 241;
    /** Virtual seconds a push step advances the live clock (15:00:00 + 2 s per step). */
    static final int STEP_SECONDS = 2;

    final int tradeDate;
    final long codeTableTime;
    final List<Bourse> bourses = new ArrayList<>();
    final List<Sec> secs = new ArrayList<>();
    private final Map<String, Sec> byKey = new HashMap<>();
    private final Map<String, List<Point>> minuteCache = new ConcurrentHashMap<>();

    static final class Bourse {
        int type;
        int open;
        int close;
        String name;
    }

    static final class Xr {
        int date;
        float give;
        float allot;
        float allotPrice;
        float cash;
    }

    static final class Bar {
        /** yyyyMMdd for day and longer bars, yyyyMMddHHmm for minute bars. */
        long date;
        double open;
        double high;
        double low;
        double close;
        long vol;
        double amount;
        long atpVol;
        double atpAmount;
    }

    /** One minute point of a day's trend. */
    static final class Point {
        /** Minutes since midnight (570 = 09:30, 900 = 15:00). */
        int clock;
        double price;
        long vol;
        double amount;
        long cumVol;
        double cumAmount;
    }

    static final class Tick {
        /** Minutes since midnight. */
        int time;
        int second;
        /** 0 buy, 1 sell. */
        int side;
        double price;
        long vol;
        double bid;
        double ask;
        long chicang;
    }

    static final class Event {
        int id;
        int time;
        int dir;
        Sec sec;
        double price;
        long amount;
    }

    /** A live quote: the file's quote at step 0, moved deterministically at each push step. */
    static final class Quote {
        Sec sec;
        int step;
        /** yyyyMMdd: trade-date for live quotes, an earlier day for a history trend's quote. */
        int date;
        double open;
        double high;
        double low;
        double last;
        long vol;
        double amount;
        long current;
        int time;
        int second;
    }

    static final class Sec {
        String code;
        int type;
        String name;
        String block = "";
        String code2 = "";
        double pre;
        double open;
        double high;
        double low;
        double last;
        long vol;
        double amount;
        double up;
        double down;
        double ltag;
        int hand = 100;
        final float[] fin = new float[40];
        final List<Xr> xrs = new ArrayList<>();
        int barDays = 1;
        double barStart;
        long barSeed;
        long barVol;
        /** Oldest first; the last one is trade-date, made of the quote above. */
        List<Bar> daily = new ArrayList<>();
        final Map<Integer, Integer> dayIndex = new HashMap<>();

        String key() {
            return key(type, code);
        }

        static String key(int type, String code) {
            return type + ":" + code;
        }

        /** Index kinds 0 and 14 of market 0x1000, as AbstractRealTimeData.createEntity picks them. */
        boolean isIndex() {
            int market = type & 0xF000;
            int kind = type & 0xFF;
            return market == 0x1000 && (kind == 0 || kind == 14);
        }

        /** CommUtil.isKsh: code types 4367 and 4358 (STAR market). */
        boolean isKsh() {
            return type == 4367 || type == 4358;
        }

        int lot() {
            return isIndex() ? 1 : hand;
        }

        @Override
        public String toString() {
            return type + ":" + code;
        }
    }

    // ------------------------------------------------------------------ loading

    Market(Path file) throws IOException {
        int date = 0;
        long time = 0;
        int lineNo = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            String line = raw.contains("#") ? raw.substring(0, raw.indexOf('#')) : raw;
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] t = line.split("\\s+");
            try {
                switch (t[0]) {
                    case "trade-date":
                        date = Integer.parseInt(t[1]);
                        break;
                    case "code-table-time":
                        time = Long.parseLong(t[1]);
                        break;
                    case "market": {
                        Bourse b = new Bourse();
                        b.type = Integer.decode(t[1]);
                        b.open = Integer.parseInt(t[2]);
                        b.close = Integer.parseInt(t[3]);
                        b.name = t.length > 4 ? t[4] : "";
                        bourses.add(b);
                        break;
                    }
                    case "sec": {
                        Sec s = new Sec();
                        s.code = t[1];
                        s.type = Integer.decode(t[2]);
                        s.name = t[3];
                        Map<String, String> kv = pairs(t, 4);
                        s.pre = num(kv, "pre");
                        s.open = num(kv, "open");
                        s.high = num(kv, "high");
                        s.low = num(kv, "low");
                        s.last = num(kv, "last");
                        s.vol = (long) num(kv, "vol");
                        s.amount = num(kv, "amount");
                        s.up = num(kv, "up");
                        s.down = num(kv, "down");
                        s.hand = (int) num(kv, "hand", 100);
                        s.ltag = num(kv, "ltag", 0);
                        s.block = kv.getOrDefault("block", "");
                        s.code2 = kv.getOrDefault("code2", s.code);
                        s.barStart = s.pre;
                        // String.hashCode is fixed by the Java language, so a security's default
                        // seed, and with it every series made from it, is the same on every run; a
                        // bars line may replace it.
                        s.barSeed = s.key().hashCode();
                        s.barVol = s.vol;
                        secs.add(s);
                        byKey.put(s.key(), s);
                        break;
                    }
                    case "bars": {
                        Sec s = need(t[1], t[2]);
                        Map<String, String> kv = pairs(t, 3);
                        s.barDays = Math.max(1, (int) num(kv, "days", 1));
                        s.barStart = num(kv, "start", s.pre);
                        s.barSeed = (long) num(kv, "seed", s.barSeed);
                        s.barVol = (long) num(kv, "vol", s.vol);
                        break;
                    }
                    case "xr": {
                        Sec s = need(t[1], t[2]);
                        Xr x = new Xr();
                        x.date = Integer.parseInt(t[3]);
                        Map<String, String> kv = pairs(t, 4);
                        x.give = (float) num(kv, "give", 0);
                        x.allot = (float) num(kv, "allot", 0);
                        x.allotPrice = (float) num(kv, "allotPrice", 0);
                        x.cash = (float) num(kv, "cash", 0);
                        s.xrs.add(x);
                        break;
                    }
                    case "fin": {
                        Sec s = need(t[1], t[2]);
                        for (Map.Entry<String, String> e : pairs(t, 3).entrySet()) {
                            int id = Integer.parseInt(e.getKey());
                            if (id >= 0 && id < s.fin.length) {
                                s.fin[id] = Float.parseFloat(e.getValue());
                            }
                        }
                        break;
                    }
                    default:
                        throw new IllegalArgumentException("unknown record " + t[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + lineNo + ": " + e.getMessage(), e);
            }
        }
        if (date == 0) {
            throw new IOException(file + ": no trade-date");
        }
        tradeDate = date;
        codeTableTime = time;
        for (Sec s : secs) {
            s.xrs.sort(Comparator.comparingInt(x -> x.date));
            buildDaily(s);
        }
    }

    private Sec need(String code, String type) {
        Sec s = byKey.get(Sec.key(Integer.decode(type), code));
        if (s == null) {
            throw new IllegalArgumentException("no sec line before for " + type + ":" + code);
        }
        return s;
    }

    private static Map<String, String> pairs(String[] t, int from) {
        Map<String, String> kv = new LinkedHashMap<>();
        for (int i = from; i < t.length; i++) {
            int eq = t[i].indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("expected key=value, got " + t[i]);
            }
            kv.put(t[i].substring(0, eq), t[i].substring(eq + 1));
        }
        return kv;
    }

    private static double num(Map<String, String> kv, String key) {
        String v = kv.get(key);
        if (v == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return Double.parseDouble(v);
    }

    private static double num(Map<String, String> kv, String key, double def) {
        String v = kv.get(key);
        return v == null ? def : Double.parseDouble(v);
    }

    // ------------------------------------------------------------------ lookups

    Sec find(int type, String code) {
        return byKey.get(Sec.key(type, code));
    }

    /**
     * Whether a security belongs to a market number as requests carry it: a full code type when
     * its low byte is set (0x1101), a bourse when only its second nibble is (0x1100), a market
     * when only the top nibble is (0x1000); 0 means every security.
     */
    static boolean inMarket(Sec s, int market) {
        market &= 0xFFFF;
        if (market == 0) {
            return true;
        }
        if ((market & 0xFF) != 0) {
            return (s.type & 0xFFFF) == market;
        }
        if ((market & 0x0F00) != 0) {
            return (s.type & 0xFF00) == market;
        }
        return (s.type & 0xF000) == market;
    }

    List<Sec> inMarket(int market) {
        List<Sec> out = new ArrayList<>();
        for (Sec s : secs) {
            if (inMarket(s, market)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The non-index securities of the same bourse (code type & 0xFF00) as s. */
    List<Sec> bourseStocks(Sec s) {
        List<Sec> out = new ArrayList<>();
        for (Sec o : secs) {
            if (!o.isIndex() && (o.type & 0xFF00) == (s.type & 0xFF00)) {
                out.add(o);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ prices and clocks

    static double round2(double p) {
        return Math.round(p * 100.0) / 100.0;
    }

    /** Prices go on the wire as integers in DtkConfig's price unit, 1000. */
    static int px(double p) {
        return (int) Math.round(p * 1000.0);
    }

    /** Minutes since midnight of minute point i (0 = 09:30, 120 = 11:30, 121 = 13:01, 240 = 15:00). */
    static int clock(int i) {
        return i <= 120 ? 570 + i : 780 + (i - 120);
    }

    static LocalDate date(int yyyymmdd) {
        return LocalDate.parse(Integer.toString(yyyymmdd), YMD);
    }

    static int ymd(LocalDate d) {
        return Integer.parseInt(d.format(YMD));
    }

    /** The last n weekdays ending at (and including) end, oldest first. */
    static List<Integer> weekdays(int end, int n) {
        List<Integer> out = new ArrayList<>(n);
        LocalDate d = date(end);
        while (out.size() < n) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                out.add(ymd(d));
            }
            d = d.minusDays(1);
        }
        Collections.reverse(out);
        return out;
    }

    // ------------------------------------------------------------------ daily bars

    /**
     * N daily bars: a random walk (seeded) bridged from barStart to pre on the close before
     * trade-date, on today's price basis; bars before an ex-rights date are then turned back into
     * the prices of their day (P_before = P_ex * (1 + give + allot) + cash - allot * allotPrice).
     * The last bar is the file's quote.
     */
    private void buildDaily(Sec s) {
        // Every bar before trade-date is generated here from the seed, start price and volume of
        // the bars line, not taken from recorded history; only the last bar comes from the sec
        // line.
        List<Integer> dates = weekdays(tradeDate, s.barDays);
        int n = dates.size();
        Random r = new Random(s.barSeed);
        List<Bar> bars = new ArrayList<>(n);
        double avgToday = (s.open + s.high + s.low + s.last) / 4;
        double amountPerVol = s.vol > 0 ? s.amount / (s.vol * avgToday) : 1;
        if (n > 1) {
            int m = n - 1; // bars before today: indexes 0..m-1, the last equal to pre
            double[] walk = new double[m];
            for (int i = 1; i < m; i++) {
                walk[i] = walk[i - 1] + r.nextGaussian() * 0.018;
            }
            double lnTarget = Math.log(s.pre / s.barStart);
            double prevClose = s.barStart;
            for (int i = 0; i < m; i++) {
                // With days=3, m is 2. At i=0, f is 0 and the close is barStart times
                // exp(walk[0]=0), so barStart. At i=1, f is 1 and the walk terms cancel, leaving
                // barStart times pre/barStart, so pre.
                double f = m == 1 ? 1 : (double) i / (m - 1);
                double close = m == 1 ? s.pre : s.barStart * Math.exp(walk[i] - walk[m - 1] * f + lnTarget * f);
                double open = prevClose * (1 + r.nextGaussian() * 0.005);
                double high = Math.max(open, close) * (1 + Math.abs(r.nextGaussian()) * 0.007);
                double low = Math.min(open, close) * (1 - Math.abs(r.nextGaussian()) * 0.007);
                Bar b = new Bar();
                b.date = dates.get(i);
                b.open = open;
                b.high = high;
                b.low = low;
                b.close = i == m - 1 ? s.pre : close;
                long lots = Math.max(1, Math.round(s.barVol * (0.6 + 0.8 * r.nextDouble()) / s.lot()));
                b.vol = lots * s.lot();
                prevClose = b.close;
                // back to the prices of the bar's own day
                for (int k = s.xrs.size() - 1; k >= 0; k--) {
                    Xr x = s.xrs.get(k);
                    if (b.date < x.date) {
                        double mul = 1 + x.give + x.allot;
                        double add = x.cash - x.allot * x.allotPrice;
                        b.open = b.open * mul + add;
                        b.high = b.high * mul + add;
                        b.low = b.low * mul + add;
                        b.close = b.close * mul + add;
                    }
                }
                b.open = round2(b.open);
                b.close = round2(b.close);
                b.high = round2(Math.max(b.high, Math.max(b.open, b.close)));
                b.low = round2(Math.min(b.low, Math.min(b.open, b.close)));
                b.amount = Math.round(b.vol * (b.open + b.high + b.low + b.close) / 4 * amountPerVol);
                atp(s, b, r);
                bars.add(b);
            }
        }
        Bar today = new Bar();
        today.date = tradeDate;
        today.open = s.open;
        today.high = s.high;
        today.low = s.low;
        today.close = s.last;
        today.vol = s.vol;
        today.amount = s.amount;
        atp(s, today, r);
        bars.add(today);
        s.daily = bars;
        for (int i = 0; i < bars.size(); i++) {
            s.dayIndex.put((int) bars.get(i).date, i);
        }
    }

    /** After-hours fixed-price trading (STAR only): a small volume at the close. */
    private static void atp(Sec s, Bar b, Random r) {
        if (s.isKsh()) {
            b.atpVol = Math.round(b.vol * 0.002 * (0.5 + r.nextDouble()) / s.lot()) * s.lot();
            b.atpAmount = Math.round(b.atpVol * b.close);
        }
    }

    /** The daily bar of a date, or null when it is not one of the security's trading days. */
    Bar day(Sec s, int date) {
        Integer i = s.dayIndex.get(date);
        return i == null ? null : s.daily.get(i);
    }

    /** The close before the given day (for the first bar: its open). */
    double preClose(Sec s, int date) {
        Integer i = s.dayIndex.get(date);
        if (i == null) {
            return s.pre;
        }
        if (date == tradeDate) {
            return s.pre;
        }
        return i == 0 ? s.daily.get(0).open : s.daily.get(i - 1).close;
    }

    /** Sum of the volumes of the five days before trade-date. */
    long fiveDayVol(Sec s) {
        long sum = 0;
        for (int i = Math.max(0, s.daily.size() - 6); i < s.daily.size() - 1; i++) {
            sum += s.daily.get(i).vol;
        }
        return sum;
    }

    // ------------------------------------------------------------------ minute points

    /**
     * The 241 minute points of one of the security's days, or an empty list for another date. The
     * prices run from the day's open to its close as a seeded Brownian bridge, scaled so that the
     * highest point is the day's high and the lowest its low; the day's volume and amount are
     * shared out over the minutes (more at the open and the close).
     */
    List<Point> minutes(Sec s, int date) {
        Bar bar = day(s, date);
        if (bar == null) {
            return Collections.emptyList();
        }
        return minuteCache.computeIfAbsent(s.key() + "@" + date, k -> buildMinutes(s, bar, date));
    }

    private static List<Point> buildMinutes(Sec s, Bar bar, int date) {
        // The seed mixes the security's seed with the date, so each day gets a different series
        // that still repeats across runs; the cache in minutes keeps the first build for the life
        // of the market.
        Random r = new Random(s.barSeed * 1_000_003L + date);
        int n = POINTS;
        double[] w = new double[n];
        for (int i = 1; i < n; i++) {
            w[i] = w[i - 1] + r.nextGaussian();
        }
        double[] b = new double[n];
        int iMax = 1;
        int iMin = 1;
        for (int i = 0; i < n; i++) {
            b[i] = w[i] - w[n - 1] * i / (n - 1);
            if (i > 0 && i < n - 1) {
                if (b[i] > b[iMax]) {
                    iMax = i;
                }
                if (b[i] < b[iMin]) {
                    iMin = i;
                }
            }
        }
        double[] p = new double[n];
        for (int i = 0; i < n; i++) {
            double base = bar.open + (bar.close - bar.open) * i / (n - 1);
            double dev = 0;
            if (b[i] > 0 && b[iMax] > 0) {
                double baseMax = bar.open + (bar.close - bar.open) * iMax / (n - 1);
                dev = b[i] / b[iMax] * (bar.high - baseMax);
            } else if (b[i] < 0 && b[iMin] < 0) {
                double baseMin = bar.open + (bar.close - bar.open) * iMin / (n - 1);
                dev = b[i] / b[iMin] * (bar.low - baseMin);
            }
            p[i] = round2(Math.min(bar.high, Math.max(bar.low, base + dev)));
        }
        p[0] = bar.open;
        p[n - 1] = bar.close;
        p[iMax] = bar.high;
        p[iMin] = bar.low;
        // volumes: U-shaped weights, shared out in whole lots
        double[] wt = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double x = (i - 120) / 120.0;
            wt[i] = (1 + 2 * x * x) * (0.5 + r.nextDouble()) * (i == 0 ? 3 : 1);
            sum += wt[i];
        }
        long lot = s.lot();
        long[] v = new long[n];
        long used = 0;
        for (int i = 0; i < n; i++) {
            v[i] = (long) Math.floor(bar.vol * wt[i] / sum / lot) * lot;
            used += v[i];
        }
        v[n - 1] += bar.vol - used;
        double raw = 0;
        for (int i = 0; i < n; i++) {
            raw += v[i] * p[i];
        }
        double scale = raw > 0 ? bar.amount / raw : 0;
        List<Point> out = new ArrayList<>(n);
        long cumVol = 0;
        double cumAmount = 0;
        for (int i = 0; i < n; i++) {
            Point pt = new Point();
            pt.clock = clock(i);
            pt.price = p[i];
            pt.vol = v[i];
            pt.amount = Math.round(v[i] * p[i] * scale);
            cumVol += v[i];
            cumAmount += pt.amount;
            pt.cumVol = cumVol;
            pt.cumAmount = cumAmount;
            out.add(pt);
        }
        return out;
    }

    // ------------------------------------------------------------------ ticks and auction

    /**
     * Today's ticks in time order: the opening auction trade at 09:25:00, then three per minute
     * (seconds 0, 20, 40 of the minute before each point) stepping from the previous point's price
     * to the point's price and sharing its volume. Times are minutes since midnight.
     */
    List<Tick> ticks(Sec s) {
        List<Point> pts = minutes(s, tradeDate);
        List<Tick> out = new ArrayList<>();
        if (pts.isEmpty()) {
            return out;
        }
        // Ticks, the auction and events each multiply the same seed by their own constant, so they
        // draw separate numbers for the same security and date.
        Random r = new Random(s.barSeed * 7919L + tradeDate);
        long lot = s.lot();
        double prev = s.pre;
        Point first = pts.get(0);
        out.add(tick(570 - 5, 0, first.price, first.vol, prev, r));
        prev = first.price;
        for (int i = 1; i < pts.size(); i++) {
            Point a = pts.get(i - 1);
            Point b = pts.get(i);
            long part = (long) Math.floor(b.vol * 0.3 / lot) * lot;
            long[] vols = {part, part, b.vol - 2 * part};
            for (int k = 0; k < 3; k++) {
                if (vols[k] <= 0) {
                    continue;
                }
                double price = k == 2 ? b.price : round2(a.price + (b.price - a.price) * (k + 1) / 3.0);
                out.add(tick(b.clock - 1, k * 20, price, vols[k], prev, r));
                prev = price;
            }
        }
        return out;
    }

    private static Tick tick(int time, int second, double price, long vol, double prev, Random r) {
        Tick t = new Tick();
        t.time = time;
        t.second = second;
        t.price = price;
        t.vol = vol;
        t.side = price > prev ? 0 : price < prev ? 1 : r.nextInt(2);
        // a buy trades at the ask, a sell at the bid
        t.bid = t.side == 0 ? round2(price - 0.01) : price;
        t.ask = t.side == 0 ? price : round2(price + 0.01);
        return t;
    }

    /**
     * The pre-open auction of trade-date: 09:15:00 to 09:25:00 every 30 s (21 points). The virtual
     * price moves from near the previous close to the open, the matched volume grows to the opening
     * volume and the unmatched volume shrinks.
     */
    List<Tick> auction(Sec s) {
        List<Point> pts = minutes(s, tradeDate);
        List<Tick> out = new ArrayList<>();
        if (pts.isEmpty()) {
            return out;
        }
        Random r = new Random(s.barSeed * 104729L + tradeDate);
        double from = s.pre * (1 + (r.nextDouble() - 0.5) * 0.02);
        long openVol = pts.get(0).vol;
        long lot = s.lot();
        for (int k = 0; k <= 20; k++) {
            Tick t = new Tick();
            t.time = 555 + k / 2;
            t.second = (k % 2) * 30;
            t.price = round2(s.open + (from - s.open) * (1 - k / 20.0));
            t.vol = Math.round(openVol * (k + 1) / 21.0 / lot) * lot;
            t.chicang = Math.round(openVol * 0.3 * (1 - k / 21.0) / lot) * lot;
            t.side = r.nextInt(2);
            t.bid = round2(t.price - 0.01);
            t.ask = round2(t.price + 0.01);
            out.add(t);
        }
        return out;
    }

    // ------------------------------------------------------------------ bars of other periods

    /**
     * Minute bars of the given length (1, 5, 15, 30, 60 or 120 minutes) for one day, each dated
     * yyyyMMddHHmm with the clock of its last minute. The 09:30 point joins the first bar.
     */
    List<Bar> minuteBars(Sec s, int date, int len) {
        List<Point> pts = minutes(s, date);
        List<Bar> out = new ArrayList<>();
        Bar cur = null;
        int curBucket = -1;
        for (int i = 0; i < pts.size(); i++) {
            Point p = pts.get(i);
            int bucket = i == 0 ? 0 : (i - 1) / len;
            if (bucket != curBucket) {
                cur = new Bar();
                cur.open = p.price;
                cur.high = p.price;
                cur.low = p.price;
                out.add(cur);
                curBucket = bucket;
            }
            cur.high = Math.max(cur.high, p.price);
            cur.low = Math.min(cur.low, p.price);
            cur.close = p.price;
            cur.vol += p.vol;
            cur.amount += p.amount;
            cur.date = date * 10000L + (p.clock / 60) * 100 + p.clock % 60;
        }
        return out;
    }

    /** Daily bars merged by ISO week (weekly) or by month (monthly), each dated with its last day. */
    static List<Bar> merge(List<Bar> daily, boolean weekly) {
        List<Bar> out = new ArrayList<>();
        Bar cur = null;
        long curKey = -1;
        for (Bar d : daily) {
            LocalDate ld = date((int) d.date);
            long key = weekly ? ld.get(IsoFields.WEEK_BASED_YEAR) * 100L + ld.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : ld.getYear() * 100L + ld.getMonthValue();
            if (key != curKey) {
                cur = new Bar();
                cur.open = d.open;
                cur.high = d.high;
                cur.low = d.low;
                out.add(cur);
                curKey = key;
            }
            cur.high = Math.max(cur.high, d.high);
            cur.low = Math.min(cur.low, d.low);
            cur.close = d.close;
            cur.vol += d.vol;
            cur.amount += d.amount;
            cur.atpVol += d.atpVol;
            cur.atpAmount += d.atpAmount;
            cur.date = d.date;
        }
        return out;
    }

    // ------------------------------------------------------------------ events

    /**
     * The market events of one trading day for the non-index securities of the given markets
     * (empty list = all), in time order: about one in twenty minutes has one. A minute that moved
     * more than 0.15 % gives a rapid rise (id 3, direction 0) or drop (id 4, direction 1), another
     * a big buy (id 1, direction 0) or big sell (id 2, direction 1). Time is HHmmss.
     */
    List<Event> events(int date, List<Integer> markets) {
        List<Event> out = new ArrayList<>();
        for (Sec s : secs) {
            if (s.isIndex() || !inAny(s, markets)) {
                continue;
            }
            List<Point> pts = minutes(s, date);
            Random r = new Random(s.barSeed * 31337L + date);
            for (int i = 1; i < pts.size(); i++) {
                double u = r.nextDouble();
                int sec = r.nextInt(60);
                boolean buy = r.nextBoolean();
                if (u >= 0.05) {
                    continue;
                }
                Point a = pts.get(i - 1);
                Point b = pts.get(i);
                double change = (b.price - a.price) / a.price;
                Event e = new Event();
                e.sec = s;
                if (change > 0.0015) {
                    e.id = 3;
                    e.dir = 0;
                } else if (change < -0.0015) {
                    e.id = 4;
                    e.dir = 1;
                } else {
                    e.id = buy ? 1 : 2;
                    e.dir = buy ? 0 : 1;
                }
                int minute = b.clock - 1;
                e.time = (minute / 60) * 10000 + (minute % 60) * 100 + sec;
                e.price = b.price;
                e.amount = (long) Math.min(Integer.MAX_VALUE, b.amount);
                out.add(e);
            }
        }
        out.sort(Comparator.comparingInt((Event e) -> e.time).thenComparing(e -> e.sec.code));
        return out;
    }

    static boolean inAny(Sec s, List<Integer> markets) {
        if (markets.isEmpty()) {
            return true;
        }
        for (int m : markets) {
            if (inMarket(s, m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The live event of push step n (n >= 1) of a 2583 subscription: the non-index securities of
     * the markets take turns; a price move since the previous step gives id 3/4, none a big buy.
     */
    Event liveEvent(List<Integer> markets, int n) {
        List<Sec> list = new ArrayList<>();
        for (Sec s : secs) {
            if (!s.isIndex() && inAny(s, markets)) {
                list.add(s);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        // Securities take turns by step. With three eligible securities, steps 1, 2, 3 and 4 pick
        // indexes 0, 1, 2 and 0. The method returns null when the markets hold no non-index
        // security.
        Sec s = list.get((n - 1) % list.size());
        Quote now = quote(s, n);
        Quote before = quote(s, n - 1);
        Event e = new Event();
        e.sec = s;
        e.id = now.last > before.last ? 3 : now.last < before.last ? 4 : 1;
        e.dir = e.id == 4 ? 1 : 0;
        // The live clock starts at 15:00:00. For example, step 30 is 15:01:00, which is encoded as
        // 150100.
        int seconds = 15 * 3600 + n * STEP_SECONDS;
        e.time = (seconds / 3600) * 10000 + (seconds / 60 % 60) * 100 + seconds % 60;
        e.price = now.last;
        e.amount = (long) Math.min(Integer.MAX_VALUE, now.current * now.last);
        return e;
    }

    // ------------------------------------------------------------------ live quotes

    /**
     * The quote of a security at push step n: step 0 is the file's quote at 15:00:00; each step
     * adds STEP_SECONDS to the clock, moves the price along two sine waves (within the limit
     * prices) and adds volume.
     */
    Quote quote(Sec s, int step) {
        Quote q = new Quote();
        q.sec = s;
        q.step = step;
        q.date = tradeDate;
        q.open = s.open;
        q.high = s.high;
        q.low = s.low;
        q.last = s.last;
        q.vol = s.vol;
        q.amount = s.amount;
        List<Point> pts = minutes(s, tradeDate);
        q.current = pts.isEmpty() ? 0 : pts.get(pts.size() - 1).vol;
        long lot = s.lot();
        long base = Math.max(lot, Math.round(s.vol / 2000.0 / lot) * lot);
        // Every step is replayed from the file's quote, so the cost grows with step, and the same
        // step always gives the same quote however often it is asked.
        for (int k = 1; k <= step; k++) {
            double price = livePrice(s, k);
            long dv = base * (1 + k % 3);
            q.last = price;
            q.vol += dv;
            q.amount += Math.round(dv * price * (s.vol > 0 ? s.amount / (s.vol * ((s.open + s.high + s.low + s.last) / 4)) : 1));
            q.high = Math.max(q.high, price);
            q.low = Math.min(q.low, price);
            q.current = dv;
        }
        int seconds = 15 * 3600 + step * STEP_SECONDS;
        q.time = seconds / 60;
        q.second = seconds % 60;
        return q;
    }

    /** The closing quote of one of the security's earlier days (for a history trend). */
    Quote dayQuote(Sec s, Bar b) {
        Quote q = new Quote();
        q.sec = s;
        q.date = (int) b.date;
        q.open = b.open;
        q.high = b.high;
        q.low = b.low;
        q.last = b.close;
        q.vol = b.vol;
        q.amount = b.amount;
        List<Point> pts = minutes(s, q.date);
        q.current = pts.isEmpty() ? 0 : pts.get(pts.size() - 1).vol;
        q.time = 900;
        return q;
    }

    private static double livePrice(Sec s, int k) {
        double ph = Math.floorMod(s.key().hashCode(), 100) / 100.0 * 2 * Math.PI;
        double p = round2(s.last * (1 + 0.004 * Math.sin(0.9 * k + ph) + 0.002 * Math.sin(0.37 * k + 2 * ph)));
        if (!s.isIndex() && s.up > 0 && s.down > 0) {
            p = Math.min(s.up, Math.max(s.down, p));
        }
        return p;
    }

    /** Bid/ask volume of level (1..5) at a step, in whole lots, deterministic. */
    static long bookVol(Sec s, int level, int step, boolean bid) {
        // Book volume is only a hash of the security, level, step and side, giving 1 to 300 lots
        // with no orders behind it; with a lot of 100 that is 100 to 30000.
        long h = s.key().hashCode() * 31L + level * 131L + step * 1009L + (bid ? 7 : 13);
        h ^= (h >>> 17);
        return (1 + Math.floorMod(h, 300)) * (long) s.lot();
    }

    // ------------------------------------------------------------------ lead indicator

    /** Lead indicator of minute i: the day's average price so far against the previous close, in 0.01 %. */
    static short lead(List<Point> pts, int i, double pre) {
        Point p = pts.get(i);
        double avg = p.cumVol > 0 ? p.cumAmount / p.cumVol : p.price;
        // the average of an index "price" is meaningless; use the mean of the points instead
        double mean = 0;
        for (int k = 0; k <= i; k++) {
            mean += pts.get(k).price;
        }
        mean /= (i + 1);
        double ref = Double.isFinite(avg) && avg > pre * 0.5 && avg < pre * 1.5 ? avg : mean;
        return (short) Math.round((ref - pre) / pre * 10000);
    }

    /** How many of the (up to) 30 minutes ending at i rose (up) or fell (!up). */
    static short trend(List<Point> pts, int i, boolean up) {
        int n = 0;
        for (int k = Math.max(1, i - 29); k <= i; k++) {
            double d = pts.get(k).price - pts.get(k - 1).price;
            if (up ? d > 0 : d < 0) {
                n++;
            }
        }
        return (short) n;
    }
}
