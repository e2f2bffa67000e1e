/*
 * Decodes an extended index quote in this order: a 2-byte size, a 2-byte version, an index
 * real-time block whose width depends on the configured protocol type, and a trailing
 * StockRealTimeExt_Other section parsed with that version. The index values are also copied into
 * the fields inherited from AbstractRealTimeData, so code holding the base type can read them
 * directly.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.utils.ByteArrayTool;

public class IndexRealTimeExt extends AbstractRealTimeData {
    private short size;
    private short version;
    private YRIndexRealTimeData indexRealTime;
    private StockRealTimeExt_Other stockOther;
    public static final int LENGTH = 104;
    public IndexRealTimeExt(byte[] data) throws Exception {
        this(data, 0);
    }
    public IndexRealTimeExt(byte[] data, int start_pos) throws Exception {
        int start = start_pos;
        this.size = ByteArrayTool.byteArrayToShort(data, start);
        start += 2;
        this.version = ByteArrayTool.byteArrayToShort(data, start);
        start += 2;
        // The index block is parsed in place at this offset, and start moves past it only after
        // the protocol-type check below.
        indexRealTime = new YRIndexRealTimeData(data, start);
        if (DtkConfig.getInstance().getProtocolType() == 64){
            //协议类型64时指数实时数据占160字节，否则占112字节
            start += 160;
        }else {
            start += 112;
        }
        // Copies the price and volume fields from the parsed index block into the inherited
        // fields.
        initData(indexRealTime);
        this.stockOther = new StockRealTimeExt_Other(data, start, this.version);
    }

    private void initData(YRIndexRealTimeData indexRealTime) {
        buyCount1 = indexRealTime.getBuyCount1();
        buyPrice1 = indexRealTime.getBuyPrice1();
        hand = indexRealTime.getHand();
        maxPrice = indexRealTime.getMaxPrice();
        minPrice = indexRealTime.getMinPrice();
        nationDebtratio = indexRealTime.getNationDebtratio();
        newPrice = indexRealTime.getNewPrice();
        open = indexRealTime.getOpen();
        sellCount1 = indexRealTime.getSellCount1();
        sellPrice1 = indexRealTime.getSellPrice1();
        total = indexRealTime.getTotal();
        totalAmount = indexRealTime.getTotalAmount();
    }

    public short getSize() {
        return size;
    }

    public short getVersion() {
        return version;
    }

    public YRIndexRealTimeData getIndexRealTime() {
        return indexRealTime;
    }

    public StockRealTimeExt_Other getStockOther() {
        return stockOther;
    }

    /**
     * Each total is the 4-byte header, plus the index block, plus 20 bytes for the trailing
     * section: 4 + 160 + 20 = 184 under protocol 64, and 4 + 112 + 20 = 136 otherwise. These must
     * stay in step with the offsets used in the constructor.
     */
    @Override
    public int getLength() {
        if (DtkConfig.getInstance().getProtocolType() == 64)
            return 184;
        return 136;
    }
}
