/*
 * Holds supplementary per-security quote values that callers fill through setters and read back;
 * nothing here parses bytes. equals and hashCode rest on the code alone, so two instances with the
 * same code count as one entry in hash-based collections.
 */
package com.selrobex.sdk.message.entity;

import androidx.annotation.Nullable;

public class RealTimeComplement {
      private float upPrice; //涨停价
      private float preClose; //昨收盘价格
      private float downPrice;//跌停价
      private String mCodeName;
      private String mCodeType;
      private String mCode;
    private double mfLtag; //最小变动价格
    private long ml5DayVol; //5日均量
    private String mCode2; //一码通代码

      private String blockName; //所属板块中文名

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public double getMfLtag() {
        return mfLtag;
    }

    public void setMfLtag(double mfLtag) {
        this.mfLtag = mfLtag;
    }

    public long getMl5DayVol() {
        return ml5DayVol;
    }

    public void setMl5DayVol(long ml5DayVol) {
        this.ml5DayVol = ml5DayVol;
    }

    public String getmCode2() {
        return mCode2;
    }

    public void setmCode2(String mCode2) {
        this.mCode2 = mCode2;
    }

    /**
     * Returns the value stored by setmCode, which is the only way to set it.
     */
    public  String getCode(){
        return mCode;
    }

    public float getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(float upPrice) {
        this.upPrice = upPrice;
    }

    public float getPreClose() {
        return preClose;
    }

    public void setPreClose(float preClose) {
        this.preClose = preClose;
    }

    public float getDownPrice() {
        return downPrice;
    }

    public void setDownPrice(float downPrice) {
        this.downPrice = downPrice;
    }

    public String getCodeName() {
        return mCodeName;
    }

    public void setmCodeName(String codeName) {
        this.mCodeName = codeName;
    }

    public String getCodeType() {
        return mCodeType;
    }

    public void setmCodeType(String codeType) {
        this.mCodeType = codeType;
    }

    public void setmCode(String code) {
        this.mCode = code;
    }

    /**
     * Returns true when the other object is a RealTimeComplement with an equal code. Otherwise it
     * falls back to Object's identity check, so instances with different codes are equal only when
     * they are the same object.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj != null){
            if(obj instanceof RealTimeComplement){
                if(mCode.equals(((RealTimeComplement) obj).mCode)){
                    return true;
                }
            }
        }
        return super.equals(obj);
    }

    /**
     * Matches equals: instances with equal codes give the same hash, and a null code hashes to 0.
     */
    @Override
    public int hashCode() {
        return mCode == null ? 0 : mCode.hashCode();
    }
}
