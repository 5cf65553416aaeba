/*
 * Int codes for where an ad comes from, local (1) or Baidu (2). A source-retained annotation lets
 * lint limit an int to these two.
 */
package com.lordenor.wxrd.bean.ad;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告平台相关
 */

public interface AdSource {
    /**
     * 本地
     */
    int LOCAL_AD = 1;
    /**
     * 百度
     */
    int BAIDU_AD = 2;

    @IntDef({
            LOCAL_AD,
            BAIDU_AD
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Source {
    }
}
