/*
 * Network settings for one named entry: host and port lists, single host, path, protocol, timeout,
 * token and mode flags. Retry, caching and the secure flag default to on, and logging to off.
 */
package com.solvatia.core.control.preference.config;

public class NetConfig implements Config {


    // 名称
    public String name;
    // token
    public String token;
    // host域名列表
    public String[] hosts;
    // path
    public String path;
    // port端口号列表
    public String[] ports;
    // host域名
    public String host;
    // 设置超时时间
    public int timeout;
    // 协议
    public String protocol;
    // 运行环境
    public boolean online;
    // 是否调试
    public boolean debug;

    public boolean retryEnabled = true;
    public boolean cacheEnabled = true;
    public boolean secure = true;
    public boolean logging = false;


}
