/*
 * Encodes a begin and end position pair as an eight-byte request, four bytes per position;
 * ReqRangDayData appends one of these for each range it carries.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class ReqDataRange implements IQuoteRequest
{
    private long beginPos;

    private long endPos;

    public long getBeginPos()
    {
	return beginPos;
    }

    public void setBeginPos(long beginPos)
    {
	this.beginPos = beginPos;
    }

    public long getEndPos()
    {
	return endPos;
    }

    public void setEndPos(long endPos)
    {
	this.endPos = endPos;
    }

    /**
     * This int overload widens the value to long, so both setters store into the same field.
     */
    public void setEndPos(int endPos)
    {
	this.endPos = endPos;
    }

    public static final int LENGTH = 8;

    @Override
    public byte[] toByteArray()
    {
	byte[] temp = new byte[LENGTH];
	// Each long contributes only the first four bytes of its longToByteArray output: begin goes at
	// offset 0 and end at offset 4.
	System.arraycopy(ByteArrayUtil.longToByteArray(beginPos), 0, temp, 0, 4);
	System.arraycopy(ByteArrayUtil.longToByteArray(endPos), 0, temp, 4, 4);
	return temp;
    }

    @Override
    public int getLength()
    {
	return LENGTH;
    }

    @Override
    public void check() throws Exception
    {

    }

}
