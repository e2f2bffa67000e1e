/*
 * Starts the SDK singleton with a fixed host, port and key, so only the secret varies between
 * tests. It turns listener callbacks into latches and volatile fields that tests wait on. request
 * and requestAll wrap the sendRequest callback into a queue and a latch, so a test blocks until
 * the answers it needs have arrived. await waits 20 s unless given a time.
 */
package com.selrobex.sdk.message;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.listener.ClientListener;
import com.selrobex.sdk.message.listener.HeartBeatListener;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the SDK the way an app does, against the stub server that .ci/run starts
 * (stubs/quote-server, 127.0.0.1:22003, key demo-key), and records what its listeners hear.
 */
public class StubSession implements ClientListener, HeartBeatListener {
    public final CountDownLatch loginOk = new CountDownLatch(1);
    public final CountDownLatch loginError = new CountDownLatch(1);
    // Two syncs per session: the code-table time push and the notice push each download the table.
    public final CountDownLatch syncOk = new CountDownLatch(2);
    public final CountDownLatch heartbeat = new CountDownLatch(1);
    /**
     * Written before loginError counts down, so a test that saw the latch open reads the server's
     * values.
     */
    public volatile int errorNo;
    public volatile String errorInfo;

    public static StubSession start(String secret) throws InterruptedException {
        StubSession session = new StubSession();
        YRMarketConfig config = new YRMarketConfig();
        config.setHost("127.0.0.1");
        config.setPort(22003);
        config.setAppkey("demo-key");
        config.setAppSecret(secret);
        config.setClientListener(session);
        config.setOnHartBeatListener(session);
        // init is called on the singleton, which is why every test destroys it in tearDown.
        YRMarket.getInstance().init(RuntimeEnvironment.getApplication(), config);
        return session;
    }

    /**
     * Sends through YRMarket and waits for the first answer.
     */
    public static AnswerData request(IQuoteRequest request) throws InterruptedException {
        // take() returns at once, because requestAll has already waited for at least one answer.
        return requestAll(request, 1).take();
    }

    /**
     * Sends through YRMarket and waits until count answers came, or 15 seconds passed.
     */
    public static BlockingQueue<AnswerData> requestAll(IQuoteRequest request, int count) throws InterruptedException {
        BlockingQueue<AnswerData> answers = new LinkedBlockingQueue<>();
        // Answers beyond count still go into the queue; the latch simply stays at zero.
        CountDownLatch done = new CountDownLatch(count);
        YRMarket.getInstance().sendRequest(request, answer -> {
            answers.add(answer);
            done.countDown();
        });
        if (!done.await(15, TimeUnit.SECONDS)) {
            // On timeout the error reports how many answers came, instead of returning a short
            // queue.
            throw new AssertionError("only " + answers.size() + " of " + count + " answers came");
        }
        return answers;
    }

    public static boolean await(CountDownLatch latch) throws InterruptedException {
        return await(latch, 20);
    }

    public static boolean await(CountDownLatch latch, int seconds) throws InterruptedException {
        return latch.await(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void onLoginServerOk() {
        loginOk.countDown();
    }

    @Override
    public void onLoginServerError(int errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
        loginError.countDown();
    }

    @Override
    public void onSyncTemplateOk() {
        syncOk.countDown();
    }

    @Override
    public void onHeartbeat() {
        heartbeat.countDown();
    }
}
