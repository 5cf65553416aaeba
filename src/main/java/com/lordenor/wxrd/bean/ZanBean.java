/*
 * Extends CommenBean with a String type and a String score.
 */
package com.lordenor.wxrd.bean;

public class ZanBean extends CommenBean {

	public String type;
	public String score;
}
