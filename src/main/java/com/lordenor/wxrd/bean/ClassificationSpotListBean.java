/*
 * Response holder with a String error_code, status fields, a count and ClassificationSpot items.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class ClassificationSpotListBean {
	public String error_code;
	public String message;
	public boolean success;
	public int count;
	public ArrayList<ClassificationSpot> items;
}
