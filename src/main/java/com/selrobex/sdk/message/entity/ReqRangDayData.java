/*
 * Extends the day-data request with several position ranges: the 20-byte base block, then an int
 * range count, then eight bytes per range. Ranges can be added one at a time, which creates the
 * list on first use and bumps the count. They can also be set in bulk, which resets the count to
 * the list size.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：请求多区间历史数据
 */
public class ReqRangDayData extends ReqDayData {
    /**
     * Encoded exactly as stored, so setDataRangCount can make it differ from the number of ranges
     * actually appended.
     */
    private int dataRangCount;

    private List<ReqDataRange> reqDataRanges;

    public int getDataRangCount() {
        return dataRangCount;
    }

    public void setDataRangCount(int dataRangCount) {
        this.dataRangCount = dataRangCount;
    }

    /**
     * @return reqDataRanges
     */
    public List<ReqDataRange> getReqDataRanges() {
        return reqDataRanges;
    }

    public void addReqDataRanges(ReqDataRange reqDataRange) {
        if (reqDataRanges == null) {
            reqDataRanges = new ArrayList<ReqDataRange>();
        }

        dataRangCount++;
        reqDataRanges.add(reqDataRange);
    }

    /**
     * @param reqDataRanges
     */
    public void setReqDataRanges(List<ReqDataRange> reqDataRanges) {
        this.reqDataRanges = reqDataRanges;
        // A null list throws NullPointerException here.
        this.dataRangCount = this.reqDataRanges.size();
    }

    @Override
    public int getLength() {
        // Example: two ranges give 20 + 4 + 2 * 8 = 40 bytes.
        int temp = super.getLength() + 4;
        if (this.reqDataRanges != null) {
            for (ReqDataRange item : this.reqDataRanges) {
                if (item != null) {
                    temp += item.getLength();
                }
            }
        }
        return temp;
    }

    /**
     * 转换为byte数组
     *
     * @return
     */
    @Override
    public byte[] toByteArray() {
        int index = 0;
        byte[] tempByte = new byte[getLength()];

        // super.toByteArray runs check first, so a missing CodeInfo fails here with
        // NullPointerException.
        System.arraycopy(super.toByteArray(), 0, tempByte, index, super.getLength());
        index += super.getLength();

        System.arraycopy(ByteArrayUtil.intToByteArray(this.dataRangCount), 0, tempByte, index, 4);
        index += 4;

        if (this.reqDataRanges != null) {
            for (ReqDataRange item : reqDataRanges) {
                if (item != null) {
                    System.arraycopy(item.toByteArray(), 0, tempByte, index, item.getLength());
                    index += item.getLength();
                }
            }
        }

        return tempByte;
    }
}
