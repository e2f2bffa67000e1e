/*
 * Decodes the fixed 32-byte trailing block of a quote: an int, the trading-halt flag and a float
 * rise speed, each 4 bytes, then two and three reserved ints.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class YRStockRealTimeOther extends AbstractRealTimeData {
    // int     ext1空值                                    4
    // Int     StopFlag停牌标记（1 正常交易 0 停牌）       4
    // Float   SpeedUp 涨速                                4
    // int     res[2]
    // int     other[3]

    /**
     * 空值
     */
    private int ext1;

    /**
     * 停牌标记（1 正常交易 0 停牌）
     */
    private int stopFlag;

    /**
     * 涨速
     */
    private float speedUp;

    /**
     * 预留数据
     */
    private int[] res;

    /**
     * 预留数据
     */
    private int[] other;

    public YRStockRealTimeOther() {
    }

    /**
     * Unlike the quote record, this constructor does not check the buffer length, so at least 32
     * bytes must remain after start_pos.
     */
    public YRStockRealTimeOther(byte[] buf, int start_pos) {
        // 空值
        ext1 = ByteArrayUtil.byteArrayToInt(buf, start_pos);
        start_pos += 4;
        // 停牌标记（1 正常交易 0 停牌）
        stopFlag = ByteArrayUtil.byteArrayToInt(buf, start_pos);
        start_pos += 4;
        // 涨速
        speedUp = ByteArrayUtil.byteArrayToFloat(buf, start_pos);
        start_pos += 4;
        // 预留数据
        res = new int[2];
        // The reserved ints are read and kept in order rather than skipped, so all 32 bytes are
        // consumed.
        for (int i = 0; i < res.length; i++) {
            res[i] = ByteArrayUtil.byteArrayToInt(buf, start_pos);
            start_pos += 4;
        }
        // 预留数据
        other = new int[3];
        for (int i = 0; i < other.length; ++i) {
            other[i] = ByteArrayUtil.byteArrayToInt(buf, start_pos);
            start_pos += 4;
        }
    }


    /**
     * Returns a constant because every field has a fixed width whatever the protocol type: 12 + 8
     * + 12 = 32.
     */
    @Override
    public int getLength() {
        // 4 + 4 + 4 + 2 * 4 + 3 * 4
        return 32;
    }
}
