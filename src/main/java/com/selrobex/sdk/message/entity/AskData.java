/*
 * Builds an outgoing request packet by writing the head, the item count and the option, then each
 * item's bytes in list order. getLength sums the same parts and toByteArray sizes its array from
 * it. Each item's getLength must therefore match the length of the array its toByteArray returns.
 * check only forwards to the items.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 请求数据包
 * <p>
 * Layout: DataHead (16), u16 item count, u16 option, then each item's bytes back to back.
 */
public class AskData implements IQuoteRequest {
	private DataHead dataHead;
	private short option;
	private ArrayList<IQuoteRequest> requestData = new ArrayList<IQuoteRequest>();

	public DataHead getDataHead() {
		return dataHead;
	}

	public void setDataHead(DataHead dataHead) {
		this.dataHead = dataHead;
	}

	/**
	 * A null list is taken as no items.
	 */
	public void setRequestData(ArrayList<IQuoteRequest> requestData) {
		this.requestData = requestData != null ? requestData : new ArrayList<IQuoteRequest>();
	}

	public void addRequestData(IQuoteRequest request) {
		requestData.add(request);
	}

	public void setOption(short option) {
		this.option = option;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		byte[] data = new byte[getLength()];
		// With no head set, 16 zero bytes go out in its place.
		DataHead head = dataHead != null ? dataHead : new DataHead();
		System.arraycopy(head.toByteArray(), 0, data, 0, DataHead.LENGTH);
		int index = DataHead.LENGTH;
		// The count goes out as a u16, taken from the list size at the time of the call.
		System.arraycopy(ByteArrayUtil.shortToByteArray((short) requestData.size()), 0, data, index, 2);
		index += 2;
		System.arraycopy(ByteArrayUtil.shortToByteArray(option), 0, data, index, 2);
		index += 2;
		for (IQuoteRequest item : requestData) {
			// Each item is serialized here, and getLength is used as the byte count. Example: one
			// CodeInfo item adds 8 bytes, making a 28-byte packet.
			System.arraycopy(item.toByteArray(), 0, data, index, item.getLength());
			index += item.getLength();
		}
		return data;
	}

	@Override
	public int getLength() {
		// 16 head bytes, plus 2 bytes of count and 2 bytes of option.
		int length = DataHead.LENGTH + 4;
		for (IQuoteRequest item : requestData) {
			length += item.getLength();
		}
		return length;
	}

	@Override
	public void check() throws Exception {
		for (IQuoteRequest item : requestData) {
			item.check();
		}
	}
}
