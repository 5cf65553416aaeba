// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest (stubs/): a multi-item share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    boolean hasContent() {
        return multiMessage != null
                && (multiMessage.mediaObject != null || multiMessage.textObject != null || multiMessage.imageObject != null);
    }
}
