/*
 * Runs one quote connection and tracks a lifecycle of Shutdown, Started and Destroyed with atomic
 * compare-and-set, so that start and shutdown each take effect only once. sendRequest stamps each
 * outgoing request with a fresh message id and puts a matching pending entry into a RequestQueue
 * before sending. That same queue is handed to the RequestScheduler inside Connection. healthCheck
 * counts heartbeat timeouts in a row and forces a reconnect after two. A network loss schedules up
 * to two delayed checks, and handshake sends the login request.
 */
package com.selrobex.sdk.message.client;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.CompAskData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.entity.RequestLoginAsk;
import com.selrobex.sdk.message.entity.RequestSrvSync;
import com.selrobex.sdk.message.entity.SuccessionAskData;
import com.selrobex.sdk.message.listener.OnMessageCallback;
import com.selrobex.sdk.message.utils.CommUtil;
import com.selrobex.sdk.message.utils.ExecutorManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

final class QuoteClientImpl implements QuoteClient {
    private enum ClientState {
        Started, Shutdown, Destroyed
    }

    /**
     * Starts as Shutdown, so the first start() call wins the compare-and-set and connects.
     */
    private final AtomicReference<ClientState> state = new AtomicReference<>(ClientState.Shutdown);
    private final Connection connection;
    private final YRMarketConfig config;
    private final Logger logger;
    /**
     * Counts heartbeat timeouts in a row seen by healthCheck. It resets when a check finds no
     * timeout, when the limit of two is hit, and when the network drops.
     */
    private int heartbeatFailures;

    /**
     * The same instance goes to the RequestScheduler built in the constructor, so entries put here
     * by sendRequest are the ones it sees. destroy empties it.
     */
    private RequestQueue queue = new RequestQueue();

    public RequestQueue getQueue() {
        return queue;
    }

    QuoteClientImpl(YRMarketConfig config) {
        this.config = config;
        this.logger = config.getLogger();
        connection = new Connection(this, new RequestScheduler(queue));
    }

    @Override
    public void sendRequest(IQuoteRequest request, OnMessageCallback callback) {
        if (request == null || connection == null) {
            return;
        }
        if (request instanceof AskData) {
            AskData askData = (AskData) request;
            int type = askData.getDataHead().getType();
            // Only types that CommUtil.isNeedDispose accepts get a pending entry. Other AskData is
            // still sent, just without one.
            if (CommUtil.isNeedDispose(type)) {
                int key = 0;
                // Keeps the caller's own key as the sequence number, or 0 if none was set. For
                // example, a caller key of 5 with a new id of 100 leaves the head keyed 100 and
                // the session's seqNo at 5.
                if (askData.getDataHead().getKey() != 0) {
                    key = askData.getDataHead().getKey();
                }
                int msgID = CommUtil.makeMsgID();
                // Overwrites the head key with the new id so the reply can be matched to this
                // session.
                askData.getDataHead().setKey(msgID);
                app.message.MessageItem session = new app.message.MessageItem(msgID, callback);
                session.setAckCount(type);
                session.setSeqNo(key);
                // Only these three types get a retry count, and it is set to the type value
                // itself.
                if (type == 2561 || type == 2575 || type == 2583) {
                    session.setRetryCount(type);
                }
                queue.put(session);
            }
        } else if (request instanceof CompAskData) {
            // One id is shared by every non-null inner AskData, so all their replies map to this
            // single detail entry. Its type holds the request size and its count holds the custom
            // key.
            int msgId = CommUtil.makeMsgID();
            app.message.MessageDetail detail = new app.message.MessageDetail();
            CompAskData compAskData = (CompAskData) request;
            detail.setType(compAskData.getSize());
            detail.setCode(msgId);
            detail.setCount(compAskData.getCustomKey());
            detail.setCallback(callback);
            for (AskData item : compAskData.getAskData()) {
                if (item != null) {
                    item.getDataHead().setKey(msgId);
                }
            }
            queue.put(detail);
        } else if (request instanceof SuccessionAskData) {
            // Handled the same way as CompAskData.
            int msgId = CommUtil.makeMsgID();
            app.message.MessageDetail detail = new app.message.MessageDetail();
            SuccessionAskData askData = (SuccessionAskData) request;
            detail.setType(askData.getSize());
            detail.setCode(msgId);
            detail.setCount(askData.getCustomKey());
            detail.setCallback(callback);
            for (AskData item : askData.getAskData()) {
                if (item != null) {
                    item.getDataHead().setKey(msgId);
                }
            }
            queue.put(detail);
        }
        // The entry is queued before sending so an early reply can find it. Requests of other
        // kinds, or with no entry, are still sent.
        connection.send(request);
    }

    @Override
    public void forwardRequest(IQuoteRequest request) {
        if (request == null || connection == null) {
            return;
        }
        // Sends without registering any pending entry, so no callback will match a reply.
        connection.send(request);
    }

    @Override
    public void start() {
        // Repeated calls, or calls after destroy, fail the compare-and-set and do nothing.
        if (state.compareAndSet(ClientState.Shutdown, ClientState.Started)) {
            connection.setConnectable(true);
            // 准备好开始连接服务器
            connection.connect();
            logger.w("do start client ...");
        }
    }

