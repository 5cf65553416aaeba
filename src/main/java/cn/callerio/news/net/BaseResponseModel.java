/*
 * Generic envelope that wraps a typed items payload with a success flag, an error code kept as
 * text, and a message.
 */
package cn.callerio.news.net;

/**
 * v6接口统一返回结构
 */
public class BaseResponseModel<T> {
    public boolean success;
    public String error_code;
    public String message;
    public T items;

    public T getItems() {
        return items;
    }
}
