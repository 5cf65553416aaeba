// Stand-in for xUtils' ResponseInfo (stubs/): a finished response's result and status code.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    /**
     * resultFormCache is ignored and not kept, unlike xUtils, whose ResponseInfo keeps it as a
     * public field next to the result and status.
     */
    public ResponseInfo(HttpURLConnection response, T result, boolean resultFormCache) {
        this.result = result;
        int code = 0;
        if (response != null) {
            try {
                code = response.getResponseCode();
            } catch (IOException ignored) {
            }
        }
        this.statusCode = code;
    }
}
