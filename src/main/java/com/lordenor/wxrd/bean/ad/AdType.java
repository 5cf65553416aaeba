/*
 * Int codes 1 to 11 for ad kinds, ranging from splash and feed placements to app wall, red-packet,
 * banner and in-depth article ads. The nested Type annotation is kept only in source and lets lint
 * flag an int outside this set.
 */
package com.lordenor.wxrd.bean.ad;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告类型
 */

public interface AdType {
    /**
     * 启屏广告
     */
    int SPLASH_AD = 1;
    /**
     * 本地首页流广告
     */
    int HOME_LIST = 2;
    /**
     * 本地频道流广告
     */
    int CHANNEL_LIST = 3;
    /**
     * 本地文章内流广告
     */
    int ARTICLE_ITEM = 4;
    /**
     * 本地排行榜广告
     */
    int RANKING_LIST = 5;
    /**
     * 本地历史上topic流广告
     */
    int SPECIAL_LIST = 6;
    /**
     * 百度文章内流广告
     */
    int ARTICLE_BAIDU_ITEM = 7;

    /**
     * 应用请求
     */
    int APP_WALL = 8;
    /**
     * 红包广告
     */
    int REDPACKET_AD = 9;
    /**
     * 横幅广告
     */
    int ARTICLE_BANNER = 10;
    /**
     * 深度文章广告
     */
    int ASPECT_TODAY = 11;

    @IntDef({
            SPLASH_AD,
            HOME_LIST,
            CHANNEL_LIST,
            ARTICLE_ITEM,
            RANKING_LIST,
            SPECIAL_LIST,
            ARTICLE_BAIDU_ITEM,
            APP_WALL,
            REDPACKET_AD,
            ARTICLE_BANNER,
            ASPECT_TODAY
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
