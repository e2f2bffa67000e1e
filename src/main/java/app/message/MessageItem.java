/*
 * Message task identified by msgId, which is fixed at construction together with the callback.
 * ackCount, retryCount and seqNo start at 0 and change only through their setters. equals and
 * hashCode use only msgId, so two items with the same msgId count as equal in sets and maps even
 * when their counters differ.
 */
package app.message;

import androidx.annotation.Nullable;

import com.selrobex.sdk.message.MessageTask;
import com.selrobex.sdk.message.listener.OnMessageCallback;

public class MessageItem implements MessageTask {
	
	private int msgId;
	private int ackCount;
	private int retryCount;
	private int seqNo;
	private OnMessageCallback callback;

	public MessageItem(int msgId, OnMessageCallback callback) {
		this.msgId = msgId;
		this.callback = callback;
	}

	@Override
	public int getMsgId() {
		return msgId;
	}

	@Override
	public int getAckCount() {
		return ackCount;
	}

	@Override
	public int getSeqNo() {
		return seqNo;
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setAckCount(int ackCount) {
		this.ackCount = ackCount;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public OnMessageCallback getCallback() {
		return callback;
	}

	public void setCallback(OnMessageCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj instanceof MessageItem) {
			if (((MessageItem) obj).msgId == this.msgId) {
				return true;
			} else {
				return super.equals(obj);
			}
		}

		return super.equals(obj);

	}

	@Override
	public int hashCode() {
		return msgId;
	}
}
