/*
 * Exception carrying a numeric failure category in code, from NO_NET_WORK to DATA_EMPTY. It also
 * carries a message and message code, separate from the detail message passed to Exception.
 */
package com.lordenor.wxrd.rxhttp;

public class HttpException extends Exception {
    //自定义异常代码。 -1-无网络错误 0-从服务器请求数据的失败 1-从服务器数据返回的错误 2-自定义的错误 3-JSON无法解析的列表数据 4-JSON Object项错误 5-JSON列表数据为空
    public static final int NO_NET_WORK = -1, REQUEST_FAIL = 0, RESPONSE_FAIL = 1,
            INTERNAL_FAIL = 2, NO_ITEM = 3, DATA_FAIL = 4, DATA_EMPTY = 5;
    /**
     * -1-无网络错误
     * 0-从服务器请求数据的失败
     * 1-从服务器数据返回的错误
     * 2-自定义的错误
     * 3-JSON无法解析的列表数据
     * 4-JSON Object项错误
     * 5-JSON列表数据为空
     */
    public int code;
    /**
     * Message held apart from getMessage(), which returns the detail message.
     */
    public String message;
    /**
     * Left 0 by the three-argument constructor.
     */
    public int messageCode;

    public HttpException(String detailMessage, String message, int code) {
        super(detailMessage);
        this.message = message;
        this.code = code;
    }

    public HttpException(String detailMessage, String message, int messageCode, int code) {
        super(detailMessage);
        this.messageCode = messageCode;
        this.message = message;
        this.code = code;
    }


}
