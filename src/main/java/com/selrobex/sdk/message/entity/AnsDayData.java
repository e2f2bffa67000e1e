/*
 * Parses a history answer: after the data head comes a four-byte record count, then that many
 * records read back to back by StockCompDayDataEx, each moving the index by its own length.
 * Records with a date of zero or less, or with the same date as the record kept just before, are
 * dropped. The whole byte array is kept as stream, and addStockCompDayData later appends records
 * to both the list and those bytes, rewriting the count.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.CommUtil;

import java.util.ArrayList;

/**
 * 股票历史数据
 */
public class AnsDayData extends AnswerData
{
	private ArrayList<StockCompDayDataEx> data;
	// 记录数
	private int size;
	/**
	 * Raw answer bytes returned by getStream; the list-appending addStockCompDayData rebuilds
	 * them.
	 */
	private byte[] stream;
	public int getSize()
	{
		// This is the count from the header, which can be larger than data.size() when records
		// were dropped, until setData or an append resets it.
		return size;
	}
	public AnsDayData(byte[] data) throws Exception
	{
		this(data, 0);
	}
	public AnsDayData(byte[] data, int start) throws Exception
	{
		this(data, start, false);
	}
	public AnsDayData(byte[] data, boolean supportTrans) throws Exception
	{
		this(data, 0 , supportTrans);
	}
	/**
	 * Uses the given dataHead instead of having the superclass read one; the Ksh record form is
	 * chosen only when the key is not a minute key.
	 */
	public AnsDayData(byte[] data, int start, boolean supportTrans, DataHead dataHead) throws Exception
	{
		super.dataHead = dataHead;
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// 记录数
		int len = 4;
		this.size = ByteArrayUtil.byteArrayToInt(data, index);
		index = index + len;

		// Capacity is clamped to the bytes left: a count of -5 gives 0, and 1,000,000 with 200
		// bytes left gives 200, so a bad count can't force a huge allocation; a negative count
		// also skips the loop.
		this.data = new ArrayList<StockCompDayDataEx>(initialCapacity(size, data.length - index));
		long lastDate = 0L;
		
		boolean isKshStock = CommUtil.isKsh( dataHead.getPrivateKey() );
		boolean isMin = isMinute(dataHead.getKey());
		
		int length = size;
		for (int i = 0; i < length; i++)
		{
	         StockCompDayDataEx stockDayData = null;
	         if (isKshStock && !isMin)
	         {
	        	 stockDayData = new StockCompDayDataEx(data, index, supportTrans, true);
	         }
	         else
	         {
	        	 stockDayData = new StockCompDayDataEx(data, index, supportTrans);
	         }
			 index += stockDayData.getLength();
			// Only neighbouring repeats are dropped: dates 5, 5, 7, 5 keep 5, 7, 5.
			if (stockDayData.getDate() > 0 && (lastDate <= 0 || stockDayData.getDate() != lastDate))
			{
				lastDate = stockDayData.getDate();
				addStockCompDayData(stockDayData);
			}
		}
		stream = data;
	}
	
	public AnsDayData(byte[] data, int start, boolean supportTrans)
			throws Exception
	{
		// The superclass reads dataHead from the same bytes, and the Ksh check below uses it; here
		// the Ksh form applies to every key.
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// 记录数
		int len = 4;
		this.size = ByteArrayUtil.byteArrayToInt(data, index);
		index = index + len;
		
		
		this.data = new ArrayList<StockCompDayDataEx>(initialCapacity(size, data.length - index));
		long lastDate = 0L;
		
		boolean isKshStock = CommUtil.isKsh( dataHead.getPrivateKey() );
		
		int length = size;
		for (int i = 0; i < length; i++)
		{
			
			StockCompDayDataEx stockDayData = null;
			if(isKshStock)
			{
				stockDayData = new StockCompDayDataEx(data, index, supportTrans, isKshStock);
			}
			else
			{
				stockDayData = new StockCompDayDataEx(data, index, supportTrans);
			}
			index += stockDayData.getLength();
			if (stockDayData.getDate() > 0 && (lastDate <= 0 || stockDayData.getDate() != lastDate))
			{
				lastDate = stockDayData.getDate();
				addStockCompDayData( stockDayData );
			}
		}
		stream = data;
	}
	
