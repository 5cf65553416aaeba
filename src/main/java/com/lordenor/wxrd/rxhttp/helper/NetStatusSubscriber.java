/*
 * Connects an RxJava subscription to a status handler and a result listener. On construction it
 * registers itself with the handler, so the handler can call back onRefresh and onCancel.
 * Lifecycle events become handler messages: show progress on start, dismiss it on completion or
 * error, and post empty or no-network states tagged with isRefresh. Items and errors go on to the
 * listener, and either collaborator may be null.
 */
package com.lordenor.wxrd.rxhttp.helper;

import android.os.Message;

import com.lordenor.wxrd.rxhttp.HttpException;
import com.solvatia.core.control.logcat.Logcat;

import rx.Subscriber;

public class NetStatusSubscriber<T> extends Subscriber<T> implements NetStatusHandlerListener {
    private static final String TAG = "RxNet" + "-NetStatusSubscriber";
    private NetStatusSubscriberListener<T> mNetStatusSubscriberListener;

    private NetStatusHandler mNetStateHandler;
    private boolean isRefresh;//是否需要刷新

    public NetStatusSubscriber(NetStatusSubscriberListener<T> subscriberListener, NetStatusHandler mNetStateHandler,
                               boolean isRefresh) {
        this.mNetStatusSubscriberListener = subscriberListener;

        this.isRefresh = isRefresh;

        this.mNetStateHandler = mNetStateHandler;
        if (this.mNetStateHandler != null) {
            this.mNetStateHandler.setNetStatusHandlerListener(this);
        }
    }

    private void showProgress() {
        if (mNetStateHandler != null) {
            mNetStateHandler.obtainMessage(NetStatusHandler.SHOW_PROGRESS).sendToTarget();
        }
    }

    private void dismissProgress() {
        if (mNetStateHandler != null) {
            mNetStateHandler.obtainMessage(NetStatusHandler.DISMISS_PROGRESS).sendToTarget();
        }
    }

    private void dateEmpty() {
        if (mNetStateHandler != null) {
            Message msg = mNetStateHandler.obtainMessage(NetStatusHandler.EMPTY);
            // isRefresh is boxed to a Boolean, so the handler can tell a refresh load apart from
            // other loads.
            msg.obj = isRefresh;
            msg.sendToTarget();
        }
    }

    private void noNetwork() {
        if (mNetStateHandler != null) {
            Message msg = mNetStateHandler.obtainMessage(NetStatusHandler.NO_NETWORK);
            msg.obj = isRefresh;
            msg.sendToTarget();
        }
    }

    @Override
    public void onStart() {
        // Progress is shown only for refresh loads, but the dismiss message is still posted on
        // every completion or error.
        if (isRefresh) showProgress();
        Logcat.tag(TAG).debug("onStart()", new Object[0]);
    }

    @Override
    public void onCompleted() {
        dismissProgress();
        Logcat.tag(TAG).debug("onCompleted()", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        Logcat.tag(TAG).debug("onError()", new Object[0]);
        dismissProgress();
        // With no listener, an error only posts the dismiss, because the status messages are sent
        // inside this check.
        if (mNetStatusSubscriberListener != null) {
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException)e;
                // Codes 4 and 5 post EMPTY, and -1 posts NO_NETWORK, so code -1 queues NO_NETWORK
                // and then calls listener.onError. Other codes post no status message, but the
                // listener still receives the same exception.
                switch (httpException.code) {
                    case 4:
                    case 5:
                        dateEmpty();
                        break;
                    case -1:
                        noNetwork();
                        break;
                    default:
                        break;
                }
                mNetStatusSubscriberListener.onError(httpException);
            } else {
                // Any other failure, such as a parse or runtime error, is handed on as an internal one.
                mNetStatusSubscriberListener.onError(new HttpException(e.getMessage(), "INTERNAL_FAIL", HttpException.INTERNAL_FAIL));
            }
        }

    }

    @Override
    public void onNext(T t) {
        Logcat.tag(TAG).debug("onNext()", new Object[0]);
        if (mNetStatusSubscriberListener != null) {
            mNetStatusSubscriberListener.onNext(t);
        }
    }

    @Override
    public void onRefresh() {
        Logcat.tag(TAG).debug("onRefresh()", new Object[0]);
        if (mNetStatusSubscriberListener != null) {
            mNetStatusSubscriberListener.onRefresh();
        }
    }

    @Override
    public void onCancel() {
        Logcat.tag(TAG).debug("onCancel()", new Object[0]);
        // This check means repeated cancel callbacks do not unsubscribe again.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

}
