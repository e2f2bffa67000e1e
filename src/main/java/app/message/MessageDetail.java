/*
 * Message task whose identity is its code: getMsgId and hashCode return code, and equals counts
 * two instances with the same code as equal, so hash sets and maps keep one per code. getSeqNo
 * reports level, and retry and ack counts are fixed at 0. Count, type, tags and callback are plain
 * carried data.
 */
package app.message;

import androidx.annotation.Nullable;

import com.selrobex.sdk.message.MessageTask;
import com.selrobex.sdk.message.listener.OnMessageCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageDetail implements MessageTask {
	private int code;
	private int count;
	private int type;
	private List<Integer> tags = new ArrayList<>();
	private int level;
	private OnMessageCallback callback;

	@Override
	public int getMsgId() {
		return code;
	}

	public List<Integer> getTags() {
		return tags;
	}

	public void setTags(List<Integer> tags) {
		this.tags = tags;
	}

	@Override
	public int getSeqNo() {
		return level;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}

	@Override
	public int getAckCount() {
		return 0;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public OnMessageCallback getCallback() {
		return callback;
	}

	public void setCallback(OnMessageCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj instanceof MessageDetail) {
			if (((MessageDetail) obj).code == this.code) {
				return true;
			} else {
				// A different code falls back to Object.equals, which is reference identity and so
				// false here.
				return super.equals(obj);
			}
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return code;
	}
}
