/*
 * Wraps the raw bytes of one field, copied out of a larger buffer, and decodes them as a short,
 * int, long or string on demand. The numeric getters decode only when the stored length equals the
 * type's width and return 0 otherwise. sortPrecision is set separately and only signals through
 * isNeedCalc whether the value needs a calculation.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.utils.ByteArrayUtil;

import java.nio.charset.Charset;

/**
 * 压缩字段数据。
 */
public class YRFieldItem {
	private byte[] data; // 字段数据
	private int length; // 数据长度
	private short sortPrecision; // 字段 精度   计算次数

	/**
	 * Copies length bytes starting at index, so the source array must hold index + length bytes.
	 */
	public YRFieldItem(byte[] data, int index, int length) {
		this.length = length;
		this.data = new byte[length];
		System.arraycopy(data, index, this.data, 0, length);
	}
	
	/**
	 * Example: with length 4, getInt32 decodes while getShort and getInt64 return 0.
	 */
	private boolean isExist(int n){
		if(this.data==null || n != length){
			return false;
		}
		return true;
	}
	
	public short getSortPrecision() {
		return sortPrecision;
	}

	public void setSortPrecision(short sortPrecision) {
		this.sortPrecision = sortPrecision;
	}
	
	public boolean isNeedCalc() {
		// Any nonzero precision marks the field as needing calculation.
		if(this.sortPrecision == 0) {
			return false;
		} else {
			return true;
		}
	}
		
	public int getLength() {
		return length;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getInt32(){
		if(!isExist(4)){
			return 0;
		}
		return ByteArrayUtil.byteArrayToInt(data, 0);
	}
	
	public short getShort(){
		if(!isExist(2)){
			return 0;
		}
		return ByteArrayUtil.byteArrayToShort(data, 0);
	}
	
	public long getInt64(){
		if(!isExist(8)){
			return 0;
		}
		return ByteArrayTool.byteArrayToLong(data, 0);
	}
	
	/**
	 * Decodes with the platform default charset and returns null when there are no bytes.
	 */
	public String getString(){
		String tmp = null;
		if(this.data != null){
			tmp = new String(data,0,length);
		}
		return tmp;
	}

	public String getString(Charset charset){
		String tmp = null;
		if(this.data != null){
			tmp = new String(data,0,length,charset);
		}
		return tmp;
	}
}
