package cn.callerio.news.net;

public class RESTResult<T> {
    public boolean success;
    public String error_code;
    public String message;
    public T items;
}