	private static int initialCapacity(int count, int available)
	{
		return Math.max(0, Math.min(count, available));
	}
	
	private void addStockCompDayData( StockCompDayDataEx stockDayData) 
	{
		if (data != null && stockDayData != null)
		{
			data.add(stockDayData);
		}
	}
	
	/***
	 * 是否是分钟请求
	 * 
	 * @param nKey
	 */
	private boolean isMinute(int nKey)
	{
		// The key is taken as an offset from 12000; e.g. 12048 gives 48, which counts as a minute
		// key.
		int nType = nKey - 12000;
		if (nType == 48
				|| nType == 64
				|| nType == 80 
				|| nType == 96
				|| nType == 112
				|| nType == 192 )
		{
			return true;
		}
		return false;
	}
	
	public ArrayList<StockCompDayDataEx> getData()
	{
		return data;
	}
	public void setData(ArrayList<StockCompDayDataEx> data, byte[] stream)
	{
		this.data = data;
		size = data.size();
		this.stream = stream;
	}
	public void setData(ArrayList<StockCompDayDataEx> data)
	{
		// Unlike the two-argument form, size and stream are left unchanged.
		this.data = data;
	}
	
	@Override
	public byte[] getStream()
	{
		return stream;
	}
	
	/**
	 * 添加股票历史数据，并把此次得到的数据拼到byte[]中(切记,拼到byte[]中只考虑循环累积!!!)
	 * @param addStockCompDayData	待添加的数据
	 * @param appendByte	待追加的byte[]数据-返回数据中的byte[]属性
	 */
	public void addStockCompDayData( ArrayList<StockCompDayDataEx> addStockCompDayData, byte[] appendByte )
	{
		// 空校验
		if (data == null || addStockCompDayData == null || appendByte == null)
		{
			return;
		}
		// 长度校验, 逻辑上:如果长度为0,也属于异常操作
		if (data.size() <= 0 || addStockCompDayData.size() <= 0)
		{
			return;
		}
		// 待追加的个增加前的对象保持长度一致
		StockCompDayDataEx stockDayDataAdd = addStockCompDayData.get( 0 );
		StockCompDayDataEx stockDayDataExFirst = data.get( 0 );
		// Comparing the lengths of the first records keeps the appended bytes in the same record
		// size as the existing stream.
		if (stockDayDataExFirst.getLength() != stockDayDataAdd.getLength())
		{
			return;
		}
		// ＝＝＝添加数据
		data.addAll( addStockCompDayData );
		this.size = data.size();
		// ＝＝＝插入byte[]
        byte[] sizeBytes = ByteArrayUtil.intToByteArray( this.size );
        // Both arrays carry a head and a count, and only the appended records are added: with a
        // 16-byte head and 40-byte records, 100 bytes (2 records) plus 140 (3 records) gives 220,
        // which is head, new count 5, then 5 records.
        byte[] newStream = new byte[stream.length + appendByte.length - DataHead.LENGTH - 4];
        
        System.arraycopy(stream, 0, newStream, 0, DataHead.LENGTH);
        System.arraycopy(sizeBytes, 0, newStream, DataHead.LENGTH, 4);
        System.arraycopy(stream, DataHead.LENGTH + 4, newStream, DataHead.LENGTH + 4, stream.length - DataHead.LENGTH - 4);
        // Appended records land right after the old ones, at stream.length, and are not filtered
        // by date as the constructors filter theirs.
        System.arraycopy(appendByte, DataHead.LENGTH + 4, newStream, stream.length, appendByte.length - DataHead.LENGTH - 4);
        this.stream = newStream;
	}
}
