/*
 * Empty event class with no fields or behaviour beyond construction.
 */
package com.lordenor.wxrd.event;

/**
 * 测试事件
 */
public class Test {

	public Test() {
	}
}
