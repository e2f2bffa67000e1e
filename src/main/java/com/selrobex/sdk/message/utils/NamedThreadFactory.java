/*
 * Creates non-daemon threads named with a fixed prefix plus a counter starting at 1, for example
 * "worker-1", then "worker-2". The atomic counter keeps names distinct when threads are created
 * concurrently.
 */
package com.selrobex.sdk.message.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    protected final AtomicInteger threadNumber = new AtomicInteger(1);
    protected final String namePrefix;
    protected final ThreadGroup group;

    public NamedThreadFactory(final String namePrefix) {
        this.namePrefix = namePrefix;
        this.group = Thread.currentThread().getThreadGroup();
    }

    public Thread newThread(final String threadName, final Runnable runnable) {
        return new Thread(runnable, threadName);
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final String threadName = namePrefix + threadNumber.getAndIncrement();
        final Thread thread = newThread(threadName, runnable);
        // A new Thread inherits the daemon flag of the thread that creates it, so it is cleared
        // here to keep every thread from this factory non-daemon.
        if (thread.isDaemon())
            thread.setDaemon(false);
        return thread;
    }

}
