/*
 * Encodes and decodes the 16-byte head that starts every request and answer. The key and the
 * private key are the fields an answer echoes from its request.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * 数据头
 * <p>
 * 16 bytes: u16 type, u8 index, u8 operator, int32 key, then the private key as an 8-byte CodeInfo.
 * The server echoes a request's type, key and private key in its answer's head.
 */
public class DataHead {
	public static final int LENGTH = 16;

	private int type;
	private byte index;
	/**
	 * Kept as a one-byte array to match setOperator; only its first byte is ever written.
	 */
	private byte[] operator = new byte[1];
	private int key;
	private CodeInfo privateKey;

	public DataHead() {
	}

	public DataHead(byte[] data, int offset) {
		// Read unsigned, so types up to 65535 come back positive.
		type = ByteArrayUtil.byteArrayToUnsignedShort(data, offset);
		index = data[offset + 2];
		operator = new byte[] {data[offset + 3]};
		key = ByteArrayUtil.byteArrayToInt(data, offset + 4);
		privateKey = new CodeInfo(data, offset + 8);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setOperator(byte[] operator) {
		this.operator = operator;
	}

	public CodeInfo getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(CodeInfo privateKey) {
		this.privateKey = privateKey;
	}

	public byte[] toByteArray() {
		byte[] data = new byte[LENGTH];
		// The type is narrowed to 16 bits. Example: 1035 goes out as 0x0B, 0x04.
		System.arraycopy(ByteArrayUtil.shortToByteArray((short) type), 0, data, 0, 2);
		data[2] = index;
		// A null or empty operator array writes 0.
		data[3] = operator != null && operator.length > 0 ? operator[0] : 0;
		System.arraycopy(ByteArrayUtil.intToByteArray(key), 0, data, 4, 4);
		// Without a private key, the last 8 bytes stay zero.
		if (privateKey != null) {
			System.arraycopy(privateKey.toByteArray(), 0, data, 8, CodeInfo.LENGTH);
		}
		return data;
	}
}