    @Override
    public void shutdown() {
        logger.w("client shutdown !!!, state=%s", state.get());
        // The log line runs every time, but the connection is only closed on a real
        // Started-to-Shutdown move.
        if (!state.compareAndSet(ClientState.Started, ClientState.Shutdown)) {
            return;
        }
        connection.setConnectable(false);
        connection.close();
    }

    @Override
    public void destroy() {
        if (state.get() == ClientState.Destroyed) {
            return;
        }
        // Runs while the state can still be Started, so shutdown's compare-and-set can succeed
        // before the state becomes Destroyed.
        shutdown();
        logger.w("client destroy !!!");
        // Stops the shared executors, which include the timer used for disconnect checks.
        ExecutorManager.INSTANCE.shutdown();
        state.set(ClientState.Destroyed);
        queue.clear();
        if (connection != null && connection.getHandler() != null) {
            connection.getHandler().release();
        }
    }

    @Override
    public boolean isReady() {
        return state.get() == ClientState.Started && connection.isConnected();
    }

    @Override
    public boolean isDestroyed() {
        return state.get() == ClientState.Destroyed;
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // A destroyed client keeps its connection closed whatever the network does.
        if (isDestroyed()) {
            return;
        }
        // Whether the connection may connect now follows the reported network state.
        connection.setConnectable(isConnected);
        logger.i("network state change, isConnected=%b, connection=%s", isConnected, connection);
        if (isConnected) {
            logger.i("network state change, isConnected clientState = %s", state.get());
            // 准备好开始连接服务器
            connection.connect();
            // A returning network restarts a client that was shut down.
            state.compareAndSet(ClientState.Shutdown, ClientState.Started);
        } else if (connection.isConnected()) {
            // 服务端连接状态
            logger.i("network state change, connection.isConnected ");
            connection.onNetworkDisconnected();
            // Clears the failure count so the delayed checks below start from zero.
            heartbeatFailures = 0;
            final ScheduledExecutorService timer = ExecutorManager.INSTANCE.getTimerThread();
            timer.schedule(new Runnable() {
                // Lives on this single Runnable, which reschedules itself, so the count carries
                // across runs.
                int checkCount = 0;

                @Override
                public void run() {
                    logger.w("network disconnected, try test tcp connection checkCount=%d, connection=%s", checkCount, connection);
                    // Stops checking once the connection has closed or dropped in the meantime.
                    if (connection.isClosed() || !connection.isConnected()) {
                        return;
                    }
                    // 最多测试2次
                    if (++checkCount > 2) {
                        return;
                    }
                    // At 3 s, checkCount becomes 1 and a passing check reschedules the task. At 6
                    // s, checkCount becomes 2: the check runs but nothing more is scheduled. A
                    // false result, meaning a reconnect started, ends the checks early.
                    if (healthCheck() && checkCount < 2) {
                        // 间隔3秒之后，再测试一次
                        timer.schedule(this, 3, TimeUnit.SECONDS);
                    }
                }
            }, 3, TimeUnit.SECONDS);
        }
    }

    @Override
    public boolean healthCheck() {
        if (connection.isHeartbeatTimeout()) {
            heartbeatFailures++;
            logger.w("heartbeat timeout times=%s", heartbeatFailures);
        } else {
            heartbeatFailures = 0;
        }
        // The first timeout leaves the count at 1 and still sends a ping. The second reaches 2,
        // resets the count, reconnects and returns false.
        if (heartbeatFailures >= 2) {
            logger.w("heartbeat timeout times=%d over limit=%d, client restart", heartbeatFailures, 2);
            heartbeatFailures = 0;
            connection.reconnect();
            return false;
        }
        // With no ready session nothing is sent, but the method still returns true.
        if (connection.isSessionReady()) {
            conn.SessionState sessionState = connection.getSessionState();
            RequestSrvSync ping = new RequestSrvSync();
            ping.setClientSessionId(sessionState.serverId);
            AskData data = new AskData();
            DataHead head = new DataHead();
            head.setKey(8);
            head.setType(RequestScheduler.TYPE_SRV_SYNC);
            data.setDataHead(head);
            data.addRequestData(ping);
            connection.send(data);
            logger.d("<<< send heartbeat ping...");
        }
        return true;
    }

    @Override
    public void handshake() {
        RequestLoginAsk loginRequest = new RequestLoginAsk();
        // Credentials come from the static YRMarketConfig.instance, not from the config passed to
        // the constructor.
        loginRequest.setUserAccount(YRMarketConfig.instance.getAppkey());
        loginRequest.setUserPassword(YRMarketConfig.instance.getAppSecret());
        AskData askData = new AskData();
        DataHead head = new DataHead();
        head.setType(RequestScheduler.TYPE_LOGIN);
        askData.setDataHead(head);
        askData.addRequestData(loginRequest);
        connection.send(askData);
        // The secret is masked in the log; only the app key appears.
        logger.w("<<< do handshake, appkey = %s appSecret = %s", loginRequest.getUserAccount(), "******");
    }
}
