/*
 * A CodeInfo whose toByteArray sizes its buffer by the inherited getLength. It writes the low mask
 * into bytes 0 to 3 and the high mask into bytes 4 to 7, and any remaining bytes stay zero.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

public class MaskInfo extends CodeInfo 
{
	private int mLowMask;
	private int mHighMask;

	public void setLowMask(int lowMask)
	{
		mLowMask = lowMask;
	}

	public void setHighMask(int highMask)
	{
		mHighMask = highMask;
	}

	@Override
	public byte[] toByteArray() {
		byte[] data = new byte[getLength()];
		System.arraycopy(ByteArrayUtil.intToByteArray(mLowMask), 0, data, 0, 4);
		System.arraycopy(ByteArrayUtil.intToByteArray(mHighMask), 0, data, 4, 4);
		return data;
	}
}
