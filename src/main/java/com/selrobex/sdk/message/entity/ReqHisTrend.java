/*
 * Encodes a request for one code's historical intraday trend on a given date as a fixed 12-byte
 * block. The CodeInfo bytes come first, then the date as an int at offset 8. Encoding runs check,
 * which requires a CodeInfo to be present.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

/**
 * Description：请求历史分时数据
 */
public class ReqHisTrend implements IQuoteRequest {
    /**
     * 带请求的码表
     */
    private CodeInfo codeInfo;

    /**
     * 请求日期
     */
    private int requestDate;

    public ReqHisTrend(){}

    /**
     * Accepts only a CodeInfo instance and keeps it as the code; any other request type, and also
     * null, raises a plain Exception.
     */
    public ReqHisTrend(IQuoteRequest request) throws Exception {
        if (request instanceof  CodeInfo)
        {
            codeInfo = (CodeInfo) request;
        }else{
           throw new Exception("Type conversion exception");
        }
    }

    /**
     * @return codeInfo
     */
    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    /**
     * @param codeInfo
     */
    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    /**
     * @return requestDate
     */
    public int getRequestDate() {
        return requestDate;
    }

    /**
     * @param requestDate
     */
    public void setRequestDate(int requestDate) {
        this.requestDate = requestDate;
    }

    /**
     * 转换为byte数组
     *
     * @return
     */
    @Override
    public byte[] toByteArray() {
        check();
        byte[] tempByte = new byte[12];
        // The date is placed at the fixed offset 8 rather than after CodeInfo.LENGTH, so the
        // CodeInfo length and the 12-byte total must agree.
        System.arraycopy(this.codeInfo.toByteArray(), 0, tempByte, 0, CodeInfo.LENGTH);
        System.arraycopy(ByteArrayUtil.intToByteArray(this.requestDate), 0, tempByte, 8, 4);
        return tempByte;
    }

    @Override
    public int getLength() {
        return 12;
    }

    /**
     * 校验参数
     */
    @Override
    public void check() {
        if (this.codeInfo == null) {
            throw new NullPointerException("CodeInfo not initialized");
        }
    }
}
