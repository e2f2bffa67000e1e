/*
 * Holds one quote entry: a CodeInfo parsed from the given bytes and a map from field ID to
 * YRFieldItem that the caller fills afterwards. The typed getters look up a field through getField
 * and return its value, falling back to null or 0 when the field is absent.
 */
package com.selrobex.sdk.message.entity;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * 一个请求相关的数据实体，包括codeInfo，HashMap<Integer,YRFieldItem> 
 * 值(字符串、数字)由类去解析 
 */
public class YRHQColItem {
	private CodeInfo codeInfo;
	private HashMap<Integer,YRFieldItem> fieldHashMap;
	
	 
	 
	/**
	 * Only the CodeInfo is read from bytes; the field map starts empty.
	 */
	public YRHQColItem(byte[] bytes, int offset) {
		this.codeInfo = new CodeInfo(bytes, offset);
		this.fieldHashMap = new HashMap<Integer, YRFieldItem>();
	}
	
	/**
	 * @return the fieldHashMap
	 */
	public HashMap<Integer, YRFieldItem> getFieldHashMap() {
		return fieldHashMap;
	}

	/**
	 * @param fieldHashMap the fieldHashMap to set
	 */
	public void setFieldHashMap(HashMap<Integer, YRFieldItem> fieldHashMap) {
		this.fieldHashMap = fieldHashMap;
	}

	/**
	 * @return the codeInfo
	 */
	public CodeInfo getCodeInfo() {
		return this.codeInfo;
	}

	/**
	 * @param codeInfo the codeInfo to set
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	/**
	 * 取字段
	 * @param fieldID
	 */
	public YRFieldItem getField(int fieldID){
		// A map set to null through setFieldHashMap is treated like an empty one.
		if(this.fieldHashMap == null)
			return null;
		if(this.fieldHashMap.containsKey(fieldID))
			return this.fieldHashMap.get(fieldID);
		else
			return null;
	}
	
	/**
	 * 取字符串
	 * @param fieldID
	 */
	public String getStringData(int fieldID){
		YRFieldItem field = getField(fieldID);
		if(field != null)
			return field.getString();
		return null;
	}
	
	/**
	 * 按指定字符集取字符串
	 * @param fieldID
	 * @param charset
	 */
	public String getStringData(int fieldID,Charset charset){
		YRFieldItem field = getField(fieldID);
		if(field != null)
			return field.getString(charset);
		return null;
	}
	
	
	/**
	 * Returns 0 for a missing field, so a caller cannot tell absence from a stored zero; getInt32
	 * and getShort behave the same way.
	 */
	public long getInt64(int fieldID){
		YRFieldItem field = getField(fieldID);
		if(field != null)
			return field.getInt64();
		return 0;
	}
	
	
	public int getInt32(int fieldID){
		YRFieldItem field = getField(fieldID);
		if(field != null)
			return field.getInt32();
		return 0;
	}
	
	public short getShort(int fieldID){
		YRFieldItem field = getField(fieldID);
		if(field != null)
			return field.getShort();
		return 0;
	}
	
	
	
}
