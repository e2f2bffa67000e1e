/*
 * Encodes a server sync request that holds only the client session id, as an 8-byte block.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * Description：同步服务端各市场的时间戳
 */
public class RequestSrvSync implements IQuoteRequest {

    /**
     * 会话序列标识
     */
    private long clientSessionId;

    /**
     * @param clientSessionId
     */
    public void setClientSessionId(long clientSessionId) {
        this.clientSessionId = clientSessionId;
    }

    /**
     * 转字节
     *
     * @return
     */
    @Override
    public byte[] toByteArray() {
        byte[] tempByte = new byte[getLength()];
        // Copies getLength(), which is 8, bytes of the longToByteArray result, unlike the
        // four-byte copies other requests take from that method.
        System.arraycopy(ByteArrayUtil.longToByteArray(this.clientSessionId), 0, tempByte, 0, getLength());
        return tempByte;
    }

    /**
     * 获取字节长度
     *
     * @return
     */
    @Override
    public int getLength() {
        return 8;
    }

    /**
     * 合法性校验
     */
    @Override
    public void check() throws Exception {

    }
}
