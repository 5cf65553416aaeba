/*
 * Mutable holder of one request's outcome, filled field by field without validation.
 */
package com.lordenor.wxrd.rxhttp;

import java.util.Map;

public class HttpResponse {
    public Throwable e;
    public int code;
    public String result;
    public String message;
    public String itemValue;
    public boolean success, next;
    public Map<String, String> params;
    public int requestCode;
}
