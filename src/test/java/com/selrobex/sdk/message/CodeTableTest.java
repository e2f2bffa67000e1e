/*
 * Runs the real client against a stub session, waits until the code-table sync reports success,
 * then checks what DbManager holds. Both tests share the synced() setup, and the client singleton
 * is torn down after each one so the next test starts its own session.
 */
package com.selrobex.sdk.message;

import static com.selrobex.sdk.message.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.RealTimeComplement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.database.DbManager;

/**
 * The code-table jobs: the stub's code-table time and notice pushes download its table into
 * SQLite, and the lookups read it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeTableTest {

    @After
    public void tearDown() {
        YRMarket.getInstance().destroy();
    }

    /**
     * Fails the test when await reports that syncOk was not reached, so the lookups never run
     * against an unsynced table.
     */
    private static DbManager synced() throws Exception {
        StubSession session = StubSession.start("demo-secret");
        assertTrue(await(session.syncOk));
        return DbManager.getInstance();
    }

    @Test
    public void pushedTimeSyncsTheTable() throws Exception {
        DbManager db = synced();
        // The stub's table: 5 stocks of the default types and 2 indexes (types 4352, 4608).
        assertEquals(5, db.countByTypes());
        assertEquals(2, db.countByTypes("4352", "4608"));
        // The stored update time is the code-table time the stub pushed.
        assertEquals(1718348400L, YRMarketConfig.instance.getSessionStorage().getUpdateTime());
    }

    @Test
    public void lookupsReadTheStoredRows() throws Exception {
        DbManager db = synced();
        RealTimeComplement pf = db.findByCode("600000");
        assertEquals("浦发银行", pf.getCodeName());
        assertEquals(9.35f, pf.getUpPrice(), 0.001f);
        assertEquals(8.50f, pf.getPreClose(), 0.001f);
        assertEquals("4609", db.findByCode2("SZ000001").getCodeType());
        assertEquals("上证指数", db.findByCode2AndType("SH000001", 4352).getCodeName());
        // Sorted by mCode descending, the three codes come back as 688001, 600000, 300750.
        List<RealTimeComplement> ordered = db.queryByCodesOrdered(new String[] {"600000", "688001", "300750"}, "mCode DESC");
        assertEquals("688001", ordered.get(0).getCode());
        assertEquals("300750", ordered.get(2).getCode());
        assertEquals(2, db.queryByCodes(new String[] {"600519", "300750"}).size());
        assertEquals(2, db.queryByTypes(new String[] {"4352", "4608"}).size());
        // An empty code matches no row and gives null rather than throwing.
        assertNull(db.findByCode(""));
    }
}
