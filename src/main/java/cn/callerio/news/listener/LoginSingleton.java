/*
 * Holds the single pending LoginListener from the start of a login until its outcome; notifyResult
 * calls the listener once and then clears it.
 */
package cn.callerio.news.listener;

public class LoginSingleton {

    // 屏蔽外部调用，create
    private LoginSingleton(){}

    private static LoginSingleton instance = new LoginSingleton();
    private LoginListener listener;

    public static LoginSingleton getInstance() {
        return instance;
    }

    public void notifySuccess() {
        notifyResult(true);
    }


    public void notifyResult(boolean result) {
        // With no pending listener the result is simply dropped.
        if (listener != null) {
            listener.onResult(result);
            this.listener = null;
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void clearListener(){
        this.listener = null;
    }
}
