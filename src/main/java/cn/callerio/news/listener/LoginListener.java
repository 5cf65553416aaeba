package cn.callerio.news.listener;

public interface LoginListener {

    /**
     * Called with true when the user is already logged in, or with the result once login finishes.
     */
    void onResult(boolean isSuccess);
}
