/*
 * Process-wide event bus that keeps the most recent event and replays it to each new subscriber.
 * Callers get the one instance through getInstance, push any object with post, and subscribe by
 * class with observeEvent.
 */
package com.lordenor.wxrd.util;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxStickyBus {
    private static volatile RxStickyBus instance;


    /**
     * BehaviorSubject replays only the latest event of any type, and the serializing wrapper lets
     * post be called from several threads; after posting an Integer and then a String, a new
     * Integer observer sees no replay.
     */
    private final Subject subject = new SerializedSubject<>(BehaviorSubject.create());

    /**
     * Lazily creates the instance under the class lock and re-reads it there, so concurrent first
     * calls share one bus; volatile makes the published instance visible to other threads.
     */
    public static RxStickyBus getInstance() {
        RxStickyBus rxBus = instance;
        if (rxBus == null) {
            synchronized (RxStickyBus.class) {
                rxBus = instance;
                if (instance == null) {
                    rxBus = new RxStickyBus();
                    instance = rxBus;
                }
            }
        }
        return rxBus;
    }

    /**
     * 发布消息
     */
    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * 观察者 再指定消息
     */
    public <T> Observable<T> observeEvent(Class<T> eventType) {
        // ofType filters and casts, so an observer only receives events that are instances of
        // eventType, including the replayed latest one when it matches.
        return subject.ofType(eventType);
    }
}
