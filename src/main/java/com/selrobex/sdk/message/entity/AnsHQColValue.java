/*
 * Turns the field-value answer into one YRHQColItem per code, each holding a map from field id to
 * YRFieldItem. The constructor walks the items, and the fields inside each item, with one running
 * index. Each field's precision from the wire is set on the field object after the object is
 * built.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

/**
 * 行情字段值应答 (type 534), the answer to ReqHQColValue (field ids plus codes)
 * <p>
 * Layout, all little-endian, offsets from start:
 * <pre>
 * 0   16      DataHead (type 534, the request's key and private key echoed)
 * 16  int32   item count, one item per code asked, in request order
 * 20  items, back to back; each item is
 *     +0  8-byte CodeInfo (u16 code type, 6 ASCII bytes zero padded)
 *     +8  int32 field count
 *     +12 fields, back to back; each field is
 *         +0 int32 field id (one of the ids asked)
 *         +4 u16   precision (sortPrecision; 0 = value needs no calculation)
 *         +6 u16   value length n
 *         +8 n bytes value: int16 when n is 2, int32 when n is 4, int64 when n is 8,
 *            otherwise UTF-8 text (no terminator)
 * </pre>
 * An item with no fields is 12 bytes. Reading stops before an item whose code and field count
 * do not fit in the bytes left; a field cut off by the end of the data throws.
 */
public class AnsHQColValue extends AnswerData {
	private ArrayList<YRHQColItem> items;
	// 记录数
	private int size;

	public AnsHQColValue(byte[] data, int start) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		items = new ArrayList<YRHQColItem>();
		// The loop stops quietly once less than an item's 12-byte header is left, so items can be
		// shorter than size. For example, 30 bytes after the count hold item 0 with one 4-byte
		// field (12 + 8 + 4 = 24) and leave 6, too few for item 1.
		for (int i = 0; i < size && index + CodeInfo.LENGTH + 4 <= data.length; i++) {
			// The item reads its CodeInfo at index, and the next line moves index past the
			// CodeInfo by hand.
			YRHQColItem item = new YRHQColItem(data, index);
			index += CodeInfo.LENGTH;
			int fieldCount = ByteArrayUtil.byteArrayToInt(data, index);
			index += 4;
			for (int j = 0; j < fieldCount; j++) {
				if (index + 8 > data.length) {
					throw new Exception("HQColValue field " + j + " of item " + i + " is cut off");
				}
				int fieldId = ByteArrayUtil.byteArrayToInt(data, index);
				short precision = ByteArrayUtil.byteArrayToShort(data, index + 4);
				int length = ByteArrayUtil.byteArrayToUnsignedShort(data, index + 6);
				index += 8;
				if (index + length > data.length) {
					throw new Exception("HQColValue field " + fieldId + " value is cut off");
				}
				YRFieldItem field = new YRFieldItem(data, index, length);
				field.setSortPrecision(precision);
				// The map is keyed by field id, so a field id repeated within one item keeps only
				// its last value.
				item.getFieldHashMap().put(fieldId, field);
				// length was read as unsigned, so it is 0 to 65535 and never moves index
				// backwards.
				index += length;
			}
			items.add(item);
		}
	}

	public int getSize() {
		return size;
	}

	public ArrayList<YRHQColItem> getItems() {
		return items;
	}
}
