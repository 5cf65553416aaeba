/*
 * Int codes 1 to 7 that classify failures: no network, JSON error, timeout, server error, app
 * error, failed action, and a log upload. A source-only annotation restricts an int to these
 * codes.
 */
package com.lordenor.wxrd.bean.error;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 错误信息类型
 */

public interface ErrorType {
    /**
     * 无网络连接
     */
    int NO_NETWORK = 1;
    /**
     * Code 2 marks a JSON error, and it is part of the annotation list below.
     */
    int JSON_ERROR = 2;
    /**
     * 超时
     */
    int TIME_OUT = 3;
    /**
     * 服务器返回异常
     */
    int SERVER_ERROR = 4;
    /**
     * 本程序出现其他问题
     */
    int APP_ERROR = 5;
    /**
     * 操作失败
     */
    int ACTION_ERROR = 6;
    /**
     * 上传Log
     */
    int LOG = 7;

    @IntDef({
            NO_NETWORK,
            JSON_ERROR,
            TIME_OUT,
            SERVER_ERROR,
            APP_ERROR,
            ACTION_ERROR,
            LOG
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
