// Stand-in for xUtils' ResponseInfo (stubs/): a finished response's result and status line.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;
    public final String reasonPhrase;
    public final boolean resultFormCache;

    public ResponseInfo(HttpURLConnection response, T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
        int code = 0;
        String reason = null;
        if (response != null) {
            try {
                code = response.getResponseCode();
                reason = response.getResponseMessage();
            } catch (IOException ignored) {
            }
        }
        this.statusCode = code;
        this.reasonPhrase = reason;
    }
}
