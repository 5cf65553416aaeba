package com.lordenor.wxrd.bean;

/**
 * Response wrapper with success, error_code and message, plus an int flag.
 */
public class FaveriteBean {

    public String error_code;

    public String message;

    public boolean success;

    public int flag;
}
