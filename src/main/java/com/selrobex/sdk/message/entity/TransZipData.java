/*
 * Splits a compressed message into a 12-byte header (type, zipLen, origLen) and the bytes after
 * it, and inflates those bytes with ZlibTool on request.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.ZlibTool;

/**
 * 压缩通信数据。
 */
public class TransZipData {
	private short type;
	private int zipLen;
	private int origLen;
	private byte[] data;
	private short alignment;
	
	/**
	 * 构造函数。
	 */
	public TransZipData(byte[] dataBuf, int startIndex) {
		if (dataBuf != null) {
			type = (short) ByteArrayUtil.byteArrayToUnsignedShort(dataBuf,startIndex);
			// Advances 4 bytes even though the type takes 2, so the 2 bytes after the type are
			// skipped.
			startIndex += 4;
			zipLen = ByteArrayUtil.byteArrayToInt(dataBuf, startIndex);
			startIndex += 4;
			origLen = ByteArrayUtil.byteArrayToInt(dataBuf, startIndex);
			startIndex += 4;
			// Everything after the header is taken as compressed data; zipLen does not limit the
			// copy.
			data = new byte[dataBuf.length - startIndex];
			System.arraycopy(dataBuf,startIndex, data, 0, data.length);
		}
	}
	
	public byte[] getOrigUnZipData()
	{
		// Returns null when there is no data, when inflation throws, or when the inflated length
		// differs from origLen.
		byte[] origData = null;
		if (this.data != null) {
			try{
				byte[] tmp = ZlibTool.unzip(data);
				if(tmp.length == origLen)
					origData = tmp;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return origData;
	}
}
