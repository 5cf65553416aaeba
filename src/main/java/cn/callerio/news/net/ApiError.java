/*
 * Carries a server-side failure as an unchecked exception. success starts as true, so isError
 * stays false until success is set to false; getMessage returns the server's message instead of
 * the exception's own.
 */
package cn.callerio.news.net;

/**
 * 接口返回success为false时由ApiErrorGsonConverterFactory抛出
 */
public class ApiError extends RuntimeException {
    private boolean success = true;
    private int error_code;
    private String message;

    public boolean isError() {
        return !success;
    }

    public int getCode() {
        return error_code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
