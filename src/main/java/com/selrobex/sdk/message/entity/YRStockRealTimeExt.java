/*
 * Parses an extended quote laid out back to back in one buffer: a 2-byte size, a 2-byte version, a
 * YRStockRealTimeData record, then a YRStockRealTimeOther block. The quote record's length decides
 * where the trailing block starts, so the protocol setting that record reads also moves that
 * block.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class YRStockRealTimeExt extends AbstractRealTimeData {

    private short mSize;//大小
    private short version;//版本

    /**
     * 股票实时行情数据对象
     */
    private YRStockRealTimeData hsStockRealTimeData = null;
    /**
     * 股票实时行情其他数据对象
     */
    private YRStockRealTimeOther hsStockRealTimeOther = null;

    /**
     * Leaves both parts null, and getLength needs them to be set through the setters before it is
     * called.
     */
    public
    YRStockRealTimeExt() {
        super();
    }

    /**
     * 用字节数组以及一个偏移量来构造一个<code>YRStockRealTimeExt</code> 对象
     *
     * @param buf       字节数组
     * @param start_pos 偏移量
     * @throws Exception
     */
    public
    YRStockRealTimeExt(byte[] buf, int start_pos) throws Exception {
        super();
        // s 大小
        mSize = ByteArrayUtil.byteArrayToShort(buf, start_pos);
        start_pos += 2;// 偏移2位
        // s 版本
        version = ByteArrayUtil.byteArrayToShort(buf, start_pos);
        start_pos += 2;

        // 实时数据
        hsStockRealTimeData = new YRStockRealTimeData(buf, start_pos);
        // Advancing by the quote record's own length (112 or 160) keeps the trailing block aligned
        // under either protocol layout.
        start_pos += hsStockRealTimeData.getLength();

        // 实时其他数据
        hsStockRealTimeOther = new YRStockRealTimeOther(buf, start_pos);

    }

    public
    short getmSize() {
        return mSize;
    }

    public
    void setmSize(short mSize) {
        this.mSize = mSize;
    }

    public
    YRStockRealTimeOther getHsStockRealTimeOther() {
        return hsStockRealTimeOther;
    }

    public
    void setHsStockRealTimeOther(YRStockRealTimeOther hsStockRealTimeOther) {
        this.hsStockRealTimeOther = hsStockRealTimeOther;
    }

    public
    YRStockRealTimeData getHsStockRealTimeData() {
        return hsStockRealTimeData;
    }

    public
    void setHsStockRealTimeData(YRStockRealTimeData hsStockRealTimeData) {
        this.hsStockRealTimeData = hsStockRealTimeData;
    }

    public
    short getVersion() {
        return version;
    }

    public
    void setVersion(short version) {
        this.version = version;
    }

    @Override
    public
    int getLength() {
        // Adds the quote record length, the two 2-byte header fields and the 32-byte trailing
        // block, for example 112 + 4 + 32 = 148 in the narrow layout or 196 in the wide one; the
        // parsed mSize is not consulted.
        return hsStockRealTimeData.getLength() + 2 + 2 + hsStockRealTimeOther.getLength();
    }


}
