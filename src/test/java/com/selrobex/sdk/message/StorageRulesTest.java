/*
 * Checks two helpers. DbUtils maps objects to SQLite rows through their fields.
 * HttpDownloadBuilder's DownloadTask splits a file into byte ranges, writes them into one file and
 * resumes a partial download. A local HttpServer serves the ten-byte CONTENT, records every Range
 * header and raw query, and can ignore ranges or break its first answer after four bytes. Tests
 * read those records after the download calls to see exactly what the client sent.
 */
package com.selrobex.sdk.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.selrobex.sdk.message.entity.RealTimeComplement;
import com.selrobex.sdk.message.http.HttpDownloadBuilder;
import com.selrobex.sdk.message.http.HttpDownloadBuilder.DownloadTask;
import com.selrobex.sdk.message.http.HttpDownloadBuilder.Range;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.database.CodeInfoOpenHelper;
import app.database.DbUtils;

@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {
    private static final byte[] CONTENT = "0123456789".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;
    /**
     * The handler fills these lists on the server's thread and the test reads them. String.valueOf
     * turns a missing header or query into "null".
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the test thread and read by the handler thread.
     */
    private volatile boolean ignoreRange;

    /**
     * A table class with a Date field and no getters, so the test reads time directly.
     */
    public static class Stamp {
        private String name;
        private Date time;

        public void setName(String name) { this.name = name; }
        public void setTime(Date time) { this.time = time; }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static RealTimeComplement row(String code, String type, String block) {
        RealTimeComplement c = new RealTimeComplement();
        c.setmCode(code);
        c.setmCodeType(type);
        c.setmCodeName("name" + code);
        c.setmCode2(code + ".X");
        c.setBlockName(block);
        return c;
    }

    private static SQLiteDatabase db() {
        return new CodeInfoOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void reflectionRoundTripFillsEveryField() {
        SQLiteDatabase db = db();
        RealTimeComplement c = row("600000", "4353", "bank");
        c.setUpPrice(11.5f);
        c.setPreClose(10.5f);
        c.setDownPrice(9.5f);
        c.setMfLtag(0.01);
        c.setMl5DayVol(123456789012L);
        // insertObject returns a positive value on success.
        assertTrue(DbUtils.insertObject(db, c) > 0);
        assertEquals(1, DbUtils.queryAll(db, RealTimeComplement.class).size());
        RealTimeComplement back = DbUtils.findByCode(db, RealTimeComplement.class, "600000");
        assertNotNull(back);
        assertEquals("600000", back.getCode());
        assertEquals("4353", back.getCodeType());
        assertEquals("name600000", back.getCodeName());
        assertEquals("600000.X", back.getmCode2());
        assertEquals("bank", back.getBlockName());
        assertEquals(11.5f, back.getUpPrice(), 0);
        assertEquals(10.5f, back.getPreClose(), 0);
        assertEquals(9.5f, back.getDownPrice(), 0);
        assertEquals(0.01, back.getMfLtag(), 0);
        assertEquals(123456789012L, back.getMl5DayVol());
        // An unknown code gives null rather than an exception.
        assertNull(DbUtils.findByCode(db, RealTimeComplement.class, "000001"));

        // The table is created by hand with an integer time column. The Date coming back equal
        // shows it survives the round trip to the millisecond.
        db.execSQL("create table Stamp(id integer primary key autoincrement, name text, time integer)");
        Stamp s = new Stamp();
        s.setTime(new Date(1718348400000L));
        assertTrue(DbUtils.insertObject(db, s) > 0);
        assertEquals(new Date(1718348400000L), DbUtils.queryAll(db, Stamp.class).get(0).time);
        db.close();
    }

    @Test
    public void insertAllIsAllOrNothingAndCountDefaultsToStockTypes() {
        SQLiteDatabase db = db();
        assertTrue(DbUtils.insertAll(db, Arrays.asList(row("600000", "4353", "a"), row("000001", "4609", "b"),
                row("688001", "4367", "c"), row("000300", "4352", "d"), row("430001", "4621", "e"))));
        assertEquals(5, DbUtils.countRows(db, "RealTimeComplement"));
        // The second row's null block name makes the batch fail. The count staying at 5 shows the
        // first row was not kept either.
        assertFalse(DbUtils.insertAll(db, Arrays.asList(row("600001", "4353", "a"), row("600002", "4353", null))));
        assertEquals(5, DbUtils.countRows(db, "RealTimeComplement"));
        // An empty list returns false.
        assertFalse(DbUtils.insertAll(db, Collections.<RealTimeComplement>emptyList()));
        // With no types given, only a default set of types is counted, 4 of the 5 rows here.
        // Giving "4352" counts only that type, and a null database gives 0.
        assertEquals(4, DbUtils.countByTypes(db));
        assertEquals(1, DbUtils.countByTypes(db, "4352"));
        assertEquals(0, DbUtils.countByTypes(null));
        db.close();
    }

    private String start(boolean breakFirst) throws IOException {
        // broken starts false only when breakFirst is set, so getAndSet(true) sends exactly the
        // first request down the breaking branch.
        AtomicBoolean broken = new AtomicBoolean(!breakFirst);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", (HttpExchange ex) -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
            if (ignoreRange) range = null;
            int from = 0;
            int to = CONTENT.length - 1;
            if (range != null) {
                // "bytes=4-" splits into ["4", ""]; the -1 limit keeps the empty end, which leaves
                // to at the last byte.
                String[] se = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(se[0]);
                // The end is clamped to the last index, so "bytes=6-10" sends bytes 6 to 9.
                if (!se[1].isEmpty()) to = Math.min(to, Integer.parseInt(se[1]));
            }
            if (!broken.getAndSet(true)) {
                // chunked: send 4 bytes, then drop the link without the last chunk
                ex.sendResponseHeaders(200, 0);
                OutputStream os = ex.getResponseBody();
                os.write(CONTENT, 0, 4);
                os.flush();
                throw new IOException("link dropped on purpose");
            }
            // 206 for a range and 200 when there is none or it is ignored. The length is
            // inclusive: from 6 to 9 gives 4.
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(CONTENT, from, to - from + 1);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
    }

    private static File dir() throws IOException {
        return Files.createTempDirectory("dl").toFile();
    }

    @Test
    public void rangesSplitByContentLengthAndReassembleTheFile() throws Exception {
        String url = start(false);
        File dir = dir();
        // One part needs no length, so no request is sent and the single part is open-ended with
        // end -1.
        Range[] one = HttpDownloadBuilder.request(url).downloader().setDirectory(dir).setFileName("a").getRanges(1);
        assertEquals(1, one.length);
        assertEquals(0, one[0].start);
        assertEquals(-1, one[0].end);
        assertTrue(ranges.isEmpty());

        // Twenty parts over ten bytes collapse to one open-ended part.
        Range[] few = HttpDownloadBuilder.request(url).downloader().setDirectory(dir).setFileName("b").getRanges(20);
        assertEquals(1, few.length);
        assertEquals(-1, few[0].end);

        DownloadTask task = HttpDownloadBuilder.request(url).downloader().setDirectory(dir).setFileName("c");
        Range[] three = task.getRanges(3);
        assertEquals(3, three.length);
        // Length 10 split in 3 puts the boundaries at 3 and 6, and the last part ends at the
        // length. The same numbers go into the Range header, as in bytes=6-10.
        int[][] expected = {{0, 3}, {3, 6}, {6, 10}};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, three[i].index);
            assertEquals(expected[i][0], three[i].start);
            assertEquals(expected[i][1], three[i].end);
        }
        // Downloading the parts in reverse order shows that each part is written at its own
        // offset.
        for (int i = 2; i >= 0; i--) {
            assertTrue(task.downloadRange(three[i]));
        }
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(dir, "c").toPath()));
        assertTrue(ranges.contains("bytes=6-10"));
        assertTrue(ranges.contains("bytes=0-3"));

        // With no directory or file set, getRanges returns null.
        assertNull(HttpDownloadBuilder.request(url).downloader().getRanges(1));
    }

    @Test
    public void paramsGoOnceEachSendAndAWholeAnswerIsWrittenFromTheStart() throws Exception {
        String url = start(false);
        File dir = dir();
        DownloadTask task = HttpDownloadBuilder.request(url).param("v", "1").downloader().setDirectory(dir).setFileName("p");
        Range[] two = task.getRanges(2);
        assertTrue(task.downloadRange(two[0]));
        assertTrue(task.downloadRange(two[1]));
        // Three sends, the length query for getRanges(2) and two part downloads, each carry v=1
        // once, so reuse does not repeat the parameter.
        assertEquals(Arrays.asList("v=1", "v=1", "v=1"), queries);
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(dir, "p").toPath()));

        ignoreRange = true; // the server answers 200 with the whole content
        // When the server ignores Range and answers 200 with everything, the body is written from
        // offset 0 rather than at the part's start, so file w equals CONTENT.
        assertTrue(HttpDownloadBuilder.request(url).downloader().setDirectory(dir).setFileName("w").downloadRange(two[1]));
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(dir, "w").toPath()));
    }

    @Test
    public void resumeContinuesPartialFileWithRangeRequest() throws Exception {
        String url = start(true);
        File dir = dir();
        File file = new File(dir, "code.zip");
        // The server breaks after 4 bytes, so download returns false but keeps those bytes and a
        // ".range" side file.
        assertFalse(HttpDownloadBuilder.request(url).downloader().setDirectory(dir).setFileName("code.zip")
                .setResume(true).download());
        assertArrayEquals(Arrays.copyOf(CONTENT, 4), Files.readAllBytes(file.toPath()));
        assertTrue(new File(file.getPath() + ".range").exists());

        assertTrue(HttpDownloadBuilder.request(url).downloader().setFile(file).setResume(true).download());
        // The first request asked for "bytes=0-" and the resumed one for "bytes=4-", continuing
        // from the kept length. On success the side file is removed.
        assertEquals(Arrays.asList("bytes=0-", "bytes=4-"), ranges);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".range").exists());
    }
}
