/*
 * Pins the observable rules of the SDK's static helpers by asserting exact outputs for chosen
 * inputs: the message-id counter, code-type checks, minute and number formatting, date formatting,
 * inflating and market-prefix conversion. Date assertions run through inZone8, which runs the body
 * on a fresh thread while the default zone is GMT+08:00. epoch8 turns a wall-clock time in that
 * zone into epoch seconds, so the expected strings hold on any machine. The message-id test starts
 * from the counter's current value, because that counter sits behind a static call and earlier
 * calls in the same JVM may have moved it.
 */
package com.selrobex.sdk.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.utils.CommUtil;
import com.selrobex.sdk.message.utils.DateUtil;
import com.selrobex.sdk.message.utils.InflaterUtil;
import com.selrobex.sdk.message.utils.MarketCovertUtils;
import com.selrobex.sdk.message.utils.NumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /** DateUtil caches one SimpleDateFormat per thread with the zone of its first use; a fresh thread sees ours. */
    static void inZone8(Runnable body) throws Throwable {
        // The previous default is restored in the finally below, so later tests see the machine's
        // zone again even if join is interrupted.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // A one-element array lets the lambda hand its failure out, since a lambda can only
        // capture effectively final locals.
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        try {
            t.start();
            // Joining before the zone is restored keeps the whole body under GMT+08:00.
            t.join();
        } finally {
            TimeZone.setDefault(saved);
        }
        // Rethrown on the test thread so JUnit reports the body's failure.
        if (failure[0] != null) throw failure[0];
    }

    static int epoch8(int y, int mo, int d, int h, int mi) {
        // For example, epoch8(2024, 1, 15, 9, 30) is 01:30 UTC that day, 1705282200 seconds. The
        // int cast holds while the value stays below 2147483647.
        return (int) ZonedDateTime.of(y, mo, d, h, mi, 0, 0, ZoneOffset.ofHours(8)).toEpochSecond();
    }

    @Test
    public void msgIdsRunUpTo32767ThenWrapToZero() {
        int prev = CommUtil.makeMsgID();
        int id = 0;
        // The loop ends at the first 0. 40000 tries exceed the 32768 steps a wrap can take, so a
        // counter that never wraps fails the asserts below instead of looping forever.
        for (int i = 0; i < 40000 && (id = CommUtil.makeMsgID()) != 0; i++) {
            assertEquals(prev + 1, id);
            prev = id;
        }
        // The counter goes from 32767 straight to 0, never negative, and then restarts at 1.
        assertEquals(0, id);
        assertEquals(32767, prev);
        assertEquals(1, CommUtil.makeMsgID());
        assertEquals(2, CommUtil.makeMsgID());
    }

    @Test
    public void commUtilRules() {
        assertFalse(CommUtil.isNeedDispose(258));
        assertFalse(CommUtil.isNeedDispose(2306));
        assertFalse(CommUtil.isNeedDispose(3842));
        assertTrue(CommUtil.isNeedDispose(1041));

        // Code 688001 is accepted under both kinds 4367 and 4358, while 600000 under 4353 is not.
        // A null CodeInfo gives false instead of throwing.
        assertTrue(CommUtil.isKsh(new CodeInfo("688001", (short) 4367)));
        assertTrue(CommUtil.isKsh(new CodeInfo("688001", (short) 4358)));
        assertFalse(CommUtil.isKsh(new CodeInfo("600000", (short) 4353)));
        assertFalse(CommUtil.isKsh(null));

        // Minutes since midnight print as H:mm with an unpadded hour. Values outside one day wrap,
        // so -30 becomes 1410 (23:30) and 1501 becomes 61 (1:01).
        assertEquals("9:05", CommUtil.timeToStr(545));
        assertEquals("23:30", CommUtil.timeToStr(-30));
        assertEquals("1:01", CommUtil.timeToStr(1440 + 61));
        // The three-argument form maps 0 to 22:30 and wraps too: 100 minutes later crosses
        // midnight to 0:10.
        assertEquals("22:30", CommUtil.timeToStr(0, 9, 30));
        assertEquals("0:10", CommUtil.timeToStr(100, 9, 30));

        // Input is trimmed and may carry an upper-case 0X hex prefix (0x1f = 31). A bare prefix,
        // blank or null text, bad hex digits and values past Integer.MAX_VALUE all give the
        // default instead of throwing.
        assertEquals(31, CommUtil.stringToInt(" 0X1f ", -1));
        assertEquals(-7, CommUtil.stringToInt("-7", -1));
        assertEquals(-1, CommUtil.stringToInt("0x", -1));
        assertEquals(-1, CommUtil.stringToInt("  ", -1));
        assertEquals(-1, CommUtil.stringToInt(null, -1));
        assertEquals(-1, CommUtil.stringToInt("0xZZ", -1));
        assertEquals(-1, CommUtil.stringToInt("99999999999", -1));

        List<Integer> v = Arrays.asList(5, 3, 8);
        // Out-of-range indexes are clamped: -2..10 covers all of [5, 3, 8], giving minimum 3 and
        // maximum 8.
        assertEquals(3, CommUtil.getBottomValueForInt(v, -2, 10, -1));
        assertEquals(8, CommUtil.getTopValueForInt(v, -2, 10, -1));
        assertEquals(5, CommUtil.getTopValueForInt(v, 0, 1, -1));
        assertEquals(3, CommUtil.getTopValueForInt(v, 2, 1, -1)); // from past to: the element at to
        // A from beyond the list lands on its last element, 8; empty and null lists return the
        // default.
        assertEquals(8, CommUtil.getBottomValueForInt(v, 5, 10, -1));
        assertEquals(-1, CommUtil.getTopValueForInt(Collections.<Integer>emptyList(), 0, 1, -1));
        assertEquals(-1, CommUtil.getBottomValueForInt(null, 0, 1, -1));
    }

    @Test
    public void dateUtilFormatsInDefaultZone() throws Throwable {
        inZone8(() -> {
            int t = epoch8(2024, 1, 15, 9, 30);
            // The formatted digits come back as a Long, so 09:30:00 gives 93000 with the leading
            // zero lost.
            assertEquals(Long.valueOf(93000L), DateUtil.optimizeFormatDate(t, "HHmmss"));
            assertEquals(Long.valueOf(20240115L), DateUtil.optimizeFormatDate(t, "yyyyMMdd"));
            // Ten digits (two-digit year, then month, day, hour, minute) exceed int range, hence
            // Long. A pattern whose output isn't all digits yields null.
            assertEquals(Long.valueOf(2403151430L),
                    DateUtil.optimizeFormatDate(epoch8(2024, 3, 15, 14, 30), DateUtil.DEFAULT_DATA_YEAR_STYLE));
            assertNull(DateUtil.optimizeFormatDate(t, "HH:mm"));
            assertEquals(DateUtil.formatDate("20240115", "yyyyMMdd"), DateUtil.getTimeDate(t, "yyyyMMdd"));
            assertEquals("2024-01-15 09:30", DateUtil.getTime(t, "yyyy-MM-dd HH:mm"));
            // Empty or unparseable text gives null here. The three-string form below instead
            // returns such input unchanged.
            assertNull(DateUtil.formatDate("", "yyyyMMdd"));
            assertNull(DateUtil.formatDate("xx", "yyyyMMdd"));
            assertEquals("2024-01-15", DateUtil.optimizeFormatDate("20240115", "yyyyMMdd", "yyyy-MM-dd"));
            assertEquals("bad", DateUtil.optimizeFormatDate("bad", "yyyyMMdd", "yyyy-MM-dd"));
            assertEquals("", DateUtil.optimizeFormatDate("", "yyyyMMdd", "yyyy-MM-dd"));

            // t is an int, so the multiply must be done in long; t * 1000 in int arithmetic would
            // overflow.
            Date open = new Date(t * 1000L);
            // Offset 0 maps to 09:25, not 09:30. 121 minutes reaches 11:30 after 120, and the next
            // minute is 13:01, so 11:30 to 13:00 is skipped. 241 gives 15:06.
            assertEquals("09:25", DateUtil.optimizeDateMoreFormat(open, 0));
            assertEquals("10:00", DateUtil.optimizeDateMoreFormat(open, 30));
            assertEquals("13:01", DateUtil.optimizeDateMoreFormat(open, 121));
            assertEquals("15:06", DateUtil.optimizeDateMoreFormat(open, 241));
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(epoch8(2024, 1, 15, 11, 30) * 1000L));
            // One minute after 11:30 jumps the same gap to 13:01, while one minute after 10:00 is
            // plainly 10:01.
            assertEquals("13:01", DateUtil.optimizeDateFormat(c, 1));
            c.setTime(new Date(epoch8(2024, 1, 15, 10, 0) * 1000L));
            assertEquals("10:01", DateUtil.optimizeDateFormat(c, 1));
            assertTrue(DateUtil.isSameDate(open, new Date(epoch8(2024, 1, 15, 23, 59) * 1000L)));
            assertFalse(DateUtil.isSameDate(open, new Date(epoch8(2024, 1, 16, 0, 0) * 1000L)));
        });
    }

    @Test
    public void numberUtilRounding() {
        // The one-argument form keeps two decimals. Non-numeric text comes back as is, and null
        // comes back as "".
        assertEquals("3.14", NumberUtil.formatNumber("3.14159"));
        assertEquals("abc", NumberUtil.formatNumber("abc", "0.00"));
        assertEquals("", NumberUtil.formatNumber(null, "0.00"));
        assertEquals(1.01, NumberUtil.formatNumber(1.006), 0);
        assertEquals(1.235, NumberUtil.formatFundNumber(1.2349), 0);
        // As a double, 1.005 lies slightly below 1.005, so "1.01" holds only if rounding works
        // from the decimal text rather than the exact binary value.
        assertEquals("1.01", NumberUtil.getNumA(1.005d, 2));
        assertEquals("2.35", NumberUtil.getNumA("2.345", 2));
        // An Integer is formatted, but a Long gives "--", just like unparseable text.
        assertEquals("3.00", NumberUtil.getNumA(3, 2));
        assertEquals("--", NumberUtil.getNumA("x", 2));
        assertEquals("--", NumberUtil.getNumA(3L, 2));
        assertEquals(0f, NumberUtil.getNumB("x", 2), 0);
        // These positives keep five significant digits (1.2346, 12.346, 123.46), while the
        // negative input keeps four decimals; NaN gives 0.
        assertEquals(1.2346, NumberUtil.doubleDecimal(1.23456), 0);
        assertEquals(12.346, NumberUtil.doubleDecimal(12.34567), 0);
        assertEquals(123.46, NumberUtil.doubleDecimal(123.4567), 0);
        assertEquals(-123.4568, NumberUtil.doubleDecimal(-123.45678), 0);
        assertEquals(0, NumberUtil.doubleDecimal(Double.NaN), 0);
        assertEquals(3.14f, NumberUtil.formatNum(3.14159d), 0);
        assertEquals(0f, NumberUtil.formatNum(3), 0);
        assertEquals(0L, NumberUtil.parseLong("x"));
        // Printed without a decimal part, where Float.toString would give "1234567.0".
        assertEquals("1234567", NumberUtil.getWholeFloat(1234567f));
    }

    @Test
    public void inflaterDropsTheOutputOfAFailedCall() throws Exception {
        // A fixed seed keeps the data reproducible, and random bytes barely compress.
        byte[] big = new byte[3000];
        new Random(1).nextBytes(big);
        byte[] broken = Wire.deflate(big);
        broken[broken.length - 1] ^= 1; // wrong checksum: fails after the data came out
        // One instance serves both calls, so the second call shows whether output from the failed
        // call is carried over.
        InflaterUtil inflater = new InflaterUtil();
        assertThrows(Exception.class, () -> inflater.decompressBytes(broken));
        byte[] small = "quote".getBytes();
        // Any bytes kept from the failed call would make this result differ from "quote".
        assertArrayEquals(small, inflater.decompressBytes(Wire.deflate(small)));
    }

    @Test
    public void marketPrefixes() {
        assertEquals(0x1100, MarketCovertUtils.strConvertType("SH600000"));
        assertEquals(0x1200, MarketCovertUtils.strConvertType("SZ000001"));
        assertEquals(0x2300, MarketCovertUtils.strConvertType("HI0001"));
        assertEquals(0x5300, MarketCovertUtils.strConvertType("W3CL"));
        assertEquals(0x7200, MarketCovertUtils.strConvertType("OZ1000"));
        assertEquals(0x6000, MarketCovertUtils.strConvertType("XQ01"));
        assertEquals(0, MarketCovertUtils.strConvertType("ZZ01"));

        // The low byte does not change the prefix (0x1201 gives SZ). 0x5312 gives W3, which
        // strConvertType maps back to 0x5300.
        assertEquals("SZ000001", MarketCovertUtils.codeInfoToStr(new CodeInfo("000001", (short) 0x1201)));
        assertEquals("W3CL", MarketCovertUtils.codeInfoToStr(new CodeInfo("CL", (short) 0x5312)));
        assertEquals("FRUSD", MarketCovertUtils.codeInfoToStr(new CodeInfo("USD", (short) 0x8100)));
        assertEquals("X1AU", MarketCovertUtils.codeInfoToStr(new CodeInfo("AU", (short) 0x6100)));
        assertEquals("X7AG", MarketCovertUtils.codeInfoToStr(new CodeInfo("AG", (short) 0x6200)));
        assertEquals("SH999", MarketCovertUtils.codeInfoToStr(new CodeInfo("999", (short) 0x0900)));
        assertEquals("GIDJI", MarketCovertUtils.codeInfoToStr(new CodeInfo("DJI", (short) 0x5201)));
        assertNull(MarketCovertUtils.codeInfoToStr(null));
        // Every entry is followed by a comma, including the last, and null entries are skipped; a
        // null array gives "".
        assertEquals("SH600000,HM00700,", MarketCovertUtils.codeInfosToStr(new CodeInfo[] {
                new CodeInfo("600000", (short) 0x1101), null, new CodeInfo("00700", (short) 0x2100)}));
        assertEquals("", MarketCovertUtils.codeInfosToStr((CodeInfo[]) null));
    }
}
