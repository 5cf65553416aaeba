// Stand-in for JsBridge's CallBackFunction (stubs/): carries a reply back across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
