/*
 * Collects several AskData requests and serializes them into one buffer. addAskData keeps size and
 * length in step with the list, and toByteArray sizes its output from those totals, so requests
 * should be added only through addAskData. Before serializing, any request head whose key is 0 is
 * given customKey.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.Utils;

import java.util.ArrayList;

/**
 * 请求集合对象
 *
 */
public class SuccessionAskData implements IQuoteRequest {
	private short size = 0;	// 请求对象数
	private int length;	// 请求对象长度
	private ArrayList<AskData> askData; //请求对象集合
	private int customKey;

	public SuccessionAskData(){
		askData= new ArrayList<AskData>();
		length = 0;
	}

	/**
	 * 添加请求信息。
	 */
	public void addAskData(AskData ad) {
		askData.add(ad);
		size++;
		// Sums only the request bodies; the per-request tag bytes are added in toByteArray.
		length += (short) ad.getLength();
	}

	public short getSize() {
		return size;
	}

	public ArrayList<AskData> getAskData() {
		return askData;
	}

	public int getCustomKey() {
		return customKey;
	}

	public void setCustomKey(int customKey) {
		this.customKey = customKey;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		// 协议中，自头之后如有多个请求信息结构体，其解析方式为在每个请求结构体前会标志该自头使用的协议类型和实际长度。
		// 因此输出时，同样需要添加上标识类型和长度。注意第0个不需要添加，在长度中也不需要将第0个的标志长度添加进去。
		short num = size;
		int allTagLength = 0; // 需要在length外额外添加的长度
		if(num != 0 && num != 1){
			// Every request after the first carries 8 tag bytes. For example, three 40-byte
			// requests give a length of 120 plus 16, a 136-byte buffer.
			allTagLength = 2 * 4 * (num-1);
		}
		byte[] buffer = new byte[length + allTagLength];

		int index = 0;
		for (int i = 0; i < askData.size(); i++) {
			AskData ask = askData.get(i);
			if(i != 0){
				// The tag is the 4 ASCII bytes of "2003" followed by the request's 4-byte length.
				System.arraycopy("2003".getBytes(), 0, buffer, index, "2003".getBytes().length);
				index += 4;
				System.arraycopy(ByteArrayUtil.intToByteArray(ask.getLength()), 0, buffer, index, 4); // 协议长度，4个字节
				index += 4;
			}

			// A head with key 0 takes customKey, which changes the AskData object itself.
			if(ask.getDataHead()!= null && ask.getDataHead().getKey() == 0)
				ask.getDataHead().setKey(customKey);
			System.arraycopy(ask.toByteArray(), 0, buffer, index, ask.getLength());
			index += ask.getLength();
		}
		return buffer;
	}

	@Override
	public int getLength() {
		// Reports only the first request's length, or 0 when the list is empty, not the size of
		// the buffer toByteArray builds.
		return Utils.isNotEmpty(askData)?askData.get(0).getLength():0;
	}

	@Override
	public void check() throws Exception {

	}
}
