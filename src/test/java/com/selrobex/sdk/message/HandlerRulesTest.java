/*
 * Drives the message handlers directly with hand-built answers and a fake Wire.Conn, then checks
 * what each one queued, sent, stored or called back. RealTimeHandler gets quote and finance parts
 * under one key and must merge them into a single callback, even when requests interleave or its
 * pending store is trimmed. The heartbeat, server-time and code-table handlers are checked against
 * session state, storage and listener, each test on a fresh YRMarketConfig.instance.
 */
package com.selrobex.sdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnsRealTime;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.RealTimeComplement;
import com.selrobex.sdk.message.entity.RealTimeData;
import com.selrobex.sdk.message.json.JsonFormat;
import com.selrobex.sdk.message.listener.ClientListener;
import com.selrobex.sdk.message.listener.OnMessageCallback;
import com.selrobex.sdk.message.use.FinancialZEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.database.DbManager;
import app.message.MessageDetail;
import app.message.MessageItem;
import handler.HeartbeatHandler;
import handler.RealTimeHandler;
import handler.ServerTimeHandler;
import handler.SysCodeTimeHandler;

@RunWith(RobolectricTestRunner.class)
public class HandlerRulesTest {
    /**
     * The global config in place before the test, restored in tearDown so the swap made in setUp
     * does not leak into other test classes.
     */
    private YRMarketConfig savedConfig;
    private Application app;
    private final Wire.Conn conn = new Wire.Conn();

    @Before
    public void setUp() {
        savedConfig = YRMarketConfig.instance;
        YRMarketConfig.instance = new YRMarketConfig();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        YRMarketConfig.instance = savedConfig;
    }

    /** Ext quote answer (527), one stock record of 172 bytes; newPrice sits at 20 + 4 + 8 + 24 + 4 + 12. */
    private static AnswerData quote(int key, int newPrice) {
        ByteBuffer p = Wire.payload(527, key, null, 4 + 172).putInt(1)
                .putShort((short) 172).putShort((short) 0).put(new CodeInfo("600000", (short) 4353).toByteArray());
        // Absolute puts leave the buffer position alone; 72 is 20 + 4 + 8 + 24 + 4 + 12 from the
        // comment above, and 56 is the sum of its first four terms.
        p.putShort(56, (short) 136).putInt(72, newPrice);
        return Wire.answer(p);
    }

    /** Finance answer (1036): one record, fields 0 = 2, 34 = 0.5, 35 = 2. */
    private static AnswerData finance(int key) {
        ByteBuffer p = Wire.payload(1036, key, null, 4 + 168).putInt(1)
                .put(new CodeInfo("600000", (short) 4353).toByteArray());
        // Field i is written at 28 + 4 * i, so fields 34 and 35 land at 164 and 168.
        p.putFloat(28, 2f).putFloat(28 + 34 * 4, 0.5f).putFloat(28 + 35 * 4, 2f);
        return Wire.answer(p);
    }

    private static MessageDetail detail(int msgId, int parts, OnMessageCallback callback) {
        MessageDetail d = new MessageDetail();
        d.setCode(msgId);
        // The part count: in these tests a task with 2 parts completes on its second answer, while
        // one with 100 stays open.
        d.setType(parts);
        d.setCount(14100);
        d.setCallback(callback);
        return d;
    }

    @Test
    public void quoteAndFinanceAnswersMergeIntoOneCallback() {
        DbManager.getInstance().init(app);
        DbManager.getInstance().clearAll();
        RealTimeComplement c = new RealTimeComplement();
        c.setmCode("600000");
        c.setmCodeName("PF Bank");
        c.setmCodeType("4353");
        c.setmCode2("600000");
        c.setBlockName("bank");
        // The complement row must exist before the answers arrive, because the merged result takes
        // its name from it.
        assertTrue(DbManager.getInstance().insertAll(Collections.singletonList(c)));

        List<AnswerData> got = new ArrayList<>();
        MessageDetail d = detail(77, 2, got::add);
        conn.queue.put(d);
        RealTimeHandler handler = new RealTimeHandler();
        handler.handle(finance(77), conn);
        // The finance part alone completes nothing: the callback stays silent and the request
        // stays queued under key 77.
        assertTrue(got.isEmpty());
        assertSame(d, conn.queue.getRequest(77));
        handler.handle(quote(77, 12340), conn);

        assertEquals(1, got.size());
        assertNull(conn.queue.getRequest(77));
        RealTimeData r = ((AnsRealTime) got.get(0)).getRealTimeData().get(0);
        assertEquals("600000", r.getCode());
        assertEquals(12340, r.getData().getNewPrice());
        assertEquals("PF Bank", r.getRealTimeComplement().getCodeName());
        FinancialZEntity fe = r.getFinancialZEntity();
        // Both ratios are taken against the quote price 12340 read as 12.34: PB comes out at 12.34
        // / 2 = 6.17 and PE at 12.34, from the values finance() writes.
        assertEquals(6.17, fe.getPBRate(), 1e-9);
        assertEquals(12.34, fe.getPERate(), 1e-9);

        // two requests in flight, the first one merged between the second one's parts
        List<AnswerData> first = new ArrayList<>();
        List<AnswerData> second = new ArrayList<>();
        conn.queue.put(detail(78, 2, first::add));
        conn.queue.put(detail(79, 2, second::add));
        // Parts are matched by key, not by arrival order, so each callback gets its own price even
        // though request 78's finance part arrives after request 79's quote.
        handler.handle(quote(78, 100), conn);
        handler.handle(quote(79, 200), conn);
        handler.handle(finance(78), conn);
        handler.handle(finance(79), conn);
        assertEquals(100, ((AnsRealTime) first.get(0)).getRealTimeData().get(0).getData().getNewPrice());
        assertEquals(200, ((AnsRealTime) second.get(0)).getRealTimeData().get(0).getData().getNewPrice());
    }

