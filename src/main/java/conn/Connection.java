/*
 * Contract for one server connection as the handlers use it: lifecycle control including
 * reconnect, sending requests and pongs, the queue of pending requests, session data, the socket
 * channel and client, and an integer state.
 */
package conn;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.client.QuoteClient;
import com.selrobex.sdk.message.client.RequestQueue;

import java.nio.channels.SocketChannel;

public interface Connection {

    void start();

    void close();

    void reconnect();

    void stop();

    void sendPong();

    void send(IQuoteRequest request);

    RequestQueue getAuth();

    void resetSession();

    SessionState getSessionState();

    boolean isConnected();

    boolean isLoggedIn();

    boolean isReady();

    boolean isClosed();

    SocketChannel getChannel();

    QuoteClient getClient();

    void setState(int state);

    int getState();
}
