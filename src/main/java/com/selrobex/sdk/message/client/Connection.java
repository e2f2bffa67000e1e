/*
 * Ties one SocketChannel to the SDK's threads: an opening thread per attempt that later becomes
 * the reader, the writer thread, and the timer that retries. The fields channel, connecting and
 * generation change together under the object's lock. Each close bumps generation, and an opening
 * thread whose captured number no longer matches drops its socket and schedules no reconnect.
 * lastReadTime is stamped for every decoded frame and drives isHeartbeatTimeout.
 */
package com.selrobex.sdk.message.client;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.code.AnswerDecoder;
import com.selrobex.sdk.message.code.QuoteRequestEncoder;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.utils.ByteBuf;
import com.selrobex.sdk.message.utils.ExecutorManager;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import conn.SessionState;

/**
 * 行情连接
 * <p>
 * One TCP link to YRMarketConfig.instance's host:port. connect() opens it on its own thread, sends
 * the login (client.handshake()) and then reads there: frames are cut with AnswerDecoder and handed
 * to the RequestScheduler. Writes go through one writer thread, in order and never on the caller's
 * (Android forbids network I/O on the main thread). When the link fails or the server closes it, it
 * is opened again after {@link #RECONNECT_DELAY_MS} while connectable; close() and stop() end it
 * without that.
 * <p>
 * Login state ({@link #getState()}): {@link #STATE_LOGGED_OUT} (-1) from each connect and after
 * close, {@link #STATE_LOGGED_IN} (0) once the login reply arrived (LoginHandler sets it).
 */
public class Connection implements conn.Connection {
    public static final int STATE_LOGGED_OUT = -1;
    public static final int STATE_LOGGED_IN = 0;
    /** Nothing read for longer than this counts as a heartbeat timeout. */
    public static final long HEARTBEAT_INTERVAL_MS = 10_000;
    public static final long RECONNECT_DELAY_MS = 2_000;
    private static final int CONNECT_TIMEOUT_MS = 5_000;
    /**
     * Every frame must begin with these bytes; read checks the leftover bytes after the last
     * complete frame against them.
     */
    private static final byte[] FRAME_MARKER = "2003".getBytes();