    @Test
    public void tasksWithTheSameIdAreOneHashKey() {
        // Equality goes by id alone: two details with the same id but different part counts, and
        // two items with the same id, each collapse to one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(detail(3, 1, null), detail(3, 2, null))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new MessageItem(4, null), new MessageItem(4, null))).size());
    }

    @Test
    public void pendingAnswersAreTrimmedPastFiftyAndUnknownKeysDropped() {
        DbManager.getInstance().init(app);
        RealTimeHandler handler = new RealTimeHandler();
        MessageDetail open = detail(1, 100, null);
        // Request 1 asks for 100 parts, so it never completes and the 50 filler answers of type
        // 999 stay pending under its key.
        conn.queue.put(open);
        for (int i = 0; i < 50; i++) {
            handler.handle(Wire.answer(Wire.payload(999, 1, null, 0)), conn);
        }
        // No request is queued under key 5, so this quote is dropped rather than stored.
        handler.handle(quote(5, 1), conn);
        List<AnswerData> got = new ArrayList<>();
        MessageDetail d = detail(2, 2, got::add);
        conn.queue.put(d);
        handler.handle(quote(2, 12340), conn);
        // 51 answers kept: the two oldest go before this one, and the quote's tag still finds it
        handler.handle(finance(2), conn);
        assertEquals(Arrays.asList(50, 51), d.getTags());
        assertEquals(1, got.size());
        assertEquals(12340, ((AnsRealTime) got.get(0)).getRealTimeData().get(0).getData().getNewPrice());
        // Trimming old answers does not remove the still-open request 1 from the queue.
        assertSame(open, conn.queue.getRequest(1));
    }

    private static AnswerData beat(int key, int state, long serverId) {
        // A 12-byte heartbeat body: an int state followed by a long server id.
        return Wire.answer(Wire.payload(2306, key, null, 12).putInt(state).putLong(serverId));
    }

    @Test
    public void heartbeatSessionStates() {
        YRMarketConfig.PrefsSessionStorage storage = new YRMarketConfig.PrefsSessionStorage(app);
        YRMarketConfig.instance.setSessionStorage(storage);
        HeartbeatHandler handler = new HeartbeatHandler();

        // Key 5 with state 1: one pong, one 2306 ask sent back, and the server id saved in both
        // session and storage.
        handler.handle(beat(5, 1, 42L), conn);
        assertEquals(1, conn.pongs);
        assertEquals(1, conn.sent.size());
        assertEquals(2306, ((AskData) conn.sent.get(0)).getDataHead().getType());
        assertEquals(42L, conn.session.serverId);
        assertEquals(42L, storage.getServerId());

        // Key 0 with state 1 updates the server id but gives no pong and sends nothing.
        handler.handle(beat(0, 1, 43L), conn);
        assertEquals(1, conn.pongs);
        assertEquals(1, conn.sent.size());
        assertEquals(43L, conn.session.serverId);
        assertEquals(43L, storage.getServerId());

        // State 7 with a nonzero key gets a pong only; the server id stays 43 and no reconnect is
        // asked for.
        handler.handle(beat(3, 7, 44L), conn);
        assertEquals(2, conn.pongs);
        assertEquals(1, conn.sent.size());
        assertEquals(0, conn.reconnects);
        assertEquals(43L, conn.session.serverId);

        // State -1 makes the connection reconnect, and the stored server id is left at 43.
        handler.handle(beat(0, -1, 45L), conn);
        assertEquals(1, conn.reconnects);
        assertEquals(1, conn.sent.size());
        assertEquals(43L, storage.getServerId());
    }

