// Stand-in for Baidu Mobads' BaiduNative (stubs/): a feed ad request that finds no ad, so after a
// network-like delay the listener's onNativeFail runs and the app's own fallback takes over.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode error);
    }

    private static final long ANSWER_DELAY_MS = 200;
    private final BaiduNativeNetworkListener listener;

    /**
     * The context and ad place id are ignored here. The real SDK uses the place id to choose which
     * ads to request.
     */
    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED), ANSWER_DELAY_MS);
    }
}
