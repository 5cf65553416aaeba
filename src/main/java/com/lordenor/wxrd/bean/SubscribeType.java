/*
 * Pairs a subscription type's integer id with its display name.
 */
package com.lordenor.wxrd.bean;

public class SubscribeType {
	public int id;
	public String name;

	public SubscribeType() {
	}

	public SubscribeType(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
