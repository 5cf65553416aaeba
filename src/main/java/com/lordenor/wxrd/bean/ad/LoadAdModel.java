/*
 * Int modes 0 to 3 for which ad sources a load includes: none, local only, Baidu only, or both.
 * The both value 3 equals local 1 plus Baidu 2.
 */
package com.lordenor.wxrd.bean.ad;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告加载模式，是否包含百度广告相关接口
 */

public interface LoadAdModel {
    /**
     * 默认、不包含广告
     */
    int NEITHER_CONTAIN_AD = 0;
    /**
     * 只包含本地广告
     */
    int CONTAIN_LOCAL_AD = 1;
    /**
     * 只包含百度广告
     */
    int CONTAIN_BAIDU_AD = 2;
    /**
     * 既包含本地广告也包含百度广告
     */
    int BOTH_AD = 3;

    @IntDef({
            NEITHER_CONTAIN_AD,
            CONTAIN_LOCAL_AD,
            CONTAIN_BAIDU_AD,
            BOTH_AD
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

}
