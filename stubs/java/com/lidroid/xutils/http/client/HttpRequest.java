// Stand-in for xUtils' HttpRequest (stubs/): only its HttpMethod names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    /**
     * Only GET and POST exist here, while xUtils' HttpMethod also has PUT, DELETE, HEAD and other
     * methods.
     */
    public enum HttpMethod {
        GET, POST
    }
}
