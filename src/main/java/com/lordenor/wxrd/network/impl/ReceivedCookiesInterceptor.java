/*
 * Reads every Set-Cookie header from each response this interceptor sees and saves them, joined
 * into one string, under the "c_value" key via SP2Util. The response itself is passed back
 * unchanged.
 */
package com.lordenor.wxrd.network.impl;

import android.text.TextUtils;

import cn.callerio.news.utils.SP2Util;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The network call runs first, so the cookies stored are the ones this request's response
        // set.
        Response originalResponse = chain.proceed(chain.request());
        if (originalResponse != null) {
            if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String header : originalResponse.headers("Set-Cookie")) {
                    stringBuilder.append(header);
                    // Each header is followed by "|", so headers "a=1" and "b=2" become
                    // "a=1|b=2|".
                    stringBuilder.append("|");
                }
                String cookies = stringBuilder.toString();
                if(!TextUtils.isEmpty(cookies)){
                    SP2Util.putString("c_value",cookies);
                }
            }
        }
        return originalResponse;
    }
}
