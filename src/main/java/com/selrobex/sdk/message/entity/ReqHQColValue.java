/*
 * Encodes a request for selected quote columns across a set of codes. The layout is a count of
 * non-zero column ids, then those ids, then the code count with two padding bytes, then each code
 * request's own bytes. getLength and toByteArray both skip zero entries in the column array, so a
 * zero marks an unused slot.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.util.ArrayList;

public class ReqHQColValue implements IQuoteRequest {
    public static final int LENGTH = 8;
    /**
     * toByteArray overwrites this with the number of non-zero column ids, so a value set earlier
     * is not what gets encoded.
     */
    private int count;

    public static final int MAX_HQCOL_COUNT = 8;

    /**
     * 字段列表
     */
    private int mColList[];

    /**
     * 请求码表数量
     */
    private short codeSize;

    private short reserved;

    private ArrayList<IQuoteRequest> codeDatas = null;

    public ReqHQColValue() {
        mColList = new int[MAX_HQCOL_COUNT];
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * idx must lie within the current column array, otherwise an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public void setFiled(int idx, int value) {
        mColList[idx] = value;
    }

    public void setColList(int[] list) {
        // An array longer than MAX_HQCOL_COUNT is ignored and the previous list is kept; a null
        // list throws NullPointerException.
        if (list.length > MAX_HQCOL_COUNT)
            return;

        mColList = list;
    }

    public short getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(short codeSize) {
        this.codeSize = codeSize;
    }

    public void setCodeDatas(ArrayList<IQuoteRequest> codes) {
        codeDatas = codes;
        // A null list leaves codeSize at its previous value.
        if (codeDatas != null) {
            codeSize = (short) codeDatas.size();
        }
    }

    @Override
    public byte[] toByteArray() throws Exception {
        byte[] tempByte = new byte[getLength()];
        // Column ids start at offset 4, after the count slot that is filled once the loop has
        // counted them; for {5, 0, 7} the ids go to offsets 4 and 8, count becomes 2 and codeSize
        // lands at 12.
        int idx = 4;
        count = 0;
        for (int value : mColList) {
            if (value != 0) {
                System.arraycopy(ByteArrayUtil.intToByteArray(value), 0, tempByte, idx, 4);
                idx += 4;
                count++;
            }
        }
        System.arraycopy(ByteArrayUtil.intToByteArray(count), 0, tempByte, 0, 4);
        System.arraycopy(ByteArrayUtil.shortToByteArray(codeSize), 0, tempByte, idx, 2);
        idx += 2;
        // Skips the two bytes after codeSize; they stay zero because reserved is never written.
        idx += 2;

        if (codeDatas != null && codeDatas.size() > 0) {

            for (IQuoteRequest item : codeDatas) {
                if (item != null) {
                    System.arraycopy(item.toByteArray(), 0, tempByte, idx, item.getLength());
                    idx += item.getLength();
                }
            }
        }
        return tempByte;
    }

    @Override
    public void check() throws Exception {

    }

    @Override
    public int getLength() {
        // The base of 8 covers the count int, codeSize and the two padding bytes.
        int temp = LENGTH;
        for (int value : mColList) {
            if (value != 0) {
                temp += 4;
            }
        }
        if (codeDatas != null) {
            for (int i = 0; i < codeDatas.size(); i++) {
                temp += codeDatas.get(i).getLength();
            }
        }
        return temp;
    }

}
