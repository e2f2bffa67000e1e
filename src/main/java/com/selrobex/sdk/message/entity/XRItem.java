/*
 * Holds one ex-rights and ex-dividend entry: a 4-byte time and four floats for bonus share ratio,
 * rights issue ratio, rights issue price and cash dividend. The constructor reads the five fields
 * in order from an offset. toByteArray writes them back in the same order at offsets 0, 4, 8, 12
 * and 16, so a parsed item serializes to the same 20-byte layout. As an IQuoteRequest it reports a
 * fixed length, and check accepts any values.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 除权除息信息
 */
public class XRItem implements IQuoteRequest{
    private int time;   //时间，输出无需再次进行转换。
    private float giveStockRate;   // 送股比例
    private float allotmentStockRate;   // 配股比例
    private float allotmentStockPrice;  // 配股后价格
    private float cashBonus;    // 现金分红
    /**
     * Five 4-byte fields: 5 × 4 = 20 bytes.
     */
    public static final int LENGTH = 20;

    /**
     * No bounds check is made, so the array needs 20 bytes from index or the read fails.
     */
    public XRItem(byte[] data,int index){
        time = ByteArrayUtil.byteArrayToInt(data,index);
        index += 4;
        giveStockRate = ByteArrayUtil.byteArrayToFloat(data,index);
        index += 4;
        allotmentStockRate = ByteArrayUtil.byteArrayToFloat(data,index);
        index += 4;
        allotmentStockPrice = ByteArrayUtil.byteArrayToFloat(data,index);
        index += 4;
        cashBonus = ByteArrayUtil.byteArrayToFloat(data,index);
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = new byte[LENGTH];

        System.arraycopy(ByteArrayUtil.intToByteArray(time),0,result,0,4);
        System.arraycopy(ByteArrayUtil.floatToByteArray(giveStockRate),0,result,4,4);
        System.arraycopy(ByteArrayUtil.floatToByteArray(allotmentStockRate),0,result,8,4);
        System.arraycopy(ByteArrayUtil.floatToByteArray(allotmentStockPrice),0,result,12,4);
        System.arraycopy(ByteArrayUtil.floatToByteArray(cashBonus),0,result,16,4);

        return result;
    }

    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public void check() throws Exception {

    }

    /**
     * Returns the same value as getTime, widened to long.
     */
    public long getTimes(){
        return time;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getGiveStockRate() {
        return giveStockRate;
    }

    public void setGiveStockRate(float giveStockRate) {
        this.giveStockRate = giveStockRate;
    }

    public float getAllotmentStockRate() {
        return allotmentStockRate;
    }

    public void setAllotmentStockRate(float allotmentStockRate) {
        this.allotmentStockRate = allotmentStockRate;
    }

    public float getAllotmentStockPrice() {
        return allotmentStockPrice;
    }

    public void setAllotmentStockPrice(float allotmentStockPrice) {
        this.allotmentStockPrice = allotmentStockPrice;
    }

    public float getCashBonus() {
        return cashBonus;
    }

    public void setCashBonus(float cashBonus) {
        this.cashBonus = cashBonus;
    }


}
