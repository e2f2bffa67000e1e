/*
 * Quote stub (stubs/quote-server): a stand-in for the market-data quote server and the code-table
 * host, which cannot be had here. Written from the SDK's side of the wire: its request classes
 * (entity/Req*.java, AskData, DataHead) say what comes in, its answer classes (entity/Ans*.java and
 * the records they read) say what goes out. Every answer is computed from the request and the
 * market data file (market-data.txt); nothing is canned.
 *
 * This file: start-up, the TCP server and one Session per connection (frames, login, heartbeats,
 * pushes, and the answer of every request type).
 *
 * Start: bash stubs/quote-server/run.sh [--port 22003] [--https-port 443] [--app-key demo-key]
 *        [--app-secret demo-secret] [--push-interval-ms 2000] [--beat-interval-ms 3000]
 *        [--time-interval-ms 10000] [--notice-delay-ms 2000] [--zip-threshold 512]
 *        [--no-login-check] [--data file] [--run-dir dir]
 */

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

/** The quote stub: TCP quote server plus HTTPS code-table host. */
public final class QuoteStub {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    static void log(String line) {
        synchronized (System.out) {
            System.out.println(LocalTime.now().format(CLOCK) + " " + line);
            System.out.flush();
        }
    }

    /** Settings; each can be given as an argument or a system property (-Dquote.port=...). */
    static final class Config {
        int port = Integer.getInteger("quote.port", 22003);
        int httpsPort = Integer.getInteger("quote.httpsPort", 443);
        String appKey = System.getProperty("quote.appKey", "demo-key");
        String appSecret = System.getProperty("quote.appSecret", "demo-secret");
        Path data = Path.of(System.getProperty("quote.data", "stubs/quote-server/market-data.txt"));
        Path runDir = Path.of(System.getProperty("quote.runDir", "stubs/quote-server/run"));
        long pushMs = Long.getLong("quote.pushIntervalMs", 2000);
        long beatMs = Long.getLong("quote.beatIntervalMs", 3000);
        long timeMs = Long.getLong("quote.timeIntervalMs", 10000);
        long noticeMs = Long.getLong("quote.noticeDelayMs", 2000);
        int zipThreshold = Integer.getInteger("quote.zipThreshold", 512);
        boolean loginCheck = !Boolean.getBoolean("quote.noLoginCheck");
    }

