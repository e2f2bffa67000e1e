/*
 * Parses a history trend block from a byte buffer. A StockHistoryTrendHead is read first, and its
 * size field sets how many fixed-length StockCompHistoryData records follow it back to back. The
 * setters let callers replace either part after parsing.
 */
package com.selrobex.sdk.message.entity;

import java.util.ArrayList;
import java.util.List;

public class HisTrendData
{
    private StockHistoryTrendHead stockHistoryTrendHead;
    private List<StockCompHistoryData> stockCompHistoryData;

    public HisTrendData(byte[] data, int source_start, CodeInfo info) throws Exception
    {
        int start = source_start;
        stockHistoryTrendHead = new StockHistoryTrendHead(data, start, info);
        start += StockHistoryTrendHead.getLength();

        // With a size of zero no list is built, so getStockCompHistoryData returns null rather
        // than an empty list.
        if (stockHistoryTrendHead.getSize() != 0)
        {
            stockCompHistoryData = new ArrayList<StockCompHistoryData>(stockHistoryTrendHead.getSize());
            int stockCompHistoryDataLength = StockCompHistoryData.getLength();
            for (int i = 0; i < stockHistoryTrendHead.getSize(); i++)
            {
                stockCompHistoryData.add(new StockCompHistoryData(data, start));
                // Records are packed with no gap, so for a size of 3 they span 3 ×
                // StockCompHistoryData.getLength() bytes after the head.
                start += stockCompHistoryDataLength;
            }
        }
    }

    public StockHistoryTrendHead getStockHistoryTrendHead()
    {
        return stockHistoryTrendHead;
    }

    public void setStockHistoryTrendHead(StockHistoryTrendHead stockHistoryTrendHead)
    {
        this.stockHistoryTrendHead = stockHistoryTrendHead;
    }

    public List<StockCompHistoryData> getStockCompHistoryData()
    {
        return stockCompHistoryData;
    }

    public void setStockCompHistoryData(List<StockCompHistoryData> stockCompHistoryData)
    {
        this.stockCompHistoryData = stockCompHistoryData;
    }
}
