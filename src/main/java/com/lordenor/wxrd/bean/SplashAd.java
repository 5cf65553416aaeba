/*
 * Holds one splash ad's settings. Per the field comments, display_type picks which fields apply:
 * url serves image and link ads, while pkg, version, download_url and description serve app ads.
 */
package com.lordenor.wxrd.bean;

public class SplashAd {
    /**
     * 图片资源Id
     */
    public int id;

    /**
     * 标题
     */
    public String title;

    /**
     * 需要显示的图片地址（联网加载）
     */
    public String thumb;

    /**
     * 跳转地址；H5或者内部跳转（图片广告，H5广告使用）
     */
    public String url;

    /**
     * app包名；如果是app广告，用作判断app是否安装（app广告使用）
     */
    public String pkg;

    /**
     * 版本号; 如果是app广告，用降级app版本判断（app广告使用）
     */
    public String version;

    /**
     * app下载地址；如果是app广告，用作app安装包地址（app广告使用）
     */
    public String download_url;

    /**
     * 广告文字描述（app广告使用）
     */
    public String description;

    /**
     * 显示类型
     * 1表示图片广告，2表示内部链接广告，3表示外部H5链接广告，4app推荐广告
     */
    public int display_type;

    /**
     * 图片显示类型
     */
    public int image_type;

    /**
     * 图片显示持续时间
     */
    public int display_time;

    /**
     * 是否显示跳过按钮
     */
    public int skip_btn;

    /**
     * 距上次显示开屏广告间隔
     */
    public int display_after;

    /**
     * 广告间隔后距上次离开时间
     */
    public long leave_interval;
}
