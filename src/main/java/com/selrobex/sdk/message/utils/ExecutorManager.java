/*
 * Enum singleton owning one lazily created scheduled executor. Both methods lock the enum
 * constant, so a caller never sees a half-replaced timer.
 */
package com.selrobex.sdk.message.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's shared timer (health checks, reconnect delays). One thread, so timed jobs run one at a
 * time; after shutdown the next getTimerThread call makes a new one.
 */
public enum ExecutorManager {
    INSTANCE;

    private ScheduledExecutorService timer;

    public synchronized ScheduledExecutorService getTimerThread() {
        // A shut-down timer is replaced, so jobs scheduled after a shutdown run on a fresh thread.
        if (timer == null || timer.isShutdown()) {
            timer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("yr-timer-"));
        }
        return timer;
    }

    /**
     * Drops every waiting job and stops the thread.
     */
    public synchronized void shutdown() {
        if (timer != null) {
            // shutdownNow also tries to interrupt a job that is running, besides dropping the
            // queued ones.
            timer.shutdownNow();
            timer = null;
        }
    }
}
