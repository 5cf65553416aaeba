/*
 * Two consecutive integer error codes exposed as static constants.
 */
package com.lordenor.wxrd.model;

public class ErrorCode {
	public final static int errorCodeFirst = 200319;

	public final static int errorCodeSecond = 200320;
}
