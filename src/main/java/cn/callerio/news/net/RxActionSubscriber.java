/*
 * Adapts optional lambdas to an RxJava Subscriber. onNext passes each value to the given action,
 * or drops it when there is none. onError passes the failure to the error action, or logs it.
 * Completion does nothing.
 */
package cn.callerio.news.net;

import com.solvatia.core.control.logcat.Logcat;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 以Action回调结果的Subscriber，未给出onError时只记录日志
 */
public class RxActionSubscriber<T> extends Subscriber<T> {
    private final Action1<T> onNext;
    private final Action1<Throwable> onError;

    public RxActionSubscriber() {
        this(null, null);
    }

    public RxActionSubscriber(Action1<T> onNext) {
        this(onNext, null);
    }

    public RxActionSubscriber(Action1<T> onNext, Action1<Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // With no error action the failure is only logged, and because onError is overridden
        // RxJava never raises OnErrorNotImplementedException for these subscribers.
        if (onError != null) {
            onError.call(e);
        } else {
            Logcat.error(e, "RxActionSubscriber");
        }
    }

    @Override
    public void onNext(T t) {
        if (onNext != null) {
            onNext.call(t);
        }
    }
}
