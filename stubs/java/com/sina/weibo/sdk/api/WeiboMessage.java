// Stand-in for the Weibo SDK's WeiboMessage (stubs/): a single-item share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
