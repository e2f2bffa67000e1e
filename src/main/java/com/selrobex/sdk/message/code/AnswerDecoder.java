/*
 * Splits framed answers out of a byte buffer: parse switches the buffer to little-endian and calls
 * readFrame, which checks for the "2003" marker and a four-byte length, then readPayload copies
 * that many bytes and unzips them when they begin with 0x01 0x80. A frame that is not complete yet
 * returns null with the buffer rewound, so it can be retried once more bytes arrive.
 */
package com.selrobex.sdk.message.code;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.TransZipData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 回答解码器
 * <p>
 * 解码回答的数据
 */
public final class AnswerDecoder implements codec.ResponseParser{
	/** 
	 * 头部长度
	 */
	public static int headerLength = 8;
	public static Logger logger = YRMarketConfig.instance.getLogger();

	private static AnswerData readFrame(ByteBuffer buffer) {
		if (buffer.remaining() < headerLength)
			return null;
		// The mark lets the final reset rewind a wrong marker or a short frame, so no bytes are
		// lost before the next try.
		buffer.mark();
		int startlen = buffer.remaining();
		byte[] startstring = new byte[4];
		for (int i = 0; i < 4; i++) {
		    startstring[i] = buffer.get();
		}
		String start = new String(startstring, Charset.forName("GBK"));
		if (start.equals("2003")) {
			int len = buffer.getInt();
			// startlen still counts the 8 header bytes; e.g. 20 bytes with len 12 passes (20 - 8 =
			// 12), while len 13 rewinds and waits.
			if (startlen - headerLength >= len) {// 协议长度
				return readPayload(buffer, len);
			}
		}
		buffer.reset();
		return null;
	}

    private static AnswerData readPayload(ByteBuffer buffer, int length) {
        // A length of zero or less returns null with the header already consumed.
        if (length > 0) {
        	byte[] data = new byte[length];
			buffer.get(data);
            if (data.length > 1 && data[0] == 0x1 && data[1] == -128) {
            	TransZipData zipData = new TransZipData(data, 0);
            	data = zipData.getOrigUnZipData();
            	return new AnswerData(data, 0);
            }
			return new AnswerData(data, 0);
		}
		return null;
	}


	@Override
	public AnswerData parse(ByteBuffer buffer) {
		// The byte order stays set on the caller's buffer, and getInt in readFrame depends on it.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return readFrame(buffer);
	}
}
