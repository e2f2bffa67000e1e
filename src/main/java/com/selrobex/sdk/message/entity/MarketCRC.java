/*
 * Holds a market type paired with a CRC value, packed as a 6-byte record: a 2-byte type followed
 * by a 4-byte CRC.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.io.Serializable;

public class  MarketCRC  implements Serializable
{
	private static final long serialVersionUID = 4484201522356869229L;

	public static final int LENGTH=6;
	public short m_nType;
	public int m_lCRC;



	public MarketCRC(short nType,int lCRC)
	{
		this.m_nType=nType;
		this.m_lCRC=lCRC;
	}

	public MarketCRC(byte[] data,int offset)
	{
		this.m_nType=ByteArrayUtil.byteArrayToShort(data, offset);
		this.m_lCRC=ByteArrayUtil.byteArrayToInt(data, offset+2);
	}

	public short getMarketType()
	{
		return m_nType;
	}

	public int getCRC()
	{
		return m_lCRC;
	}

	/**
	 * Writes the fields in the same order and widths that the byte-array constructor reads them,
	 * so this output can be parsed back at offset 0.
	 */
	public byte[] toBytes()
	{
		byte[] bytes=new byte[LENGTH];
		int pos=0;
		System.arraycopy(ByteArrayUtil.shortToByteArray(m_nType), 0, bytes, pos, 2); pos+=2;
		System.arraycopy(ByteArrayUtil.intToByteArray(m_lCRC), 0, bytes, pos, 4);
		return bytes;
	}
}
