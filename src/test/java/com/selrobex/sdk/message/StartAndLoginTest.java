/*
 * Runs the start job against the stub server and checks both login outcomes through StubSession's
 * latches. A good secret logs in, a heartbeat follows, and the session storage fills in. A wrong
 * secret reports the server's error number and text and never logs in.
 */
package com.selrobex.sdk.message;

import static com.selrobex.sdk.message.StubSession.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selrobex.sdk.message.client.YRMarketConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conn.SessionStorage;

/**
 * The start job against the stub server: login, heartbeat session and server time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @After
    public void tearDown() {
        YRMarket.getInstance().destroy();
    }

    @Test
    public void startLogsInAndKeepsTheSession() throws Exception {
        StubSession session = StubSession.start("demo-secret");
        assertTrue(await(session.loginOk));
        assertTrue(await(session.heartbeat));
        SessionStorage storage = YRMarketConfig.instance.getSessionStorage();
        // The heartbeat handler stores the server's session id, the server time handler the time.
        for (int i = 0; i < 100 && (storage.getServerId() == 0 || storage.getTime() == 0); i++) {
            Thread.sleep(100);
        }
        assertNotEquals(0, storage.getServerId());
        assertNotEquals(0, storage.getTime());
        assertTrue(YRMarket.getInstance().getClient().isReady());
    }

    @Test
    public void wrongSecretIsRefusedWithTheServersText() throws Exception {
        StubSession session = StubSession.start("wrong-secret");
        assertTrue(await(session.loginError));
        assertNotEquals(0, session.errorNo);
        assertFalse(session.errorInfo.trim().isEmpty());
        // One second is enough here because the error has already arrived; a login success must
        // not follow it.
        assertFalse(await(session.loginOk, 1));
    }
}