    private final QuoteClient client;
    private final RequestScheduler scheduler;
    private final SessionState sessionState = new SessionState();
    private final Logger logger = YRMarketConfig.instance.getLogger();
    /**
     * One thread with an unbounded queue keeps writes in call order; allowCoreThreadTimeOut in the
     * constructor lets that thread end after 30 seconds idle, and a new one starts on the next
     * send.
     */
    private final ThreadPoolExecutor writer = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "yr-writer");
                thread.setDaemon(true);
                return thread;
            });

    // guarded by this: the open link, whether one is being opened, and which attempt is current
    private SocketChannel channel;
    /**
     * Set from connect until run installs the channel or ends, so two calls in a row start only
     * one thread.
     */
    private boolean connecting;
    /**
     * Bumped by each close; run compares it with the value captured in connect, so a close during
     * connect makes 1 against 0 and the new socket is closed unused.
     */
    private int generation;

    /**
     * Set by start and cleared by stop; run and connect check it, so a reconnect already waiting
     * on the timer does nothing after stop.
     */
    private volatile boolean connectable;
    private volatile int state = STATE_LOGGED_OUT;
    /**
     * Stamped on every decoded frame by the reader thread and zeroed by onNetworkDisconnected.
     */
    private volatile long lastReadTime;

    public Connection(QuoteClient client, RequestScheduler scheduler) {
        this.client = client;
        this.scheduler = scheduler;
        writer.allowCoreThreadTimeOut(true);
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    /**
     * Opens the link on a background thread unless it is open, being opened, or not connectable.
     */
    public void connect() {
        final YRMarketConfig config = YRMarketConfig.instance;
        // With no server configured, nothing is opened and no retry is scheduled.
        if (config.getHost() == null || config.getPort() <= 0) {
            logger.w("no quote server configured, not connecting");
            return;
        }
        final int attempt;
        synchronized (this) {
            if (!connectable || connecting || channel != null) {
                return;
            }
            connecting = true;
            attempt = generation;
        }
        Thread thread = new Thread(() -> run(attempt, config.getHost(), config.getPort()), "yr-connection");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(int attempt, String host, int port) {
        SocketChannel ch = null;
        try {
            ch = SocketChannel.open();
            // A blocking connect with a 5-second timeout; a failure lands in the catch, and the
            // finally schedules a retry.
            ch.socket().connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            // Small request frames go out at once instead of waiting for Nagle batching.
            ch.socket().setTcpNoDelay(true);
            synchronized (this) {
                if (attempt != generation) {
                    // closed while connecting
                    ch.close();
                    return;
                }
                connecting = false;
                channel = ch;
                state = STATE_LOGGED_OUT;
                // Starting the clock now keeps isHeartbeatTimeout false until the server has had
                // time to send a first frame.
                lastReadTime = System.currentTimeMillis();
            }
            logger.i("connected %s", this);
            // The login goes out before the loop starts; its reply is read below and handled by
            // LoginHandler on the dispatch thread.
            client.handshake();
            read(ch);
        } catch (Exception e) {
            logger.w("connection %s:%d lost: %s", host, port, e);
        } finally {
            boolean retry;
            synchronized (this) {
                // Only the current attempt resets the shared fields and retries; once close has
                // bumped the generation, those fields belong to close or to a newer attempt.
                retry = attempt == generation;
                if (retry) {
                    connecting = false;
                    channel = null;
                    state = STATE_LOGGED_OUT;
                }
            }
            closeQuietly(ch);
            if (retry && connectable) {
                scheduleReconnect();
            }
        }
    }

    /**
     * Reads until the link fails or the server closes it. A frame bigger than the buffer grows
     * it; bytes that do not start a frame end the link.
     */
    private void read(SocketChannel ch) throws IOException {
        AnswerDecoder decoder = new AnswerDecoder();
        // Starts at 64 KiB and doubles whenever it fills without a complete frame; a 100 KiB
        // frame, for example, is held after one doubling to 128 KiB.
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        while (true) {
            if (!buffer.hasRemaining()) {
                ByteBuffer bigger = ByteBuffer.allocate(buffer.capacity() * 2);
                // flip and then put copy the unread bytes into the bigger buffer, which stays in
                // write mode for the next read.
                buffer.flip();
                bigger.put(buffer);
                buffer = bigger;
            }
            if (ch.read(buffer) < 0) {
                throw new EOFException("closed by server");
            }
            // Switches to reading; the inner loop takes as many complete frames as the bytes hold.
            buffer.flip();
            while (true) {
                int start = buffer.position();
                AnswerData answer = decoder.parse(buffer);
                if (buffer.position() == start) {
                    break; // partial frame: the decoder rewound
                }
                // Any decoded frame counts as traffic, even one without a head that is not
                // dispatched.
                lastReadTime = System.currentTimeMillis();
                if (answer != null && answer.getDataHead() != null) {
                    scheduler.dispatch(answer, this);
                }
            }
            // When fewer bytes are left than the marker's length they cannot be checked yet, so
            // they are kept for the next read.
            if (buffer.remaining() >= FRAME_MARKER.length) {
                for (int i = 0; i < FRAME_MARKER.length; i++) {
                    if (buffer.get(buffer.position() + i) != FRAME_MARKER[i]) {
                        throw new IOException("bad frame marker");
                    }
                }
            }
            // Moves the leftover partial frame to the front and returns the buffer to write mode.
            buffer.compact();
        }
    }

    private void scheduleReconnect() {
        logger.i("reconnect in %d ms, %s", RECONNECT_DELAY_MS, this);
        try {
            // The delayed call goes through connect, which checks connectable and the current
            // channel again.
            ExecutorManager.INSTANCE.getTimerThread().schedule(this::connect, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            logger.w("reconnect not scheduled: %s", e);
        }
    }

    @Override
    public void start() {
        connectable = true;
        connect();
    }

    /**
     * Closes the link (or abandons the one being opened); no reconnect follows by itself.
     */
    @Override
    public void close() {
        SocketChannel ch;
        synchronized (this) {
            // Closing the channel makes the reader thread's read fail; its finally then sees the
            // changed generation and skips the reconnect.
            generation++;
            connecting = false;
            ch = channel;
            channel = null;
            state = STATE_LOGGED_OUT;
        }
        closeQuietly(ch);
    }

    @Override
    public void reconnect() {
        logger.w("reconnect %s", this);
        close();
        // close has cleared channel and connecting, so connect starts a fresh attempt at once when
        // the connection is connectable.
        connect();
    }

    @Override
    public void stop() {
        // Cleared before close, so a reconnect waiting on the timer finds the connection not
        // connectable.
        connectable = false;
        close();
    }

    /**
     * Answers a keyed server beat with a bare type-2306 ask (key 0), which the server does not
     * answer.
     */
    @Override
    public void sendPong() {
        AskData pong = new AskData();
        DataHead head = new DataHead();
        head.setType(RequestScheduler.TYPE_HEARTBEAT);
        pong.setDataHead(head);
        send(pong);
    }

    /**
     * Frames the request now and writes it on the writer thread to the link open at this call;
     * with no link it is dropped.
     */
    @Override
    public void send(IQuoteRequest request) {
        final SocketChannel ch;
        synchronized (this) {
            // Snapshots the channel under the lock; a write queued now goes to this socket even if
            // the channel is replaced later.
            ch = channel;
        }
        if (request == null || ch == null) {
            logger.w("not connected, request dropped: %s", this);
            return;
        }
        ByteBuf buf = new ByteBuf();
        new QuoteRequestEncoder().encode(request, buf);
        // A frame is 8 header bytes plus the body, so a 20-byte body must give at least 28 bytes.
        final byte[] bytes = buf.toByteArray();
        // The encoder swallows a failing toByteArray and leaves only the frame header.
        if (bytes.length < 8 + request.getLength()) {
            logger.w("request could not be encoded, dropped");
            return;
        }
        writer.execute(() -> {
            try {
                ByteBuffer out = ByteBuffer.wrap(bytes);
                // A channel write may take only part of the buffer, so the loop runs until every
                // byte is out.
                while (out.hasRemaining()) {
                    ch.write(out);
                }
            } catch (IOException e) {
                logger.w("write failed: %s", e);
                // the reader then fails and reconnects
                closeQuietly(ch);
            }
        });
    }

    @Override
    public RequestQueue getAuth() {
        return scheduler.getQueue();
    }

    public RequestScheduler getHandler() {
        return scheduler;
    }

    /**
     * Forgets the server session: no server id, not logged in.
     */
    @Override
    public void resetSession() {
        sessionState.setServerId(0);
        sessionState.setStatus(0);
        state = STATE_LOGGED_OUT;
    }

    @Override
    public SessionState getSessionState() {
        return sessionState;
    }

    @Override
    public synchronized boolean isConnected() {
        // Synchronized because the opening and closing paths change channel under the lock.
        return channel != null && channel.isConnected();
    }

    @Override
    public boolean isLoggedIn() {
        return state == STATE_LOGGED_IN;
    }

    @Override
    public boolean isReady() {
        return isSessionReady();
    }

    public boolean isSessionReady() {
        return isConnected() && isLoggedIn();
    }

    @Override
    public synchronized boolean isClosed() {
        // Also true while an attempt is still opening, because channel is set only after the
        // connect succeeds.
        return channel == null || !channel.isOpen();
    }

    /**
     * True when an open link has read nothing for longer than HEARTBEAT_INTERVAL_MS.
     */
    public boolean isHeartbeatTimeout() {
        // After onNetworkDisconnected the difference is the whole clock value, so this is true
        // while the link is still open.
        return isConnected() && System.currentTimeMillis() - lastReadTime > HEARTBEAT_INTERVAL_MS;
    }

    /**
     * The network went away: the link is kept, but counts as silent, so the next health check
     * times out unless a frame arrives first.
     */
    public void onNetworkDisconnected() {
        lastReadTime = 0;
    }

    @Override
    public synchronized SocketChannel getChannel() {
        return channel;
    }

    @Override
    public QuoteClient getClient() {
        return client;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    private static void closeQuietly(SocketChannel ch) {
        if (ch != null) {
            try {
                ch.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    @Override
    public String toString() {
        YRMarketConfig config = YRMarketConfig.instance;
        return "Connection{" + config.getHost() + ":" + config.getPort() + ", connected=" + isConnected()
                + ", state=" + state + "}";
    }
}
