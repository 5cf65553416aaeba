/*
 * Maps one config row to ContentValues under the columns key and value, ready for a resolver
 * insert or update.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;

/**
 * config 表的一行: key 对应 value
 */
public class AppConfig {
	public String key;
	public String value;

	public AppConfig(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		return values;
	}
}
