/*
 * Encodes a transaction search for one code as a fixed 16-byte block. Begin time, end time, start
 * index and size come first as shorts, then the CodeInfo bytes from offset 8. No validation is
 * done, so a missing CodeInfo only surfaces when encoding.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class ReqTransSearch implements IQuoteRequest {

    public static final int LENGTH = 16;

    /**
     * All four short fields default to -1, and that value is encoded for any field whose setter
     * was never called.
     */
    private short mBeginTime = -1;

    private short mEndTime = -1;

    private short mBegin = -1;

    private short mSize = -1;

    private CodeInfo mCodeInfo;

    @Override
    public byte[] toByteArray() {
        byte[] temp = new byte[LENGTH];
        System.arraycopy(ByteArrayUtil.shortToByteArray(mBeginTime), 0, temp, 0, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(mEndTime), 0, temp, 2, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(mBegin), 0, temp, 4, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(mSize), 0, temp, 6, 2);
        // Throws NullPointerException if setCodeInfo was not called.
        System.arraycopy(mCodeInfo.toByteArray(), 0, temp, 8, CodeInfo.LENGTH);

        return temp;
    }

    @Override
    public int getLength() {

        return LENGTH;
    }

    @Override
    public void check() throws Exception {

    }

    public short getSize() {
        return mSize;
    }

    public void setSize(short mSize) {
        this.mSize = mSize;
    }

    public void setBeginTime(short value) {
        mBeginTime = value;
    }

    public void setEndTime(short value) {
        mEndTime = value;
    }

    public void setBegin(short value) {
        mBegin = value;
    }

    public void setCodeInfo(CodeInfo value) {
        mCodeInfo = value;
    }

    public CodeInfo getCodeInfo() {
        return mCodeInfo;
    }
}
