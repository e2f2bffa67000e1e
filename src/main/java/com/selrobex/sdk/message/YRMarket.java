/*
 * Process-wide entry point that wires the SDK together. init stores the config globally, opens the
 * database, creates a QuoteClient, registers a connectivity receiver and starts the client, and
 * destroy undoes the receiver and the client. healthCheck adds a periodic job on ExecutorManager's
 * timer that calls the current client's health check. The lifecycle methods are synchronized on
 * the singleton, so init, healthCheck, shutdown and destroy never interleave, while sendRequest
 * and onNetworkChanged read the volatile client without the lock.
 */
package com.selrobex.sdk.message;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.client.QuoteClient;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.listener.OnMessageCallback;
import com.selrobex.sdk.message.receiver.YRPushReceiver;
import com.selrobex.sdk.message.utils.ExecutorManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.database.DbManager;

/**
 * 行情入口
 * <p>
 * The app's way in: init with a Context and a config (opens the code table, builds the client,
 * listens for network changes and connects), then sendRequest with a callback. Callbacks run on
 * the SDK's dispatch thread.
 */
public final class YRMarket {
    /** How often the client's health check (heartbeat ping and timeout check) runs. */
    public static final long HEALTH_CHECK_PERIOD_S = 5;

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final YRMarket INSTANCE = new YRMarket();

    private Context ctx;
    /**
     * Volatile because the timer job, sendRequest and onNetworkChanged read it outside the lock.
     */
    private volatile QuoteClient client;
    private YRPushReceiver receiver;
    private ScheduledExecutorService healthTimer;
    private ScheduledFuture<?> healthTask;

    private YRMarket() {
    }

    public static YRMarket getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the config current, puts in the default session storage if the app set none, opens the
     * code table and starts a client; an earlier client is destroyed first.
     */
    public synchronized void init(Context context, YRMarketConfig config) {
        if (client != null) {
            destroy();
        }
        // The application context lives as long as the process, so keeping it does not hold on to
        // an Activity; when a context returns none, the given one is kept.
        ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Set before the client is created, because Connection and RequestScheduler take their
        // logger from YRMarketConfig.instance when they are constructed.
        YRMarketConfig.instance = config;
        if (config.getSessionStorage() == null) {
            config.setSessionStorage(new YRMarketConfig.PrefsSessionStorage(ctx));
        }
        DbManager.getInstance().init(ctx);
        client = QuoteClient.create(config);
        receiver = new YRPushReceiver();
        ctx.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        client.start();
    }

    public Context getCtx() {
        return ctx;
    }

    public QuoteClient getClient() {
        return client;
    }

    public void sendRequest(IQuoteRequest request, OnMessageCallback callback) {
        // Throws NullPointerException before init or after destroy, because client is null then.
        client.sendRequest(request, callback);
    }

    /**
     * Keeps the client's health check running every HEALTH_CHECK_PERIOD_S seconds; each login
     * calls this, the job is scheduled once (again only after the timer was shut down).
     */
    public synchronized void healthCheck() {
        if (client == null || client.isDestroyed()) {
            return;
        }
        ScheduledExecutorService timer = ExecutorManager.INSTANCE.getTimerThread();
        // Reschedules when there is no job, the job has ended, or ExecutorManager now hands out a
        // different timer, for example after the old one was shut down.
        if (healthTask != null && healthTimer == timer && !healthTask.isDone()) {
            return;
        }
        healthTimer = timer;
        healthTask = timer.scheduleWithFixedDelay(() -> {
            // Reads the field on every run, so once the client is destroyed the job skips its work
            // until it is cancelled.
            QuoteClient current = client;
            try {
                if (current != null && !current.isDestroyed()) {
                    current.healthCheck();
                }
            } catch (Exception e) {
                // an exception would end the periodic job
                YRMarketConfig.instance.getLogger().w("health check failed: %s", e);
            }
        }, HEALTH_CHECK_PERIOD_S, HEALTH_CHECK_PERIOD_S, TimeUnit.SECONDS);
    }

    public void onNetworkChanged(boolean isConnected) {
        QuoteClient current = client;
        if (current != null && !current.isDestroyed()) {
            current.onNetworkChanged(isConnected);
        }
    }

    /**
     * Unlike destroy, keeps the client reference and leaves the network receiver registered.
     */
    public synchronized void shutdown() {
        cancelHealthCheck();
        if (client != null) {
            client.shutdown();
        }
    }

    /**
     * Stops listening for network changes and destroys the client; init may be called again.
     */
    public synchronized void destroy() {
        cancelHealthCheck();
        if (receiver != null) {
            try {
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
            receiver = null;
        }
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    private void cancelHealthCheck() {
        if (healthTask != null) {
            // cancel(false) lets a check that is already running finish instead of interrupting
            // it.
            healthTask.cancel(false);
            healthTask = null;
        }
    }
}
