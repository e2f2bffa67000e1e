/*
 * Decodes one market event record from a byte buffer at a given offset. The record holds an event
 * id, a time, the security's CodeInfo, four single-byte fields for direction, value count and
 * scales, and two 32-bit values. Fields are read in wire order, and each setter simply replaces a
 * value, so an instance can also be edited after parsing. toString lists every field.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;

public class MarketEvent {
     private short      eventId; /* 事件代码*/
     /**
      * Kept for the 2-byte alignment slot after eventId. The constructor skips those bytes without
      * reading them, so this stays 0 unless setReserved is called.
      */
     private short      reserved; /* 对齐保留字*/
     private int        time; /* 时间 */
     private CodeInfo   codeInfo; /*证券信息代码和编码*/
     private byte       direction; /* 方向*/
     private byte       valueCount; /* value的个数*/
     private byte       value1Scale; /* 与value1匹配的倍数*/
     private byte       value2Scale; /* 与value2匹配的倍数*/
     private int        value1; /* 事件发生时价格*/
     private int        value2; /* 事件发生时数值*/

    public MarketEvent(byte[] data, int position) {
        eventId = ByteArrayTool.byteArrayToShort(data, position);
        // Advances 4 bytes: 2 for eventId and 2 for the unread reserved slot.
        position += 4;
        time        =ByteArrayTool.byteArrayToInt(data,position) ;position+=4;
        codeInfo = new CodeInfo(data,position);
        position += CodeInfo.LENGTH;
        // The four one-byte fields are read as signed Java bytes, so raw values above 127 come
        // back negative.
        direction=data[position++];
        valueCount=data[position++];
        value1Scale=data[position++];
        value2Scale=data[position++];
        value1= ByteArrayTool.byteArrayToInt(data,position);position+=4;
        value2= ByteArrayTool.byteArrayToInt(data,position);
    }

    /**
     * The fixed size is 2 + 2 + 4 header bytes, plus CodeInfo.LENGTH, plus 4 single bytes, plus
     * two 4-byte values. The total of 28 holds only while CodeInfo.LENGTH is 8, so any change
     * there must be mirrored here.
     */
    public int  getLength(){
        return 28;
    }

    public short getEventId() {
        return eventId;
    }

    public void setEventId(short eventId) {
        this.eventId = eventId;
    }

    public short getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public byte getValueCount() {
        return valueCount;
    }

    public void setValueCount(byte valueCount) {
        this.valueCount = valueCount;
    }

    public byte getValue1Scale() {
        return value1Scale;
    }

    public void setValue1Scale(byte value1Scale) {
        this.value1Scale = value1Scale;
    }

    public byte getValue2Scale() {
        return value2Scale;
    }

    public void setValue2Scale(byte value2Scale) {
        this.value2Scale = value2Scale;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    @Override
    public String toString() {
        return "MarketEvent{" +
                "eventId=" + eventId +
                ", reserved=" + reserved +
                ", time=" + time +
                ", codeInfo=" + codeInfo +
                ", direction=" + direction +
                ", valueCount=" + valueCount +
                ", value1Scale=" + value1Scale +
                ", value2Scale=" + value2Scale +
                ", value1=" + value1 +
                ", value2=" + value2 +
                '}';
    }
}
