/*
 * Joins every Set-Cookie header of each response into one string and stores it under "c_value"
 * through SP2Util, then returns the response unchanged.
 */
package com.lordenor.wxrd.rxhttp.impl;

import android.text.TextUtils;

import cn.callerio.news.utils.SP2Util;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;
import com.solvatia.core.control.logcat.Logcat;

import java.io.IOException;

public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        //这里获取请求返回的cookie
        if (originalResponse != null && !originalResponse.headers("Set-Cookie").isEmpty()) {

            StringBuilder sb = new StringBuilder();
            // Each header is followed by "|", so "a=1" and "b=2" become "a=1|b=2|".
            for (String header : originalResponse.headers("Set-Cookie")) {
                sb.append(header);
                sb.append("|");
            }
            String cookies = sb.toString();
            Logcat.e("cookies----> received");
            if (!TextUtils.isEmpty(cookies)) {
                SP2Util.putString("c_value", cookies);
            }

        }
        return originalResponse;
    }

}
