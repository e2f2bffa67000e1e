/*
 * Serializes a request for market events on one date, paged by offset and count, followed by a
 * variable list of MarketMonitor entries. getLength sizes the buffer as a 16-byte header plus
 * MarketMonitor.LENGTH for each list element. toByteArray then fills that buffer in the same
 * order, so the two methods must change together whenever the layout changes.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class ReqDateMarketEvent implements IQuoteRequest {

    private int date;

    private int offset;

    private int count;

    /**
     * Written exactly as set and never derived from marketList, so callers must keep it in line
     * with the list themselves.
     */
    private short marketCount;

    /**
     * toByteArray never writes this field, so header bytes 14 and 15 stay zero.
     */
    private short reserved;

    private List<MarketMonitor> marketList;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public short getMarketCount() {
        return marketCount;
    }

    public void setMarketCount(short marketCount) {
        this.marketCount = marketCount;
    }

    public short getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    public List<MarketMonitor> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<MarketMonitor> marketList) {
        this.marketList = marketList;
    }

    @Override
    public byte[] toByteArray() throws Exception {
        byte[] tempByte = new byte[getLength()];
        System.arraycopy(ByteArrayUtil.intToByteArray(date), 0, tempByte, 0, 4);
        System.arraycopy(ByteArrayUtil.intToByteArray(offset), 0, tempByte, 4, 4);
        System.arraycopy(ByteArrayUtil.intToByteArray(count), 0, tempByte, 8, 4);
        System.arraycopy(ByteArrayUtil.shortToByteArray(marketCount), 0, tempByte, 12, 2);

        // Monitor entries are written at index + 12, which starts at offset 16, just past the
        // 16-byte header; two monitors of length L fill 16 to 16+L-1 and then 16+L to 16+2L-1.
        int index = 4;
        if (Utils.isNotEmpty(marketList)) {
            MarketMonitor monitor = null;
            for (Iterator<MarketMonitor> iterator = marketList.iterator(); iterator.hasNext();) {
                monitor = iterator.next();
                // A null element is skipped here but was still counted by getLength, so its share
                // of the buffer stays as zero bytes at the tail.
                if (monitor != null) {
                    System.arraycopy(monitor.toByteArray(), 0, tempByte, index + 12, monitor.getLength());
                    index += monitor.getLength();
                }
            }
        }
        return tempByte;
    }

    @Override
    public int getLength() {
        // The header holds date, offset, count, marketCount and reserved, 16 bytes in all, which
        // is the whole size for a null or empty list.
        int size = 4 + 4 + 4 + 2 + 2;
        if (Utils.isNotEmpty(marketList)) {
            size += marketList.size() * MarketMonitor.LENGTH;
        }
        return size;
    }

    @Override
    public void check() throws Exception {

    }

}
