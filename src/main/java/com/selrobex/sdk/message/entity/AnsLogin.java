/*
 * Reads the login reply into an error number and the optional raw text bytes. Turning the GBK
 * bytes into a String is left to the caller.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 登录应答 (type 258)
 * <p>
 * Layout, all little-endian, offsets from start (LoginHandler passes 0):
 * <pre>
 * 0   16      DataHead (type 258, the request's key echoed)
 * 16  int32   error: 0 = login accepted, anything else = refused
 * 20  int32   text length n (0 when there is no text)
 * 24  n bytes error text, GBK encoded, no terminator
 * </pre>
 * An accepted login is 24 bytes with n = 0. A reply too short to hold the error field counts as
 * refused (error -1, no text); a length that runs past the data is cut to the bytes present.
 */
public class AnsLogin extends AnswerData {
	/** 错误号 */
	private int error = -1;
	/** 错误信息 (GBK) */
	private byte[] result;

	public AnsLogin(byte[] data, int start) {
		super(data, start);
		int index = start + DataHead.LENGTH;
		// A negative start or a reply without room for the error field returns here, leaving error
		// at its initial -1 and result null.
		if (data == null || start < 0 || index + 4 > data.length) {
			return;
		}
		error = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		int length = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		// Cuts the copy to the bytes present. With data.length 30 and a written length of 10, only
		// 30 - 24 = 6 bytes are copied. A negative length stays negative, copies nothing and
		// leaves result null.
		length = Math.min(length, data.length - index);
		if (length > 0) {
			result = new byte[length];
			System.arraycopy(data, index, result, 0, length);
		}
	}

	public int getError() {
		return error;
	}

	/**
	 * The GBK error text bytes, or null when the reply carries none.
	 */
	public byte[] getResult() {
		return result;
	}
}
