/*
 * Declares a no-argument callback for code that only needs notifying.
 */
package cn.callerio.news.listener;

public interface CallBackListener {
    void onCallback();
}
