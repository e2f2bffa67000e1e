/*
 * Checks that the start job reconnects to a local ServerSocket on an ephemeral port. Each accept()
 * is one connection attempt by the client, so the order of accepts follows the client's reconnect
 * sequence. Every new connection must begin with a frame of head type 258. Silence is driven
 * directly through onNetworkChanged and healthCheck instead of waiting for timers. The test ends
 * by showing that destroy() stops any later reconnect.
 */
package com.selrobex.sdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selrobex.sdk.message.client.QuoteClient;
import com.selrobex.sdk.message.client.YRMarketConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The session keeping of the start job: a dropped link and a silent one are opened again, and
 * each new link logs in by itself. A plain server socket plays the quote server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @After
    public void tearDown() {
        // YRMarket is a singleton, so each test destroys it before the next test calls init.
        YRMarket.getInstance().destroy();
    }

    /** Reads the first frame ("2003", int32 length, payload) and gives its head type (u16). */
    private static int firstType(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] header = new byte[8];
        in.readFully(header);
        // The int32 length is little-endian at offset 4, and only its low two bytes are combined:
        // bytes 0x1C 0x00 give a 28-byte payload.
        byte[] payload = new byte[(header[4] & 0xFF) | (header[5] & 0xFF) << 8];
        in.readFully(payload);
        // The head type is the first little-endian u16 of the payload.
        return (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
    }

    @Test
    public void droppedAndSilentLinksReconnectAndLogInAgain() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // With a 15 s accept timeout, a missed reconnect fails with SocketTimeoutException
            // instead of hanging the run.
            server.setSoTimeout(15000);
            YRMarketConfig config = new YRMarketConfig();
            config.setHost("127.0.0.1");
            config.setPort(server.getLocalPort());
            YRMarket.getInstance().init(RuntimeEnvironment.getApplication(), config);
            Socket first = server.accept();
            assertEquals(258, firstType(first));
            // Closing from the server side drops the link, so the next accept can only come from
            // the client connecting and logging in again.
            first.close();
            Socket second = server.accept();
            assertEquals(258, firstType(second));

            // A lost network makes the link count as silent: two health checks in a row time out
            // and restart it, and the returning network connects again.
            QuoteClient client = YRMarket.getInstance().getClient();
            client.onNetworkChanged(false);
            // With the network marked lost, the first check still returns true and the second
            // returns false. One timeout is tolerated, and two in a row restart the link.
            assertTrue(client.healthCheck());
            assertFalse(client.healthCheck());
            // -1 is end of stream, which shows the client closed the old socket during the
            // restart.
            assertEquals(-1, second.getInputStream().read());
            client.onNetworkChanged(true);
            // The returning network brings a third connection, which again opens with type 258.
            assertEquals(258, firstType(server.accept()));

            // A destroyed client stays off when the network comes back.
            client.destroy();
            client.onNetworkChanged(true);
            server.setSoTimeout(2000);
            // Here the timeout is the expected result: no connection arrives, so destroy()
            // overrides the network coming back.
            assertThrows(SocketTimeoutException.class, server::accept);
        }
    }
}
