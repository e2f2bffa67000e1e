/*
 * Parses a tick-list answer: the head through AnswerData, then a count, then that many fixed-size
 * StockTick records read back to back. The step comes from StockTick.getLength(), so the current
 * protocol type sets the record size. The transaction-search and pre-open auction answers reuse
 * this parser unchanged.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分笔逐笔应答（1537、1539）
 * <p>
 * The request is type 1537 with one CodeInfo (all of today's ticks), or type 1539 with a ReqLimitTick
 * (CodeInfo 8 + u16 count + 2 zero bytes; the count was already raised by one by the client): the
 * latest ticks, at most that many.
 * Layout (little-endian), from offset start of the payload (0 for the one-argument constructor):
 * <pre>
 * offset   field      size
 * +0       DataHead   16   type 1537 or 1539, key and private key echoed
 * +16      count      4    int32, number of ticks, in time order
 * +20      ticks      count x StockTick (StockTick.getLength(): 24, 28 under protocol 64):
 *                       i16 time (minutes since midnight), u8 buyOrSell, u8 second, int32 price,
 *                       volume (int32; int64 under protocol 64), int32 buyPrice, int32 sellPrice,
 *                       int32 chicang (open interest)
 * </pre>
 */
public class AnsStockTick extends AnswerData {
	// 记录数
	private int size;
	/**
	 * Starts empty, so getTicks never returns null, even when the payload has no count.
	 */
	private List<StockTick> ticks = new ArrayList<StockTick>();

	public AnsStockTick(byte[] data) throws Exception {
		this(data, 0);
	}

	public AnsStockTick(byte[] data, int start) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		// Without 4 bytes for the count, size stays 0 and the list stays empty.
		if (data == null || data.length < index + 4) {
			return;
		}
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		// The initial capacity is capped by the bytes that remain, so a huge count from the wire
		// cannot force a large allocation. A negative count gives capacity 0 and skips the loop.
		ticks = new ArrayList<StockTick>(Math.max(0, Math.min(size, data.length - index)));
		for (int i = 0; i < size; i++) {
			// StockTick does not check the length itself.
			if (data.length < index + StockTick.getLength()) {
				// A truncated record fails the whole parse instead of returning the ticks read so
				// far. Example: 24-byte ticks, count 2 and 60 bytes from start 0; the second tick
				// needs bytes 44..67, so this throws.
				throw new Exception("Can't Construct StockTick " + i);
			}
			ticks.add(new StockTick(data, index));
			index += StockTick.getLength();
		}
	}

	public int getSize() {
		return size;
	}

	public List<StockTick> getTicks() {
		return ticks;
	}
}
