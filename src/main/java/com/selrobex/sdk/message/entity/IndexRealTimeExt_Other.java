/*
 * Reads a fixed 32-byte record from a byte buffer: three 8-byte code strings, then two unsigned
 * 32-bit values, in that order.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

public class IndexRealTimeExt_Other {

    private String riseCode;    //领涨股代码
    private String fallCode;    //领跌股代码
    private String classifiedCode; //分类代码
    private long rise;       //领涨股幅
    private long fall;        //领跌股幅
    public static final int LENGTH =
            8 + //领涨股代码
                    8 +  //领跌股代码
                    8 + //分类代码
                    4 + //领涨股涨幅
                    4  //领跌股跌幅
            ;
    public IndexRealTimeExt_Other(byte[] data) throws Exception {
        this(data, 0);
    }
    public IndexRealTimeExt_Other(byte[] data, int start_pos) throws Exception {
        int start = start_pos;
        // The string is decoded with the platform default charset over all 8 bytes, so any padding
        // bytes stay in the value.
        this.riseCode = new String(data, start, 8);
        start += 8;
        this.fallCode = new String(data, start, 8);
        start += 8;
        this.classifiedCode = new String(data, start, 8);
        start += 8;
        // Unsigned reads go into long fields, so values above Integer.MAX_VALUE stay positive.
        this.rise = ByteArrayTool.byteArrayToInt_unsigned(data, start);
        start += 4;
        this.fall = ByteArrayTool.byteArrayToInt_unsigned(data, start);
    }
    public int getLength(){
        return LENGTH;
    }

    public String getRiseCode() {
        return riseCode;
    }

    public String getFallCode() {
        return fallCode;
    }

    public String getClassifiedCode() {
        return classifiedCode;
    }

    public long getRise() {
        return rise;
    }

    public long getFall() {
        return fall;
    }

    /**
     * Takes an int, so a value set here is sign-extended into the long field.
     */
    public void setFall(int fall) {
        this.fall = fall;
    }
}
