// Stand-in for Baidu Mobads' NativeErrorCode (stubs/): why a feed ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
