/*
 * Holds a deserialized code table: column names in fields and one row per code in data, with row
 * values matching fields by position and the row type T chosen by the JSON reader.
 */
package com.selrobex.sdk.message.entity;

import java.util.List;

/**
 * The code table file: the field names once, then one positional row per code.
 * {"fields":["mCode",...],"data":[["600000",...],...]}
 */
public class RealTimeTemplate<T> {
	private List fields;
	private List<T> data;

	public List getFields() {
		return fields;
	}

	public List<T> getData() {
		return data;
	}
}
