/*
 * Response listener for the dislike request that ignores both the success and the failure
 * callback.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;

class HotArticleListByAdapterFragment$1$1 implements HttpManager.ResponseListener {
    
    @Override
    public void onSuccess2(boolean isSuccess, int tag, String url) {

    }

    @Override
    public void onFail(boolean isSuccess, Exception e) {

    }
}
