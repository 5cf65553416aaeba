/*
 * Bundles everything one HTTP call needs: an action name, a parameter array, two listener types, a
 * target Class and an optional File array. The constructor stores each argument as given. The
 * arrays are therefore shared with the caller rather than copied.
 */
package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.network.HttpManager;

import java.io.File;

public class RequestInfo<T> {

    public String action;
    public Object[] params;
    public HttpManager.ResponseParamsListener listener;
    public HttpManager.ResponseListener responseListener;
    public Class<T> clazz;
    public File[] files;

    public RequestInfo(String action, HttpManager.ResponseParamsListener listener,
                       HttpManager.ResponseListener responseListener, Class<T> clazz, Object[] params,
                       File[] files) {
        this.action = action;
        this.listener = listener;
        this.responseListener = responseListener;
        this.clazz = clazz;
        this.params = params;
        this.files = files;
    }
}
