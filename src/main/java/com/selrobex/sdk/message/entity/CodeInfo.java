/*
 * Encodes and decodes the 8-byte security code used both as a request item and as a head's private
 * key. The 16-bit code type is split into market and kind through MarketTypeUtils.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.MarketTypeUtils;

import java.nio.charset.StandardCharsets;

/**
 * 证券代码
 * <p>
 * 8 bytes: u16 code type, then the code as 6 ASCII bytes, zero padded.
 */
public class CodeInfo implements IQuoteRequest {
	public static final int LENGTH = 8;
	private static final int CODE_SIZE = 6;

	private short codeType;
	private String code;

	public CodeInfo() {
	}

	public CodeInfo(String code, short codeType) {
		this.code = code;
		this.codeType = codeType;
	}

	public CodeInfo(byte[] data, int offset) {
		codeType = ByteArrayUtil.byteArrayToShort(data, offset);
		int end = offset + 2;
		// The code ends at the first zero byte, after six bytes, or at the array end. Example:
		// "123" sent as three digits and three zeros reads back as "123".
		while (end < offset + 2 + CODE_SIZE && end < data.length && data[end] != 0) {
			end++;
		}
		code = new String(data, offset + 2, end - offset - 2, StandardCharsets.US_ASCII);
	}

	public String getCode() {
		return code;
	}

	public short getCodeType() {
		return codeType;
	}

	/**
	 * The market part of the code type, e.g. 0x1000 for 0x1101.
	 */
	public int getMarket() {
		return MarketTypeUtils.MakeMarket(codeType);
	}

	/**
	 * Masks the code type with the caller's mask. Example: 0x1101 & 0xF000 = 0x1000.
	 */
	public int getMarket(int mask) {
		return codeType & mask;
	}

	/**
	 * The sub-market (kind) part of the code type, e.g. 0x01 for 0x1101.
	 */
	public int getKind() {
		return MarketTypeUtils.MakeSubMarket(codeType);
	}

	@Override
	public byte[] toByteArray() {
		byte[] data = new byte[LENGTH];
		System.arraycopy(ByteArrayUtil.shortToByteArray(codeType), 0, data, 0, 2);
		// A null code leaves six zero bytes. A longer code is cut to its first six characters, and
		// a non-ASCII character goes out as '?'.
		if (code != null) {
			byte[] bytes = code.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(bytes, 0, data, 2, Math.min(bytes.length, CODE_SIZE));
		}
		return data;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	/**
	 * Nothing to validate, so a CodeInfo item never makes AskData.check fail.
	 */
	@Override
	public void check() throws Exception {
	}
}
