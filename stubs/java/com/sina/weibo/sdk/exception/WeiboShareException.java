// Stand-in for the Weibo SDK's WeiboShareException (stubs/): a share that could not be sent.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
    public WeiboShareException(String message) {
        super(message);
    }
}
