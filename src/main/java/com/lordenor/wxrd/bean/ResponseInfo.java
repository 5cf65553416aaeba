/*
 * Basic response envelope: a success flag, an int error code and a message.
 */
package com.lordenor.wxrd.bean;

public class ResponseInfo {
    public boolean success;
    public int error_code;
    public String message;
}
