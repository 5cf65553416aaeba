// Stand-in for the Weibo SDK's SendMessageToWeiboRequest (stubs/): a single-item share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    boolean hasContent() {
        return message != null && message.mediaObject != null;
    }
}
