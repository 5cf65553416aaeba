/*
 * Declares a callback that receives a single untyped result object.
 */
package cn.callerio.news.listener;

public interface CallBackParamListener {
    void onCallback(Object object);
}
