/*
 * Encodes a limited tick request for one code as a 12-byte block: the CodeInfo bytes first, then a
 * short count directly after them.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class ReqLimitTick implements IQuoteRequest{
    public static final int  LENGTH = 12;

    private CodeInfo codeInfo;

    private short count;

    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public byte[] toByteArray() {
        byte[] tempByte = new byte[LENGTH];

        // codeInfo must be set, because check does nothing and a null here throws
        // NullPointerException. The count offset follows codeInfo.getLength(), and any bytes after
        // the count up to LENGTH stay zero.
        System.arraycopy(codeInfo.toByteArray(), 0, tempByte, 0, codeInfo.getLength());
        int index = codeInfo.getLength();
        System.arraycopy(ByteArrayUtil.shortToByteArray(count), 0, tempByte, index, 2);
        return tempByte;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public int getCount() {
        return count;
    }

    /**
     * Narrows the value to short, so counts above 32767 wrap to negative values.
     */
    public void setCount(int count) {
        this.count = (short)count;
    }

    @Override
    public void check() throws Exception {

    }
}
