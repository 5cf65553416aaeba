// Stand-in for xUtils' HttpException (stubs/): a failed request, with the HTTP status when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status, or 0 when the request failed before one came back. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
