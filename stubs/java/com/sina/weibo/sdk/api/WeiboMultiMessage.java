// Stand-in for the Weibo SDK's WeiboMultiMessage (stubs/): a share of a page card, text and image together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
    public TextObject textObject;
    public ImageObject imageObject;
}
