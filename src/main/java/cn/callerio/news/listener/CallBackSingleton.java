/*
 * Holds one process-wide, one-shot CallBackParamListener. The last setCallback wins, and
 * notifyResult delivers a boxed Boolean and then forgets the callback, so a second notify does
 * nothing.
 */
package cn.callerio.news.listener;

public class CallBackSingleton {

     // 屏蔽外部调用，create
    private CallBackSingleton(){}

    private static CallBackSingleton instance = new CallBackSingleton();
    private CallBackParamListener callback;

    public static CallBackSingleton getInstance() {
        return instance;
    }

    public void callbackSuccess() {
        notifyResult(true);
    }


    /**
     * The field is cleared after the call, so a callback set from inside onCallback is dropped as
     * well.
     */
    public void notifyResult(boolean result) {
        if (callback != null) {
            callback.onCallback(result);
            this.callback = null;
        }
    }

    public void setCallback(CallBackParamListener callback) {
        this.callback = callback;
    }

    public void clearCallback(){
        this.callback = null;
    }
}