    @Test
    public void serverTimeSendsOncePerDayAfter0903() throws Throwable {
        YRMarketConfig.PrefsSessionStorage storage = new YRMarketConfig.PrefsSessionStorage(app);
        // inZone8 runs the body in a fixed time zone and epoch8 gives epoch seconds in it, so the
        // 09:03 rule does not depend on the machine's zone.
        UtilRulesTest.inZone8(() -> {
            ServerTimeHandler handler = new ServerTimeHandler();
            int[] times = {
                    UtilRulesTest.epoch8(2024, 1, 15, 8, 59), UtilRulesTest.epoch8(2024, 1, 15, 9, 5),
                    UtilRulesTest.epoch8(2024, 1, 15, 9, 10), UtilRulesTest.epoch8(2024, 1, 16, 9, 2),
                    UtilRulesTest.epoch8(2024, 1, 16, 9, 3)};
            // Before any session storage is set, the answer sends nothing.
            handler.handle(Wire.answer(Wire.payload(2307, 0, null, 4).putInt(times[0])), conn);
            assertEquals(0, conn.sent.size());

            YRMarketConfig.instance.setSessionStorage(storage);
            // Traced: 08:59 stores its time but sends nothing; 09:05 sends and stores; 09:10 the
            // same day does neither; 09:02 the next day does neither, so the stored time stays at
            // 09:05; 09:03 the next day sends and stores.
            int[] sentAfter = {0, 1, 1, 1, 2};
            int[] stored = {times[0], times[1], times[1], times[1], times[4]};
            for (int i = 0; i < times.length; i++) {
                handler.handle(Wire.answer(Wire.payload(2307, 0, null, 4).putInt(times[i])), conn);
                assertEquals("step " + i, sentAfter[i], conn.sent.size());
                assertEquals("step " + i, stored[i], storage.getTime());
            }
            assertEquals(4098, ((AskData) conn.sent.get(1)).getDataHead().getType());
        });
    }

    @Test
    public void codeTableSyncSkipsOlderTimeAndReportsFailureAfterTwoRetries() {
        List<String> log = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        int[] ok = {0};
        YRMarketConfig config = new YRMarketConfig();
        // Debug messages are collected so the test can count how many download attempts began.
        config.setLogger(new Logger() {
            @Override public void d(String msg, Object... args) { log.add(msg); }
            @Override public void i(String msg, Object... args) { }
            @Override public void w(String msg, Object... args) { }
        });
        config.setJsonFormat(new JsonFormat() {
            @Override public <T> T fromJson(String json, Type type) { return null; }
        });
        config.setClientListener(new ClientListener() {
            @Override public void onLoginServerOk() { }
            @Override public void onLoginServerError(int errorNo, String errorInfo) { errors.add(errorNo); }
            @Override public void onSyncTemplateOk() { ok[0]++; }
        });
        YRMarketConfig.PrefsSessionStorage storage = new YRMarketConfig.PrefsSessionStorage(app);
        config.setSessionStorage(storage);
        YRMarket.getInstance().init(app, config); // no host: the client connects nowhere
        try {
            storage.setUpdateTime(2000L);
            SysCodeTimeHandler handler = new SysCodeTimeHandler();
            // A pushed time of 1000, older than the stored 2000, reports the sync as done without
            // starting a download.
            handler.handle(Wire.answer(Wire.payload(2308, 0, null, 8).putLong(1000L)), conn);
            assertEquals(1, ok[0]);
            // A time of 0 neither reports success nor starts a download.
            handler.handle(Wire.answer(Wire.payload(2308, 0, null, 8).putLong(0L)), conn);
            assertEquals(1, ok[0]);
            assertEquals(0, log.stream().filter(m -> m.startsWith("saveCodeChart start")).count());

            // With no host the download for the newer time 3000 fails: three attempts start, the
            // listener gets error -999 once, success is not reported again and the stored time
            // stays 2000.
            handler.handle(Wire.answer(Wire.payload(2308, 0, null, 8).putLong(3000L)), conn);
            assertEquals(3, log.stream().filter(m -> m.startsWith("saveCodeChart start")).count());
            assertEquals(Collections.singletonList(-999), errors);
            assertEquals(1, ok[0]);
            assertEquals(2000L, storage.getUpdateTime());

            // without a listener the failure is not reported, and nothing throws
            config.setClientListener(null);
            handler.handle(Wire.answer(Wire.payload(2308, 0, null, 8).putLong(4000L)), conn);
            assertEquals(2000L, storage.getUpdateTime());
        } finally {
            YRMarket.getInstance().destroy();
        }
    }
}
