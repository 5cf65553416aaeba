/*
 * Transformer for compose(): subscription work runs on the io scheduler and results are delivered
 * on the Android main thread.
 */
package cn.callerio.news.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * io线程请求，主线程回调
 */
public class RxSchedulers {
    public static <T> Observable.Transformer<T, T> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