    public static void main(String[] args) throws Exception {
        Config cfg = new Config();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            String v = i + 1 < args.length ? args[i + 1] : null;
            switch (a) {
                case "--port": cfg.port = Integer.parseInt(v); i++; break;
                case "--https-port": cfg.httpsPort = Integer.parseInt(v); i++; break;
                case "--app-key": cfg.appKey = v; i++; break;
                case "--app-secret": cfg.appSecret = v; i++; break;
                case "--data": cfg.data = Path.of(v); i++; break;
                case "--run-dir": cfg.runDir = Path.of(v); i++; break;
                case "--push-interval-ms": cfg.pushMs = Long.parseLong(v); i++; break;
                case "--beat-interval-ms": cfg.beatMs = Long.parseLong(v); i++; break;
                case "--time-interval-ms": cfg.timeMs = Long.parseLong(v); i++; break;
                case "--notice-delay-ms": cfg.noticeMs = Long.parseLong(v); i++; break;
                case "--zip-threshold": cfg.zipThreshold = Integer.parseInt(v); i++; break;
                case "--no-login-check": cfg.loginCheck = false; break;
                case "-h":
                case "--help":
                    System.out.println("usage: run.sh [--port N] [--https-port N (-1 = no HTTPS)] [--app-key K]"
                            + " [--app-secret S] [--push-interval-ms N] [--beat-interval-ms N] [--time-interval-ms N]"
                            + " [--notice-delay-ms N (-1 = no notice)] [--zip-threshold N] [--no-login-check]"
                            + " [--data FILE] [--run-dir DIR]");
                    return;
                default:
                    throw new IllegalArgumentException("unknown argument " + a + " (see --help)");
            }
        }
        Market market = new Market(cfg.data);
        log("market data " + cfg.data + ": " + market.secs.size() + " securities, trade date " + market.tradeDate
                + ", code table time " + market.codeTableTime);
        CodeTableHost host = null;
        ServerSocket server = new ServerSocket();
        try {
            if (cfg.httpsPort >= 0) {
                CodeTableHost.prepare(cfg.runDir);
                host = new CodeTableHost(market);
                host.start(cfg.runDir, cfg.httpsPort);
            }
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), cfg.port));
        } catch (java.net.BindException e) {
            log("cannot listen on 127.0.0.1:" + cfg.port + " / " + cfg.httpsPort + ": " + e.getMessage()
                    + " (another stub running?)");
            System.exit(1);
        }
        final CodeTableHost hostRef = host;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log("quote stub stopping");
            if (hostRef != null) {
                hostRef.stop();
            }
        }));
        if (host != null) {
            log("code table stub listening on https://" + CodeTableHost.HOST + ":" + host.port() + CodeTableHost.PATH
                    + " (127.0.0.1:" + host.port() + "; trust store " + cfg.runDir.resolve("truststore.jks")
                    + ", hosts file " + cfg.runDir.resolve("hosts") + ")");
        }
        log("quote stub listening on 127.0.0.1:" + server.getLocalPort() + " (app key " + cfg.appKey + ")");
        Answers answers = new Answers(market);
        AtomicInteger ids = new AtomicInteger();
        while (true) {
            Socket socket = server.accept();
            Session session = new Session(ids.incrementAndGet(), socket, cfg, market, answers);
            Thread t = new Thread(session, "session-" + session.id);
            t.setDaemon(true);
            t.start();
        }
    }

    // ======================================================================================
    /** One client connection. */
    static final class Session implements Runnable {
        final int id;
        private final Socket socket;
        private final Config cfg;
        private final Market market;
        private final Answers answers;
        private final long serverId;
        private final ScheduledExecutorService timer;
        private final Map<Integer, Sub> subs = new ConcurrentHashMap<>();
        private OutputStream out;
        private volatile boolean loggedIn;
        private boolean timersStarted;
        private int beats;

        /** A push subscription (2561, 2575 or 2583) under the request's head. */
        static final class Sub {
            int type;
            byte[] head;
            List<Market.Sec> secs;
            List<Integer> markets;
            int step;
            ScheduledFuture<?> future;
        }

        Session(int id, Socket socket, Config cfg, Market market, Answers answers) {
            this.id = id;
            this.socket = socket;
            this.cfg = cfg;
            this.market = market;
            this.answers = answers;
            // a server id of its own per session (int64 on the wire)
            this.serverId = 880_000_000_000L + id;
            this.timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "session-" + id + "-timer");
                t.setDaemon(true);
                return t;
            });
        }

        private void log(String s) {
            QuoteStub.log("[s" + id + "] " + s);
        }

        @Override
        public void run() {
            log("connected from " + socket.getRemoteSocketAddress());
            try {
                socket.setTcpNoDelay(true);
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[8];
                while (true) {
                    try {
                        in.readFully(header);
                    } catch (EOFException e) {
                        log("closed by client");
                        return;
                    }
                    if (!Arrays.equals(Arrays.copyOf(header, 4), Wire.MARKER)) {
                        log("bad frame marker " + Arrays.toString(Arrays.copyOf(header, 4)) + ", closing");
                        return;
                    }
                    int len = Wire.i32(header, 4);
                    if (len < 0 || len > (16 << 20)) {
                        log("bad frame length " + len + ", closing");
                        return;
                    }
                    byte[] payload = new byte[len];
                    in.readFully(payload);
                    try {
                        handle(payload);
                    } catch (RuntimeException e) {
                        log("request failed: " + e);
                        e.printStackTrace(System.out);
                    }
                }
            } catch (SocketException | EOFException e) {
                log("connection ended: " + e.getMessage());
            } catch (IOException e) {
                log("connection error: " + e);
            } finally {
                timer.shutdownNow();
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
                log("session closed (" + subs.size() + " subscription(s) dropped)");
            }
        }

        // ---------------------------------------------------------------- sending

        /** Sends head (the 16 bytes to echo) + body, compressed when longer than the threshold. */
        private void send(byte[] head, byte[] body, String what) {
            byte[] payload = new byte[Wire.HEAD + body.length];
            System.arraycopy(head, 0, payload, 0, Wire.HEAD);
            System.arraycopy(body, 0, payload, Wire.HEAD, body.length);
            byte[] wire = payload;
            String zipped = "";
            if (cfg.zipThreshold >= 0 && payload.length > cfg.zipThreshold) {
                wire = Wire.zip(payload);
                zipped = ", zlib " + wire.length;
            }
            try {
                synchronized (this) {
                    out.write(Wire.frame(wire));
                    out.flush();
                }
                log("-> " + Wire.u16(head, 0) + " key=" + Wire.i32(head, 4) + " " + what + " (" + payload.length
                        + " bytes" + zipped + ")");
            } catch (IOException e) {
                log("send " + Wire.u16(head, 0) + " failed: " + e.getMessage());
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // the reader sees the close
                }
            }
        }

        /** A head of the given type and key with no private key (server pushes). */
        private static byte[] head(int type, int key) {
            return new Wire.Out().u16(type).u8(0).u8(0).i32(key).zeros(8).toBytes();
        }

        private static byte[] count(int n) {
            return new Wire.Out().i32(n).toBytes();
        }

        // ---------------------------------------------------------------- requests

        /** A CodeInfo of a request. */
        static final class Code {
            final int type;
            final String code;

            Code(int type, String code) {
                this.type = type;
                this.code = code;
            }

            @Override
            public String toString() {
                return type + ":" + code;
            }
        }

        private static Code codeAt(byte[] p, int off) {
            return new Code(Wire.u16(p, off), Wire.code(p, off));
        }

        /** n CodeInfo items back to back from off (as many as fit). */
        private static List<Code> codes(byte[] p, int off, int n) {
            List<Code> out = new ArrayList<>();
            for (int i = 0; i < n && off + 8 * (i + 1) <= p.length; i++) {
                out.add(codeAt(p, off + 8 * i));
            }
            return out;
        }

        private List<Market.Sec> known(List<Code> codes) {
            List<Market.Sec> out = new ArrayList<>();
            for (Code c : codes) {
                Market.Sec s = market.find(c.type, c.code);
                if (s == null) {
                    log("   unknown code " + c + ", skipped");
                } else {
                    out.add(s);
                }
            }
            return out;
        }

        private void handle(byte[] p) {
            if (p.length < Wire.HEAD) {
                log("<- short request (" + p.length + " bytes), ignored");
                return;
            }
            byte[] head = Arrays.copyOf(p, Wire.HEAD);
            int type = Wire.u16(p, 0);
            int key = Wire.i32(p, 4);
            int n = Wire.u16(p, 16);
            int option = Wire.u16(p, 18);
            String what = "<- " + type + " key=" + key + " op=" + Wire.u8(p, 3) + " private=" + codeAt(p, 8)
                    + " items=" + n + " option=" + option;
            switch (type) {
                case 258:
                    log(what);
                    login(head, p, n);
                    return;
                case 3842:
                    log(what + " clientSessionId=" + (p.length >= 28 ? Wire.i64(p, 20) & 0x00FFFFFFFFFFFFFFL : 0));
                    send(head, new Wire.Out().i32(loggedIn ? 1 : 0).i64(serverId).toBytes(),
                            "session state " + (loggedIn ? 1 : 0) + ", server id " + serverId);
                    return;
                case 2306:
                    log(what + " (pong, not answered)");
                    return;
                default:
                    break;
            }
            if (cfg.loginCheck && !loggedIn) {
                log(what + " dropped: not logged in");
                return;
            }
            switch (type) {
                case 4098: log(what); init(head, p); break;
                case 513:
                case 527: {
                    List<Code> codes = codes(p, 20, n);
                    log(what + " codes=" + codes);
                    realTime(head, known(codes), type == 527, 0, "snapshot");
                    break;
                }
                case 2561:
                case 2575: {
                    List<Code> codes = codes(p, 20, n);
                    log(what + " codes=" + codes);
                    subscribe(head, type, codes);
                    break;
                }
                case 2583: log(what); eventSubscribe(head, p); break;
                case 2313: log(what); eventsOfDate(head, p); break;
                case 1036: {
                    List<Code> codes = codes(p, 20, n);
                    log(what + " codes=" + codes);
                    finance(head, known(codes));
                    break;
                }
                case 1037: {
                    List<Code> codes = codes(p, 20, n);
                    log(what + " codes=" + codes);
                    exRights(head, known(codes));
                    break;
                }
                case 519: {
                    List<Code> codes = codes(p, 20, n);
                    log(what + " codes=" + codes);
                    limits(head, known(codes));
                    break;
                }
                case 1035: {
                    List<Code> codes = codes(p, 20, n);
                    log(what + " codes=" + codes);
                    stockInfo(head, known(codes));
                    break;
                }
                case 769:
                case 779:
                case 1794:
                case 782:
                case 1537: {
                    Code c = n > 0 && p.length >= 28 ? codeAt(p, 20) : codeAt(p, 8);
                    log(what + " code=" + c);
                    Market.Sec s = one(c);
                    if (type == 769 || type == 779) {
                        trend(head, s, type == 779);
                    } else if (type == 1794) {
                        lead(head, s);
                    } else if (type == 782) {
                        auction(head, s);
                    } else {
                        ticks(head, s, -1);
                    }
                    break;
                }
                case 1539: {
                    Code c = codeAt(p, 20);
                    int count = Wire.i16(p, 28);
                    log(what + " code=" + c + " count=" + count);
                    ticks(head, one(c), count);
                    break;
                }
                case 1548: transSearch(head, p, what); break;
                case 772: {
                    Code c = codeAt(p, 20);
                    int date = Wire.i32(p, 28);
                    log(what + " code=" + c + " date=" + date);
                    hisTrend(head, one(c), date);
                    break;
                }
                case 1041:
                case 1042:
                case 1043: kLine(head, p, type, what); break;
                case 515: report(head, p, what); break;
                case 517: generalSort(head, p, what); break;
                case 534: hqCol(head, p, what); break;
                default:
                    log(what + " (type the stub does not know: empty answer)");
                    send(head, count(0), "empty");
                    break;
            }
        }

        private Market.Sec one(Code c) {
            Market.Sec s = market.find(c.type, c.code);
            if (s == null) {
                log("   unknown code " + c);
            }
            return s;
        }

        // ---------------------------------------------------------------- login and timers

        /**
         * 258: RequestLoginAsk (64-byte account = app key, 64-byte password = app secret).
         * AnsLogin: int32 error (0 accepted), int32 text length, GBK text.
         */
        private void login(byte[] head, byte[] p, int n) {
            String account = n > 0 ? cString(p, 20, 64) : "";
            String password = n > 0 ? cString(p, 84, 64) : "";
            boolean ok = account.equals(cfg.appKey) && password.equals(cfg.appSecret);
            if (ok) {
                loggedIn = true;
                send(head, new Wire.Out().i32(0).i32(0).toBytes(), "login accepted for " + account);
                startTimers();
            } else {
                byte[] text = "密钥错误: app key or secret is wrong".getBytes(Charset.forName("GBK"));
                send(head, new Wire.Out().i32(1001).i32(text.length).bytes(text).toBytes(),
                        "login refused for '" + account + "' (error 1001)");
            }
        }

        private static String cString(byte[] p, int off, int max) {
            int end = off;
            while (end < off + max && end < p.length && p[end] != 0) {
                end++;
            }
            return off >= p.length ? "" : new String(p, off, end - off, StandardCharsets.UTF_8);
        }

        /**
         * After the first accepted login: server time (2307) and code-table time (2308) at once,
         * server time again every time-interval, one notice (2309) after notice-delay, and a 2306
         * beat every beat-interval (key 0 and a non-zero key by turns).
         */
        private synchronized void startTimers() {
            if (timersStarted) {
                return;
            }
            timersStarted = true;
            pushServerTime();
            send(head(2308, 0), new Wire.Out().i64(market.codeTableTime).toBytes(),
                    "code table time " + market.codeTableTime);
            if (cfg.timeMs > 0) {
                timer.scheduleAtFixedRate(this::pushServerTime, cfg.timeMs, cfg.timeMs, TimeUnit.MILLISECONDS);
            }
            if (cfg.noticeMs >= 0) {
                timer.schedule(this::pushNotice, cfg.noticeMs, TimeUnit.MILLISECONDS);
            }
            if (cfg.beatMs > 0) {
                timer.scheduleAtFixedRate(this::beat, cfg.beatMs, cfg.beatMs, TimeUnit.MILLISECONDS);
            }
        }

        private void pushServerTime() {
            int now = (int) (System.currentTimeMillis() / 1000);
            send(head(2307, 0), new Wire.Out().i32(now).toBytes(), "server time " + now);
        }

        /** AnsSysNotify: int32 action 1 (code table changed), int32 length, UTF-8 JSON. */
        private void pushNotice() {
            byte[] json = ("{\"sys_code_time\":" + market.codeTableTime + "}").getBytes(StandardCharsets.UTF_8);
            send(head(2309, 0), new Wire.Out().i32(1).i32(json.length).bytes(json).toBytes(),
                    "notice " + new String(json, StandardCharsets.UTF_8));
        }

        /** AnsSrvSync body: int32 session state 1, int64 server id. Odd beats key 0, even beats key = beat number. */
        private void beat() {
            beats++;
            int key = beats % 2 == 1 ? 0 : beats;
            send(head(2306, key), new Wire.Out().i32(1).i64(serverId).toBytes(),
                    "beat " + beats + (key == 0 ? " (no reply wanted)" : " (reply wanted)"));
        }

        // ---------------------------------------------------------------- 4098

        /**
         * AnsSimpleInitInfo: int32 count, then per market u16 type, int32 CRC (of its code list),
         * int32 trade date, u16 open, u16 close. The request may list markets (MarketCRC, 6 bytes
         * each); none = all.
         */
        private void init(byte[] head, byte[] p) {
            List<Integer> asked = new ArrayList<>();
            for (int off = 20; off + 6 <= p.length; off += 6) {
                asked.add(Wire.u16(p, off));
            }
            Wire.Out o = new Wire.Out();
            List<Market.Bourse> list = new ArrayList<>();
            for (Market.Bourse b : market.bourses) {
                if (asked.isEmpty() || asked.contains(b.type)) {
                    list.add(b);
                }
            }
            o.i32(list.size());
            for (Market.Bourse b : list) {
                CRC32 crc = new CRC32();
                for (Market.Sec s : market.secs) {
                    if ((s.type & 0xFF00) == b.type) {
                        crc.update((s.type + ":" + s.code + ";").getBytes(StandardCharsets.US_ASCII));
                    }
                }
                o.u16(b.type).i32((int) crc.getValue()).i32(market.tradeDate).u16(b.open).u16(b.close);
            }
            send(head, o.toBytes(), list.size() + " market(s), asked " + asked);
        }

        // ---------------------------------------------------------------- real time and pushes

        /** AnsRealTime: int32 count, RealTimeData (plain) or RealTimeExtData (ext) records. */
        private void realTime(byte[] head, List<Market.Sec> secs, boolean ext, int step, String what) {
            Wire.Out o = new Wire.Out().i32(secs.size());
            for (Market.Sec s : secs) {
                Market.Quote q = market.quote(s, step);
                if (ext) {
                    answers.realTimeExt(o, q);
                } else {
                    answers.realTime(o, q);
                }
            }
            send(head, o.toBytes(), what + " " + secs.size() + " quote(s)" + (step > 0 ? " step " + step : ""));
        }

        /**
         * 2561 (plain) / 2575 (ext): codes subscribe under the head's key (answered at once, then
         * pushed every push-interval with the quotes of the next step); no codes cancel every
         * subscription of that type (answered once, empty). Subscriptions of other keys stay.
         */
        private void subscribe(byte[] head, int type, List<Code> codes) {
            int key = Wire.i32(head, 4);
            if (codes.isEmpty()) {
                int cancelled = cancel(type);
                send(head, count(0), "cancel: " + cancelled + " subscription(s) of " + type + " stopped");
                return;
            }
            List<Market.Sec> secs = known(codes);
            if (secs.isEmpty()) {
                send(head, count(0), "no known code, nothing to push");
                return;
            }
            Sub old = subs.remove(key);
            if (old != null) {
                old.future.cancel(false);
            }
            Sub sub = new Sub();
            sub.type = type;
            sub.head = head;
            sub.secs = secs;
            boolean ext = type == 2575;
            realTime(head, secs, ext, 0, "subscribed");
            sub.future = timer.scheduleAtFixedRate(() -> {
                sub.step++;
                realTime(sub.head, sub.secs, ext, sub.step, "push");
            }, cfg.pushMs, cfg.pushMs, TimeUnit.MILLISECONDS);
            subs.put(key, sub);
        }

        private int cancel(int type) {
            int n = 0;
            for (Map.Entry<Integer, Sub> e : subs.entrySet()) {
                if (e.getValue().type == type) {
                    e.getValue().future.cancel(false);
                    subs.remove(e.getKey());
                    n++;
                }
            }
            return n;
        }

        /**
         * 2583: ReqMarketMonitor (u16 market count, u16 reserved, u16 markets). Answered at once
         * with trade-date's events of those markets, then every push-interval with one new live
         * event (AnsMarketEvent). No markets cancels the 2583 subscriptions (answered once, empty).
         */
        private void eventSubscribe(byte[] head, byte[] p) {
            int key = Wire.i32(head, 4);
            List<Integer> markets = new ArrayList<>();
            for (int off = 24; off + 2 <= p.length; off += 2) {
                markets.add(Wire.u16(p, off));
            }
            log("   markets=" + hex(markets) + " (count field " + Wire.u16(p, 20) + ")");
            if (markets.isEmpty()) {
                int cancelled = cancel(2583);
                send(head, count(0), "cancel: " + cancelled + " event subscription(s) stopped");
                return;
            }
            List<Market.Event> events = market.events(market.tradeDate, markets);
            sendEvents(head, events, "subscribed, events of " + market.tradeDate);
            Sub old = subs.remove(key);
            if (old != null) {
                old.future.cancel(false);
            }
            Sub sub = new Sub();
            sub.type = 2583;
            sub.head = head;
            sub.markets = markets;
            sub.future = timer.scheduleAtFixedRate(() -> {
                sub.step++;
                Market.Event e = market.liveEvent(sub.markets, sub.step);
                List<Market.Event> one = new ArrayList<>();
                if (e != null) {
                    one.add(e);
                }
                sendEvents(sub.head, one, "push step " + sub.step);
            }, cfg.pushMs, cfg.pushMs, TimeUnit.MILLISECONDS);
            subs.put(key, sub);
        }

        private void sendEvents(byte[] head, List<Market.Event> events, String what) {
            Wire.Out o = new Wire.Out().i32(events.size());
            for (Market.Event e : events) {
                Answers.event(o, e);
            }
            send(head, o.toBytes(), what + ": " + events.size() + " event(s)");
        }

        /**
         * 2313: ReqDateMarketEvent (int32 date yyyyMMdd, 0 = trade date; int32 offset; int32 count,
         * 0 or less = all; u16 market count; u16 reserved; u16 markets). The day's events, sliced.
         */
        private void eventsOfDate(byte[] head, byte[] p) {
            int date = Wire.i32(p, 20);
            int offset = Wire.i32(p, 24);
            int count = Wire.i32(p, 28);
            List<Integer> markets = new ArrayList<>();
            for (int off = 36; off + 2 <= p.length; off += 2) {
                markets.add(Wire.u16(p, off));
            }
            int day = date == 0 ? market.tradeDate : date;
            log("   date=" + date + " offset=" + offset + " count=" + count + " markets=" + hex(markets));
            List<Market.Event> all = market.events(day, markets);
            List<Market.Event> slice = slice(all, offset, count);
            sendEvents(head, slice, "events of " + day + " [" + Math.max(0, offset) + ", +" + slice.size() + ") of "
                    + all.size());
        }

        private static <T> List<T> slice(List<T> all, int begin, int count) {
            int from = Math.min(all.size(), Math.max(0, begin));
            int to = count <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + count);
            return new ArrayList<>(all.subList(from, to));
        }

        private static String hex(List<Integer> list) {
            StringBuilder sb = new StringBuilder("[");
            for (int v : list) {
                sb.append(sb.length() > 1 ? "," : "").append(String.format("0x%04X", v));
            }
            return sb.append(']').toString();
        }

        // ---------------------------------------------------------------- per-code data

        /** AnsFinanceData: int32 count, per code CodeInfo + 40 floats. */
        private void finance(byte[] head, List<Market.Sec> secs) {
            Wire.Out o = new Wire.Out().i32(secs.size());
            for (Market.Sec s : secs) {
                o.code(s.type, s.code);
                for (float f : s.fin) {
                    o.f32(f);
                }
            }
            send(head, o.toBytes(), secs.size() + " finance record(s)");
        }

        /** AnsSimpleFile: int32 count, XRItem records (int32 yyyyMMdd, 4 floats) of the codes asked, oldest first. */
        private void exRights(byte[] head, List<Market.Sec> secs) {
            Wire.Out o = new Wire.Out();
            int n = 0;
            Wire.Out items = new Wire.Out();
            for (Market.Sec s : secs) {
                for (Market.Xr x : s.xrs) {
                    items.i32(x.date).f32(x.give).f32(x.allot).f32(x.allotPrice).f32(x.cash);
                    n++;
                }
            }
            o.i32(n).bytes(items.toBytes());
            send(head, o.toBytes(), n + " ex-rights item(s) of " + secs);
        }

        /** AnsSeverCalculate: int32 count, per code u16 type, 6-byte code, float up, float down (yuan; 0 for an index). */
        private void limits(byte[] head, List<Market.Sec> secs) {
            Wire.Out o = new Wire.Out().i32(secs.size());
            for (Market.Sec s : secs) {
                o.code(s.type, s.code).f32((float) s.up).f32((float) s.down);
            }
            send(head, o.toBytes(), secs.size() + " limit record(s)");
        }

        /** AnsStockBaseData: int32 count, per code CodeInfo, int32 pre close, int32 5-day volume, int32 up, int32 down (x1000). */
        private void stockInfo(byte[] head, List<Market.Sec> secs) {
            Wire.Out o = new Wire.Out().i32(secs.size());
            for (Market.Sec s : secs) {
                long v5 = Math.min(Integer.MAX_VALUE, market.fiveDayVol(s));
                o.code(s.type, s.code).i32(Market.px(s.pre)).i32((int) v5).i32(Market.px(s.up)).i32(Market.px(s.down));
            }
            send(head, o.toBytes(), secs.size() + " stock info record(s)");
        }

        // ---------------------------------------------------------------- minute data

        /**
         * 769: int32 count, PriceVolItem (u32 price, u32 cumulative volume) per minute, plain
         * quote block. 779: PriceVolExtItem (u16 size 20, u16 version 1, u32 price, u32 cumulative
         * volume, u32 ext1 0, u32 stop flag 0) per minute, ext quote block. Unknown code: count 0.
         */
        private void trend(byte[] head, Market.Sec s, boolean ext) {
            if (s == null) {
                send(head, count(0), "unknown code: empty");
                return;
            }
            List<Market.Point> pts = market.minutes(s, market.tradeDate);
            Wire.Out o = new Wire.Out().i32(pts.size());
            for (Market.Point pt : pts) {
                if (ext) {
                    o.u16(20).u16(1).i32(Market.px(pt.price)).u32(pt.cumVol).i32(0).i32(0);
                } else {
                    o.i32(Market.px(pt.price)).u32(pt.cumVol);
                }
            }
            Market.Quote q = market.quote(s, 0);
            if (ext) {
                answers.extEntity(o, q);
            } else {
                answers.entity(o, q);
            }
            send(head, o.toBytes(), pts.size() + " minute point(s) of " + s + (ext ? " (ext)" : ""));
        }

        /** 1794: int32 count, StockLeadData per minute (u32 price, u32 cumulative volume, i16 lead, i16 rise, i16 fall, 2 zero). */
        private void lead(byte[] head, Market.Sec s) {
            if (s == null) {
                send(head, count(0), "unknown code: empty");
                return;
            }
            List<Market.Point> pts = market.minutes(s, market.tradeDate);
            Wire.Out o = new Wire.Out().i32(pts.size());
            for (int i = 0; i < pts.size(); i++) {
                Market.Point pt = pts.get(i);
                o.i32(Market.px(pt.price)).u32(pt.cumVol).u16(Market.lead(pts, i, s.pre))
                        .u16(Market.trend(pts, i, true)).u16(Market.trend(pts, i, false)).u16(0);
            }
            send(head, o.toBytes(), pts.size() + " lead point(s) of " + s);
        }

        /** 782: int32 count, StockTick per pre-open auction point (09:15:00 - 09:25:00). */
        private void auction(byte[] head, Market.Sec s) {
            List<Market.Tick> ticks = s == null ? new ArrayList<>() : market.auction(s);
            Wire.Out o = new Wire.Out().i32(ticks.size());
            for (Market.Tick t : ticks) {
                Answers.tick(o, t);
            }
            send(head, o.toBytes(), ticks.size() + " auction point(s)" + (s == null ? " (unknown code)" : " of " + s));
        }

        /** 1537 (all of today's ticks) / 1539 (the latest count ticks): int32 count, StockTick records. */
        private void ticks(byte[] head, Market.Sec s, int count) {
            List<Market.Tick> all = s == null ? new ArrayList<>() : market.ticks(s);
            List<Market.Tick> list = count > 0 && count < all.size() ? all.subList(all.size() - count, all.size()) : all;
            Wire.Out o = new Wire.Out().i32(list.size());
            for (Market.Tick t : list) {
                Answers.tick(o, t);
            }
            send(head, o.toBytes(), list.size() + " of " + all.size() + " tick(s)" + (s == null ? " (unknown code)" : " of " + s));
        }

        /**
         * 1548: ReqTransSearch (i16 begin time, i16 end time: minutes since midnight, inclusive, -1
         * = open; i16 begin index, -1 = 0; i16 size, -1 = all; CodeInfo). Today's ticks in that time
         * window, from begin, at most size.
         */
        private void transSearch(byte[] head, byte[] p, String what) {
            int beginTime = Wire.i16(p, 20);
            int endTime = Wire.i16(p, 22);
            int begin = Wire.i16(p, 24);
            int size = Wire.i16(p, 26);
            Code c = codeAt(p, 28);
            log(what + " code=" + c + " time=[" + beginTime + "," + endTime + "] begin=" + begin + " size=" + size);
            Market.Sec s = one(c);
            List<Market.Tick> window = new ArrayList<>();
            if (s != null) {
                for (Market.Tick t : market.ticks(s)) {
                    if ((beginTime < 0 || t.time >= beginTime) && (endTime < 0 || t.time <= endTime)) {
                        window.add(t);
                    }
                }
            }
            List<Market.Tick> list = slice(window, begin, size < 0 ? 0 : size);
            if (size == 0) {
                list.clear();
            }
            Wire.Out o = new Wire.Out().i32(list.size());
            for (Market.Tick t : list) {
                Answers.tick(o, t);
            }
            send(head, o.toBytes(), list.size() + " of " + window.size() + " tick(s) in the window");
        }

        /**
         * 772: ReqHisTrend (CodeInfo, int32 date yyyyMMdd; 0 = trade date). One HisTrendData: int32
         * date, int32 pre close, 112-byte quote block of that day, i16 point count, 2 zero, then
         * per minute u32 price, u32 cumulative volume, float average price, int32 cumulative buy
         * lots, int32 cumulative sell lots. Unknown code or a day without trading: the head alone.
         */
        private void hisTrend(byte[] head, Market.Sec s, int date) {
            int day = date == 0 ? market.tradeDate : date;
            Market.Bar bar = s == null ? null : market.day(s, day);
            if (bar == null) {
                send(head, new byte[0], "no history trend (" + (s == null ? "unknown code" : "no trading on " + day) + ")");
                return;
            }
            List<Market.Point> pts = market.minutes(s, day);
            double pre = market.preClose(s, day);
            Wire.Out o = new Wire.Out().i32(day).i32(Market.px(pre));
            int blockStart = o.size();
            answers.entity(o, market.dayQuote(s, bar));
            o.zeros(112 - (o.size() - blockStart));
            o.u16(pts.size()).u16(0);
            long buy = 0;
            long sell = 0;
            double mean = 0;
            for (int i = 0; i < pts.size(); i++) {
                Market.Point pt = pts.get(i);
                double move = i == 0 ? pt.price - pre : pt.price - pts.get(i - 1).price;
                double buyShare = move > 0 ? 0.6 : move < 0 ? 0.4 : 0.5;
                long lots = pt.vol / s.lot();
                long b = Math.round(lots * buyShare);
                buy += b;
                sell += lots - b;
                mean += (pt.price - mean) / (i + 1);
                double avg = s.isIndex() || pt.cumVol == 0 ? mean : pt.cumAmount / pt.cumVol;
                o.i32(Market.px(pt.price)).u32(pt.cumVol).f32((float) avg).i32((int) buy).i32((int) sell);
            }
            send(head, o.toBytes(), "history trend of " + s + " on " + day + ", " + pts.size() + " point(s)");
        }

        // ---------------------------------------------------------------- K lines

        /** Minutes of the minute periods: 48 1 min, 64 5 min, 80 15 min, 96 30 min, 112 60 min, 192 120 min. */
        static int periodMinutes(int period) {
            switch (period) {
                case 48: return 1;
                case 64: return 5;
                case 80: return 15;
                case 96: return 30;
                case 112: return 60;
                case 192: return 120;
                default: return 0;
            }
        }

        /**
         * 1041 (ReqDayData) / 1042 (ReqRangDayData) / 1043 (either; the STAR market's day and
         * longer periods). ReqDayData: u16 period number, u16 size, int32 begin position, u16 day
         * (bars wanted; size when 0; 150 when both 0), u16 period, CodeInfo; a range request adds
         * int32 range count and (u32 begin, u32 end) yyyyMMdd pairs, inclusive. Periods: minute
         * ones above, 160 week, 176 month, anything else (144; 208 and 224 come as 144) day.
         * AnsDayData: int32 count, records oldest first (Answers.dayRecord).
         */
        private void kLine(byte[] head, byte[] p, int type, String what) {
            int periodNum = Wire.u16(p, 20);
            int size = Wire.i16(p, 22);
            int beginPos = Wire.i32(p, 24);
            int day = Wire.i16(p, 28);
            int period = Wire.u16(p, 30);
            Code c = codeAt(p, 32);
            boolean range = p.length >= 44 && (type == 1042 || type == 1043) && Wire.i32(p, 40) > 0;
            List<int[]> ranges = new ArrayList<>();
            if (range) {
                int rc = Wire.i32(p, 40);
                for (int i = 0, off = 44; i < rc && off + 8 <= p.length; i++, off += 8) {
                    int b = Wire.i32(p, off);
                    int e = Wire.i32(p, off + 4);
                    ranges.add(new int[] {Math.min(b, e), Math.max(b, e)});
                }
            }
            StringBuilder rs = new StringBuilder();
            for (int[] r : ranges) {
                rs.append(" [").append(r[0]).append(",").append(r[1]).append("]");
            }
            log(what + " code=" + c + " periodNum=" + periodNum + " period=" + period + " day=" + day + " size=" + size
                    + " beginPosition=" + beginPos + (range ? " ranges" + rs : ""));
            Market.Sec s = one(c);
            if (s == null) {
                send(head, count(0), "unknown code: no bars");
                return;
            }
            int minutes = periodMinutes(period);
            List<Market.Bar> bars;
            String kind;
            if (minutes > 0) {
                kind = minutes + "-minute";
                bars = new ArrayList<>();
                int want = range ? Integer.MAX_VALUE : wanted(day, size);
                for (int i = s.daily.size() - 1; i >= 0 && bars.size() < want; i--) {
                    int d = (int) s.daily.get(i).date;
                    if (range && !inRanges(d, ranges)) {
                        continue;
                    }
                    bars.addAll(0, market.minuteBars(s, d, minutes));
                }
                if (!range && bars.size() > want) {
                    bars = new ArrayList<>(bars.subList(bars.size() - want, bars.size()));
                }
            } else {
                List<Market.Bar> base = period == 160 ? Market.merge(s.daily, true)
                        : period == 176 ? Market.merge(s.daily, false) : s.daily;
                kind = period == 160 ? "weekly" : period == 176 ? "monthly" : "daily";
                bars = new ArrayList<>();
                if (range) {
                    for (Market.Bar b : base) {
                        if (inRanges((int) b.date, ranges)) {
                            bars.add(b);
                        }
                    }
                } else {
                    int want = wanted(day, size);
                    bars.addAll(base.subList(Math.max(0, base.size() - want), base.size()));
                }
            }
            // the record layout AnsDayData picks: STAR codes outside minute periods are length-prefixed
            boolean prefixed = s.isKsh() && minutes == 0;
            Wire.Out o = new Wire.Out().i32(bars.size());
            for (Market.Bar b : bars) {
                Answers.dayRecord(o, b, prefixed);
            }
            String span = bars.isEmpty() ? "" : " " + bars.get(0).date + ".." + bars.get(bars.size() - 1).date;
            send(head, o.toBytes(), bars.size() + " " + kind + " bar(s) of " + s + span + (prefixed ? " (prefixed)" : ""));
        }

        private static int wanted(int day, int size) {
            return day > 0 ? day : size > 0 ? size : 150;
        }

        private static boolean inRanges(int date, List<int[]> ranges) {
            for (int[] r : ranges) {
                if (date >= r[0] && date <= r[1]) {
                    return true;
                }
            }
            return false;
        }

        // ---------------------------------------------------------------- sorting

        /**
         * 515: ReqAnyReport (u16 market, i16 begin, i16 count, u8 order 1 ascending / 0
         * descending, u8 sort flag, int32 column, u16 code count + 2, codes). The codes asked (or,
         * without codes, the market's securities; 0 = all), sorted by the column when the sort flag
         * is set (ties by code), then [begin, begin + count); count 0 or less = all. AnsReportData:
         * int32 count, RealTimeData records.
         */
        private void report(byte[] head, byte[] p, String what) {
            int marketType = Wire.u16(p, 20);
            int begin = Wire.i16(p, 22);
            int count = Wire.i16(p, 24);
            int order = Wire.u8(p, 26);
            int sortFlag = Wire.u8(p, 27);
            int col = Wire.i32(p, 28);
            int n = Wire.u16(p, 32);
            List<Code> codes = codes(p, 36, n);
            log(what + String.format(" market=0x%04X", marketType) + " begin=" + begin + " count=" + count + " order="
                    + order + " sortFlag=" + sortFlag + " column=" + col + " codes=" + codes);
            List<Market.Sec> secs = codes.isEmpty() ? market.inMarket(marketType) : known(codes);
            List<Market.Quote> quotes = quotes(secs);
            if (sortFlag != 0) {
                quotes.sort(comparator(col, order == 1));
            }
            List<Market.Quote> page = slice(quotes, begin, count);
            sendQuotes(head, page, "report of " + quotes.size() + " sorted by column " + col
                    + (order == 1 ? " ascending" : " descending") + (sortFlag == 0 ? " (unsorted)" : ""));
        }

        /**
         * 517: ReqGeneralSort (u16 market, u16 count, u16 sort column, u16 begin). The market's
         * securities (0 = all), sorted by the column descending (ties by code), then [begin, begin
         * + count); count 0 = all. AnsGeneralSort: int32 count, RealTimeData records.
         */
        private void generalSort(byte[] head, byte[] p, String what) {
            int marketType = Wire.u16(p, 20);
            int count = Wire.i16(p, 22);
            int col = Wire.i16(p, 24);
            int begin = Wire.i16(p, 26);
            log(what + String.format(" market=0x%04X", marketType) + " count=" + count + " column=" + col + " begin=" + begin);
            List<Market.Quote> quotes = quotes(market.inMarket(marketType));
            quotes.sort(comparator(col, false));
            sendQuotes(head, slice(quotes, begin, count), "general sort of " + quotes.size() + " by column " + col
                    + " descending");
        }

        private List<Market.Quote> quotes(List<Market.Sec> secs) {
            List<Market.Quote> out = new ArrayList<>();
            for (Market.Sec s : secs) {
                out.add(market.quote(s, 0));
            }
            return out;
        }

        private Comparator<Market.Quote> comparator(int col, boolean ascending) {
            Comparator<Market.Quote> byCode = Comparator.comparing((Market.Quote q) -> q.sec.code)
                    .thenComparingInt(q -> q.sec.type);
            Comparator<Market.Quote> c;
            if (col == Answers.F_CODE || col == Answers.F_NAME || !Answers.knownField(col)) {
                c = col == Answers.F_NAME ? Comparator.comparing((Market.Quote q) -> q.sec.name) : byCode;
            } else {
                c = Comparator.comparingDouble((Market.Quote q) -> answers.value(q, col));
            }
            if (!ascending) {
                c = c.reversed();
            }
            return c.thenComparing(byCode);
        }

        private void sendQuotes(byte[] head, List<Market.Quote> quotes, String what) {
            Wire.Out o = new Wire.Out().i32(quotes.size());
            StringBuilder order = new StringBuilder();
            for (Market.Quote q : quotes) {
                answers.realTime(o, q);
                order.append(order.length() > 0 ? "," : "").append(q.sec);
            }
            send(head, o.toBytes(), what + ": " + quotes.size() + " [" + order + "]");
        }

        // ---------------------------------------------------------------- 534

        /**
         * 534: ReqHQColValue (int32 field count, int32 field ids, u16 code count, u16 reserved,
         * codes). ReqHQColValue counts its fields again on every toByteArray, so the count field
         * is checked against the length and, when it does not fit, the field count that does is
         * used. AnsHQColValue: int32 count, per known code CodeInfo, int32 field count, fields
         * (Answers.field; unknown field ids are left out).
         */
        private void hqCol(byte[] head, byte[] p, String what) {
            int len = p.length - 20;
            int declared = Wire.i32(p, 20);
            int nf = fits(p, len, declared) ? declared : -1;
            for (int k = 0; nf < 0 && k <= 64; k++) {
                if (fits(p, len, k)) {
                    nf = k;
                }
            }
            if (nf < 0) {
                log(what + " malformed ReqHQColValue (" + len + " bytes, count " + declared + ")");
                send(head, count(0), "malformed request: empty");
                return;
            }
            List<Integer> fields = new ArrayList<>();
            for (int i = 0; i < nf; i++) {
                fields.add(Wire.i32(p, 24 + 4 * i));
            }
            int codeOff = 24 + 4 * nf;
            int nc = Wire.u16(p, codeOff);
            List<Code> codes = codes(p, codeOff + 4, nc);
            log(what + " fields=" + fields + (nf != declared ? " (count field said " + declared + ")" : "") + " codes=" + codes);
            List<Market.Sec> secs = known(codes);
            Wire.Out o = new Wire.Out().i32(secs.size());
            for (Market.Sec s : secs) {
                Market.Quote q = market.quote(s, 0);
                o.code(s.type, s.code);
                int countPos = o.size();
                o.i32(0);
                int written = 0;
                for (int f : fields) {
                    if (Answers.knownField(f)) {
                        answers.field(o, q, f);
                        written++;
                    }
                }
                o.putI32At(countPos, written);
            }
            send(head, o.toBytes(), secs.size() + " item(s) x " + fields.size() + " field(s)");
        }

        /** Whether nf field ids fit the body: 4 + 4 nf + 4 + 8 x code count == length. */
        private static boolean fits(byte[] p, int len, int nf) {
            if (nf < 0 || nf > 64 || 8 + 4L * nf > len) {
                return false;
            }
            int nc = Wire.u16(p, 24 + 4 * nf);
            return 8 + 4 * nf + 8 * nc == len;
        }
    }
}
