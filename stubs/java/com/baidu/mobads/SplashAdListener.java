// Stand-in for Baidu Mobads' SplashAdListener (stubs/): the life of a splash ad.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
