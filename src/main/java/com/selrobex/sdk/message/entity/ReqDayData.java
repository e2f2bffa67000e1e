/*
 * Holds the parameters of a K-line history request and encodes them into a fixed 20-byte block:
 * two shorts, an int, two more shorts, then the CodeInfo bytes. check requires a CodeInfo before
 * encoding, and toByteArray calls it first. ReqRangDayData reuses this block as its header.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class ReqDayData implements IQuoteRequest {

    private short periodNum; // 周期数量

    private short size; // 请求K线数量

    private int beginPosition;

    private short day; // 前复权的日期

    private short period;

    private CodeInfo codeInfo;

    public short getPeriodNum() {
        return periodNum;
    }

    /**
     * This field has a getter and setter only; toByteArray does not write it, so it never reaches
     * the encoded bytes.
     */
    private short remitMode; // 复权方式

    public short getRemitMode() {
        return remitMode;
    }

    public void setRemitMode(short remitMode) {
        this.remitMode = remitMode;
    }

    public void setPeriodNum(short periodNum) {
        this.periodNum = periodNum;
    }

    public short getSize() {
        return size;
    }

    public void setSize(short size) {
        this.size = size;
    }

    public long getBeginPosition() {
        return beginPosition;
    }

    public void setBeginPosition(int beginPosition) {
        this.beginPosition = beginPosition;
    }

    public short getDay() {
        return day;
    }

    public void setDay(short day) {
        this.day = day;
    }

    public short getPeriod() {
        return period;
    }

    public void setPeriod(short period) {
        this.period = period;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    /**
     * Covers the 12 bytes of scalar fields followed by the CodeInfo bytes copied from offset 12.
     */
    public static final int LENGTH = 20;

    @Override
    public void check() {

        if (this.codeInfo == null) {
            throw new NullPointerException("CodeInfo not initialized");
        }
    }

    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public byte[] toByteArray() {
        // Fails fast with NullPointerException when codeInfo is unset, before the code below would
        // dereference it.
        check();
        byte[] temp = new byte[LENGTH];
        System.arraycopy(ByteArrayUtil.shortToByteArray(periodNum), 0, temp, 0, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(size), 0, temp, 2, 2);
        // beginPosition sits at offset 4, directly after the two leading shorts.
        System.arraycopy(ByteArrayUtil.intToByteArray(beginPosition), 0, temp, 4, 4);
        System.arraycopy(ByteArrayUtil.shortToByteArray(day), 0, temp, 8, 2);
        System.arraycopy(ByteArrayUtil.shortToByteArray(period), 0, temp, 10, 2);
        System.arraycopy(codeInfo.toByteArray(), 0, temp, 12, CodeInfo.LENGTH);

        return temp;
    }
}
