package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘前集合竞价走势应答（782）
 * <p>
 * The request body is one CodeInfo. Each pre-open auction point is a {@link StockTick}:
 * time = minutes since midnight, second = seconds, price = virtual matching price, volume = virtual
 * matched volume, buyPrice / sellPrice = best bid / ask at that moment, chicang = unmatched volume
 * (未匹配量); buyOrSell is the side of the unmatched volume (0 buy, 1 sell).
 * Layout (little-endian), from offset start of the payload:
 * <pre>
 * offset      field      size
 * start       DataHead   16   type 782, key and private key echoed
 * start+16    count      4    int32, number of auction points, in time order
 * start+20    points     count x StockTick (StockTick.getLength(): 24, 28 under protocol 64):
 *                          i16 time, u8 buyOrSell, u8 second, int32 price, volume (int32; int64 under
 *                          protocol 64), int32 buyPrice, int32 sellPrice, int32 chicang
 * </pre>
 */
public class AnsVirtualAuction extends AnswerData {
	// 记录数
	private int size;
	private List<StockTick> ticks = new ArrayList<StockTick>();

	public AnsVirtualAuction(byte[] data, int start) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + 16;
		if (data == null || data.length < index + 4) {
			return;
		}
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		ticks = new ArrayList<StockTick>(Math.max(0, Math.min(size, data.length - index)));
		for (int i = 0; i < size; i++) {
			if (data.length < index + StockTick.getLength()) {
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
