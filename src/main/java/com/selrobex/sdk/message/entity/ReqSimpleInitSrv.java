/*
 * Encodes an initialization request as a packed list of market type and CRC pairs with no header.
 * The list is built lazily by addMarketCRC or replaced whole by setMarketList.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：请求初始化数据
 */
public class ReqSimpleInitSrv implements IQuoteRequest {
    private List<MarketCRC> marketList;

    public void setMarketList(List<MarketCRC> marketList) {
        this.marketList = marketList;
    }

    public void addMarketCRC(short nType, int lCRC) {
        if (marketList == null) {
            marketList = new ArrayList<>();
        }

        marketList.add(new MarketCRC(nType, lCRC));
    }

    public int getMarketCRCSize() {
        return (marketList == null) ? 0 : marketList.size();
    }

    @Override
    public int getLength() {
        // A null or empty list gives zero, in which case toByteArray returns an empty array.
        return (marketList == null) ? 0 : marketList.size() * MarketCRC.LENGTH;
    }

    @Override
    public byte[] toByteArray() {
        byte[] tempByte = new byte[getLength()];

        int idx = 0;
        if (marketList != null) {
            for (MarketCRC marketCRC : marketList) {
                // Each entry is the 2-byte type followed by the 4-byte CRC with no padding between
                // entries; two markets put their fields at offsets 0, 2, 6 and 8.
                System.arraycopy(ByteArrayUtil.shortToByteArray(marketCRC.m_nType), 0, tempByte, idx, 2);
                idx += 2;
                System.arraycopy(ByteArrayUtil.intToByteArray(marketCRC.m_lCRC), 0, tempByte, idx, 4);
                idx += 4;
            }
        }

        return tempByte;
    }

    @Override
    public void check() throws Exception {

    }
}
