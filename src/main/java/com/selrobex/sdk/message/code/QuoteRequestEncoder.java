/*
 * Writes one request frame into buf: the "2003" marker bytes, the request's getLength value as an
 * int, then its toByteArray body; any exception is printed and swallowed, leaving buf partly
 * written.
 */
package com.selrobex.sdk.message.code;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteBuf;

import java.nio.ByteOrder;

/**
 * 请求编码器
 */
public final class QuoteRequestEncoder implements codec.RequestEncoder {

    @Override
    public void encode(IQuoteRequest requestAction, ByteBuf buf) {
        try {
            buf.put("2003".getBytes());
            buf.putInt(requestAction.getLength());
            buf.put(requestAction.toByteArray());
            buf.order(ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
