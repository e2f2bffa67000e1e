/*
 * Parses the finance answer into two parallel lists: one CodeInfo and one float[40] per record,
 * kept at the same index so getValue can find a code's row. The constructor walks the records
 * after the count, moving a fixed 168 bytes each time.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 财务数据应答（1036）
 * <p>
 * The request (BuildRequestParams.buildFinance) carries the codes as CodeInfo items; the answer holds
 * one record per code. Layout (little-endian), from offset start of the payload:
 * <pre>
 * offset          field      size
 * start           DataHead   16   type 1036, key and private key echoed
 * start+16        count      4    int32, number of records
 * start+20        records    count x RECORD_LENGTH (168) bytes, back to back
 *
 * one record (168 bytes, independent of the protocol type):
 *   +0            CodeInfo   8    u16 code type + 6 ASCII code bytes, zero padded
 *   +8            fields     FIELD_COUNT (40) x float32, field i at +8 + 4*i
 * </pre>
 * RealTimeHandler reads field 0 (the number of quarters the per-share figures cover, 1 to 4),
 * field 34 (earnings per share of that period) and field 35 (net assets per share). Other fields are
 * free for the server to fill.
 */
public class AnsFinanceData extends AnswerData {
	/** 每条记录的财务字段个数 */
	public static final int FIELD_COUNT = 40;
	/** 每条记录长度：代码 8 + 40 个 float */
	public static final int RECORD_LENGTH = CodeInfo.LENGTH + FIELD_COUNT * 4;

	// 记录数
	private int size;
	private List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
	private List<float[]> values = new ArrayList<float[]>();

	/**
	 * A payload too short to hold the head and the count leaves size 0 and both lists empty. A
	 * count larger than the records present throws at the first record that does not fit, so no
	 * object with half-filled lists is returned.
	 */
	public AnsFinanceData(byte[] data, int start) throws Exception {
		super(data, start);
		// 跳过16字节的数据头
		int index = start + DataHead.LENGTH;
		if (data == null || data.length < index + 4) {
			return;
		}
		size = ByteArrayUtil.byteArrayToInt(data, index);
		index += 4;
		for (int i = 0; i < size; i++) {
			if (data.length < index + RECORD_LENGTH) {
				throw new Exception("Can't Construct AnsFinanceData record " + i);
			}
			codeInfos.add(new CodeInfo(data, index));
			float[] fields = new float[FIELD_COUNT];
			for (int f = 0; f < FIELD_COUNT; f++) {
				// Field f of a record at index is read at index + 8 + 4f. For example, field 34 of
				// the first record (index = start + 20) is read at start + 164.
				fields[f] = ByteArrayUtil.byteArrayToFloat(data, index + CodeInfo.LENGTH + f * 4);
			}
			values.add(fields);
			index += RECORD_LENGTH;
		}
	}

	/**
	 * The given field of the first record whose code equals code; 0 when no record matches or the field
	 * is outside 0..FIELD_COUNT-1.
	 */
	public float getValue(String code, int field) {
		if (code == null || field < 0 || field >= FIELD_COUNT) {
			return 0;
		}
		for (int i = 0; i < codeInfos.size(); i++) {
			// Linear scan that compares only the text from CodeInfo.getCode(), not the code type,
			// so equal codes from two markets both match and the earlier record wins.
			if (code.equals(codeInfos.get(i).getCode())) {
				return values.get(i)[field];
			}
		}
		return 0;
	}

	public int getSize() {
		return size;
	}

	public List<CodeInfo> getCodeInfos() {
		return codeInfos;
	}
}
