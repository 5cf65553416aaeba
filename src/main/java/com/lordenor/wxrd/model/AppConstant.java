/*
 * Constants shared across the app: nine string keys, a seconds-to-milliseconds factor and ten
 * consecutive integer option codes from 1 to 10.
 */
package com.lordenor.wxrd.model;

public interface AppConstant {

	String appKey1 = "YOUR_APP_KEY_1";

	public static final String appKey2 = "YOUR_APP_KEY_2";

	public static final String appKey3 = "YOUR_APP_KEY_3";

	public static final String appKey4 = "YOUR_APP_KEY_4";

	public static final String appKey5 = "YOUR_APP_KEY_5";

	public static final String appKey6 = "YOUR_APP_KEY_6";
	
	public static final String appKey7 = "YOUR_APP_KEY_7"; 

	public static final String appKey8 = "YOUR_APP_KEY_8"; 

	public static final String appKey9 = "YOUR_APP_KEY_9";

	/**
	 * Milliseconds per second, so multiplying a count of seconds by this gives milliseconds.
	 */
	public static final long timeUnitMillis = 1000;
	/**
	 * These are plain sequential codes, not bit flags: 0x03 equals 0x01 | 0x02, so the codes
	 * cannot be combined with OR and still be told apart.
	 */
	public static final int optionOne = 0x01;
	public static final int optionTwo = 0x02;
	public static final int optionThree = 0x03;
	public static final int optionFour = 0x04;
	public static final int optionFive = 0x05;
	public static final int optionSix = 0x06;
	public static final int optionSeven = 0x07;
	public static final int optionEight = 0x08;
	public static final int optionNine = 0x09;
	public static final int optionTen = 0x0A;
	
}
