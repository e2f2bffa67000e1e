/*
 * A thin wrapper over a ConcurrentHashMap keyed by message id: put stores a task, the scheduler
 * looks it up and removes it per answer, and clear drops everything waiting.
 */
package com.selrobex.sdk.message.client;

import com.selrobex.sdk.message.MessageTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求队列
 * <p>
 * Requests waiting for their answers, by message id (the key the answer's head carries). Safe to
 * use from the caller's, the dispatch and the timer threads at once.
 */
public class RequestQueue {
    private final Map<Integer, MessageTask> tasks = new ConcurrentHashMap<>();

    /**
     * A task with the same message id replaces the older one.
     */
    public void put(MessageTask task) {
        if (task != null) {
            // The key is read once here, so the task stays under the id it had when it was put.
            tasks.put(task.getMsgId(), task);
        }
    }

    /**
     * Null when no request waits under this key.
     */
    public MessageTask getRequest(int key) {
        return tasks.get(key);
    }

    public void removeRequest(int key) {
        tasks.remove(key);
    }

    public void clear() {
        tasks.clear();
    }
}
