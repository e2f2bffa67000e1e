/*
 * Encodes a sort-list request as four consecutive shorts in an eight-byte block; the class has
 * setters only and does no validation.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class ReqGeneralSort implements IQuoteRequest {

    public static final int LENGTH = 8;

    /**
     * Stored as an int but written as a short, so only the low 16 bits survive encoding; for 70000
     * the cast yields 4464.
     */
    private int mMarketType;

    private short mSortType;

    private short mBegin;

    private short mCount;

    public void setReqMarketType(int value) {
        mMarketType = value;
    }

    public void setReqCount(short value) {
        mCount = value;
    }

    public void setReqSortType(short value) {
        mSortType = value;
    }

    public void setReqBegin(short value) {
        mBegin = value;

    }

    @Override
    public void check() throws Exception {

    }

    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public byte[] toByteArray() {
        byte[] buffer = new byte[LENGTH];
        System.arraycopy(ByteArrayUtil.shortToByteArray((short) mMarketType), 0, buffer, 0, 2);
        // The wire order is market type, count, sort type, begin, which differs from the order the
        // fields are declared in.
        System.arraycopy(ByteArrayUtil.shortToByteArray(mCount), 0, buffer, 2, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(mSortType), 0, buffer, 4, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(mBegin), 0, buffer, 6, 2);
        return buffer;
    }

}
