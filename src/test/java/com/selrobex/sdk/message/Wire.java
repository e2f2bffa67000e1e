/*
 * Builds byte inputs shaped like server traffic. payload writes a DataHead into an exact-size
 * buffer and leaves the position after it for the caller's body. answer wraps that buffer's whole
 * array from offset 0, deflate yields zlib data, and frame adds an 8-byte header. Conn stands in
 * for a connection: it counts pongs and reconnects, collects sent requests, and always reports
 * itself connected, logged in and ready.
 */
package com.selrobex.sdk.message;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.client.QuoteClient;
import com.selrobex.sdk.message.client.RequestQueue;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.DataHead;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import conn.Connection;
import conn.SessionState;

/** Little-endian payload builders and a recording Connection for the rule tests. */
final class Wire {
    static ByteBuffer le(int size) {
        // ByteBuffer starts big-endian, so the order is set on every buffer made here.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A payload: DataHead (type, key, private key) followed by room for a body of bodyLength. */
    static ByteBuffer payload(int type, int key, CodeInfo privateKey, int bodyLength) {
        DataHead head = new DataHead();
        head.setType(type);
        head.setKey(key);
        head.setPrivateKey(privateKey);
        // Body bytes the caller leaves unwritten stay zero in the array.
        return le(DataHead.LENGTH + bodyLength).put(head.toByteArray());
    }

    static AnswerData answer(ByteBuffer payload) {
        // array() ignores the buffer's position, so the answer always sees the whole payload.
        return new AnswerData(payload.array(), 0);
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] out = new byte[data.length + 64];
        // A single deflate call follows finish(), and n trims the oversized output buffer.
        int n = deflater.deflate(out);
        // end() releases zlib's native memory at once instead of waiting for collection.
        deflater.end();
        return Arrays.copyOf(out, n);
    }

    static byte[] frame(byte[] payload) {
        // Writes 4 ASCII bytes "2003", then the little-endian payload length, then the payload.
        return le(8 + payload.length).put("2003".getBytes()).putInt(payload.length).put(payload).array();
    }

    static final class Conn implements Connection {
        final RequestQueue queue = new RequestQueue();
        final SessionState session = new SessionState();
        final List<IQuoteRequest> sent = new ArrayList<>();
        /**
         * Counters the tests read after driving a handler.
         */
        int pongs;
        int reconnects;

        @Override public void sendPong() { pongs++; }
        @Override public void send(IQuoteRequest request) { sent.add(request); }
        @Override public void reconnect() { reconnects++; }
        @Override public RequestQueue getAuth() { return queue; }
        @Override public SessionState getSessionState() { return session; }
        @Override public void start() { }
        @Override public void close() { }
        @Override public void stop() { }
        @Override public void resetSession() { }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isLoggedIn() { return true; }
        @Override public boolean isReady() { return true; }
        @Override public boolean isClosed() { return false; }
        @Override public SocketChannel getChannel() { return null; }
        @Override public QuoteClient getClient() { return null; }
        @Override public void setState(int state) { }
        @Override public int getState() { return 0; }
    }
}
