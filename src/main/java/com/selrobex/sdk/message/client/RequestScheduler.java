/*
 * Routes every decoded answer from Connection's reader thread to the code that handles it.
 * dispatch only queues the work. handle, on the single worker, first checks a fixed set of head
 * types, then falls back to a RequestQueue lookup by head key and rewrites that key to what the
 * caller expects before calling back. Requests leave the queue here: a plain task after its first
 * answer unless it is a subscription, and a MessageDetail once its expected number of parts has
 * arrived. release ends the worker for good, so a scheduler cannot be restarted.
 */
package com.selrobex.sdk.message.client;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.MessageHandler;
import com.selrobex.sdk.message.MessageTask;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.listener.OnMessageCallback;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import app.message.MessageDetail;
import app.message.MessageItem;
import conn.Connection;
import handler.HeartbeatHandler;
import handler.LoginHandler;
import handler.RealTimeHandler;
import handler.ServerTimeHandler;
import handler.SimpleInitHandler;
import handler.SysCodeTimeHandler;
import handler.SysNotifyHandler;

/**
 * 应答分发
 * <p>
 * Hands each answer to its handler by head type, or to the queued request of its head key. All
 * answers are handled on one worker thread, in the order they were read, so callbacks run there
 * too (not on the Android main thread).
 * <pre>
 * 258          LoginHandler
 * 2306, 3842   HeartbeatHandler
 * 4098         SimpleInitHandler
 * 2307         ServerTimeHandler   (server time push)
 * 2308         SysCodeTimeHandler  (code-table time push)
 * 2309         SysNotifyHandler    (notice push)
 * other        the queued request of the head key: a MessageDetail counted 14100 goes to
 *              RealTimeHandler, any other gets its callback with the caller's key back in the head
 * </pre>
 */
public class RequestScheduler {
    public static final int TYPE_LOGIN = 258;
    public static final int TYPE_HEARTBEAT = 2306;
    /** Server time push; the stub server uses the same number. */
    public static final int TYPE_SERVER_TIME = 2307;
    /** Code-table update time push. */
    public static final int TYPE_SYS_CODE_TIME = 2308;
    /** Notice push. */
    public static final int TYPE_SYS_NOTIFY = 2309;
    public static final int TYPE_SRV_SYNC = 3842;
    public static final int TYPE_SIMPLE_INIT = 4098;
    /** The custom key of a real time + finance batch (BuildRequestParams.buildRealTimeExt). */
    public static final int KEY_REAL_TIME_FINANCE = 14100;

    private final RequestQueue queue;
    private final Logger logger = YRMarketConfig.instance.getLogger();
    /**
     * Handlers are created once per scheduler and are called from the worker thread, so answers
     * reach them one at a time.
     */
    private final MessageHandler loginHandler = new LoginHandler();
    private final MessageHandler heartbeatHandler = new HeartbeatHandler();
    private final MessageHandler simpleInitHandler = new SimpleInitHandler();
    private final MessageHandler serverTimeHandler = new ServerTimeHandler();
    private final MessageHandler sysCodeTimeHandler = new SysCodeTimeHandler();
    private final MessageHandler sysNotifyHandler = new SysNotifyHandler();
    private final RealTimeHandler realTimeHandler = new RealTimeHandler();
    /**
     * A single daemon thread with an unbounded queue; being a daemon, it does not keep the process
     * alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "yr-dispatch");
        thread.setDaemon(true);
        return thread;
    });

    public RequestScheduler(RequestQueue queue) {
        this.queue = queue;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * Queues the answer for the worker thread; after release it is dropped.
     */
    public void dispatch(final AnswerData answer, final Connection connection) {
        try {
            // Returns at once so the reader thread can go back to the socket; the handling happens
            // later, in arrival order.
            worker.execute(() -> {
                try {
                    handle(answer, connection);
                } catch (Exception e) {
                    // A failing handler or callback is logged with the answer's type, and the next
                    // answer is handled as usual.
                    logger.w("handle answer type=%d failed: %s", answer.getDataHead().getType(), e);
                }
            });
        } catch (RejectedExecutionException e) {
            // shutdownNow makes later execute calls throw RejectedExecutionException, so answers
            // read after release end up here.
            logger.w("scheduler released, answer type=%d dropped", answer.getDataHead().getType());
        }
    }

    private void handle(AnswerData answer, Connection connection) {
        DataHead head = answer.getDataHead();
        switch (head.getType()) {
            case TYPE_LOGIN:
                loginHandler.handle(answer, connection);
                return;
            case TYPE_HEARTBEAT:
            case TYPE_SRV_SYNC:
                heartbeatHandler.handle(answer, connection);
                return;
            case TYPE_SIMPLE_INIT:
                simpleInitHandler.handle(answer, connection);
                return;
            case TYPE_SERVER_TIME:
                serverTimeHandler.handle(answer, connection);
                return;
            case TYPE_SYS_CODE_TIME:
                sysCodeTimeHandler.handle(answer, connection);
                return;
            case TYPE_SYS_NOTIFY:
                sysNotifyHandler.handle(answer, connection);
                return;
            default:
                break;
        }
        // The original key is kept in this local because the branches below overwrite the key in
        // the head before the callback sees it.
        int key = head.getKey();
        MessageTask task = queue.getRequest(key);
        if (task == null) {
            logger.d("answer type=%d key=%d has no request, dropped", head.getType(), key);
            return;
        }
        OnMessageCallback callback;
        if (task instanceof MessageDetail) {
            MessageDetail detail = (MessageDetail) task;
            // This check runs before any tag is added, so the parts of this batch are not counted
            // here.
            if (detail.getCount() == KEY_REAL_TIME_FINANCE) {
                // RealTimeHandler finds the request by the head key itself and merges the parts.
                realTimeHandler.handle(answer, connection);
                return;
            }
            // The callback sees the detail's count as the key instead of the message id.
            head.setKey(detail.getCount());
            if (detail.getTags() == null) {
                detail.setTags(new ArrayList<Integer>());
            }
            // One tag per arrived part; a detail's type is its number of parts.
            detail.getTags().add(detail.getTags().size());
            // A detail of type 3, for example, gets tags 0, 1 and 2 and leaves the queue on its
            // third part; type 0 or 1 leaves on the first.
            if (detail.getTags().size() >= detail.getType()) {
                // Removed by the original key, since the head key has just been replaced.
                queue.removeRequest(key);
            }
            callback = detail.getCallback();
        } else {
            head.setKey(task.getSeqNo());
            // A push subscription (retry count non-zero) stays queued for the next push.
            if (task.getRetryCount() == 0) {
                queue.removeRequest(key);
            }
            // Tasks that are neither MessageDetail nor MessageItem are still removed by the rule
            // above but get no callback.
            callback = task instanceof MessageItem ? ((MessageItem) task).getCallback() : null;
        }
        if (callback != null) {
            // Runs on the worker thread, so a slow callback delays every later answer, including
            // login and heartbeat.
            callback.onResponse(answer);
        }
    }

    /**
     * Stops the worker (answers not yet handled are dropped) and forgets RealTimeHandler's
     * partial answers.
     */
    public void release() {
        // shutdownNow interrupts a running handler and discards queued answers, and the executor
        // cannot be restarted.
        worker.shutdownNow();
        // Cleared under the handler's own lock, because release runs on a thread other than the
        // worker.
        synchronized (realTimeHandler) {
            realTimeHandler.clearPending();
        }
    }
}
