/*
 * Lower-case string names for HTTP GET and POST. A source-only annotation restricts a String to
 * these two values.
 */
package com.lordenor.wxrd.bean.error;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络请求方式
 */

public interface NetMethod {
    /**
     * get请求
     */
    String GET = "get";
    /**
     * post请求
     */
    String POST = "post";

    @StringDef({
            GET,
            POST
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Method {
    }
}
