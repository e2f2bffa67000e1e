/*
 * The contract YRMarket drives: start, shutdown and destroy for the lifecycle, sendRequest for app
 * requests, and healthCheck and onNetworkChanged from YRMarket's timer job and its
 * onNetworkChanged.
 */
package com.selrobex.sdk.message.client;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.listener.OnMessageCallback;

/**
 * 行情客户端
 * <p>
 * The SDK's client to the quote server: sends requests, owns the connection, and keeps the link
 * healthy. Build one with {@link #create(YRMarketConfig)}.
 */
public interface QuoteClient {

    /**
     * Queues the request under a client message id (when its type needs an answer) and sends it;
     * the answer reaches the callback on the SDK's dispatch thread.
     */
    void sendRequest(IQuoteRequest request, OnMessageCallback callback);

    /**
     * Sends the request as it is, with nothing queued.
     */
    void forwardRequest(IQuoteRequest request);

    void start();

    void shutdown();

    void destroy();

    boolean isReady();

    boolean isDestroyed();

    void onNetworkChanged(boolean isConnected);

    /**
     * Returns false when the link was restarted instead of pinged.
     */
    boolean healthCheck();

    /**
     * Sends the login (type 258) with the configured app key and secret.
     */
    void handshake();

    static QuoteClient create(YRMarketConfig config) {
        // Each call builds a new QuoteClientImpl; YRMarket destroys its old client before it makes
        // another.
        return new QuoteClientImpl(config);
    }
}
