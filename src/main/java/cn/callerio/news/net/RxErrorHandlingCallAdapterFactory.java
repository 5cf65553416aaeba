/*
 * Wraps Retrofit's RxJava call adapter so that every Observable a service method returns fails
 * with either an unchanged ApiError or a RetrofitException. get asks the stock
 * RxJavaCallAdapterFactory for an adapter and wraps it. adapt delegates the call, then attaches
 * onErrorResumeNext, which maps the throwable through asRetrofitException. When the stock factory
 * cannot handle a return type, get returns null and Retrofit moves on to its next factory.
 */
package cn.callerio.news.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;

/**
 * RxJava调用适配，错误转为ApiError(原样)或RetrofitException
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Stock factory created without a scheduler; all type checks and adaptation are delegated to
     * it.
     */
    private final RxJavaCallAdapterFactory original = RxJavaCallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Unchecked cast so the wrapper can pass a Call<Object> straight through to the delegate.
        CallAdapter<Object, ?> wrapped = (CallAdapter<Object, ?>) original.get(returnType, annotations, retrofit);
        if (wrapped == null) {
            return null;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return wrapped.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object adapted = wrapped.adapt(call);
                // Results that are not an Observable, such as Single or Completable, are returned
                // unwrapped and keep their original errors.
                if (!(adapted instanceof Observable)) {
                    return adapted;
                }
                // The error is replaced, not swallowed: the stream still ends in onError, just
                // with the mapped throwable.
                return ((Observable<?>) adapted).onErrorResumeNext(
                        throwable -> Observable.error(asRetrofitException(throwable, retrofit)));
            }
        };
    }

    static Throwable asRetrofitException(Throwable throwable, Retrofit retrofit) {
        // Errors that are already mapped pass through unchanged, so mapping the same stream twice
        // gives the same result.
        if (throwable instanceof ApiError || throwable instanceof RetrofitException) {
            return throwable;
        }
        if (throwable instanceof HttpException) {
            // The request URL is taken from the raw OkHttp response and passed to httpError
            // together with the response and retrofit.
            retrofit2.Response<?> response = ((HttpException) throwable).response();
            return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
        }
        // IOException covers transport failures such as lost connections and timeouts; any other
        // throwable is reported as unexpected.
        if (throwable instanceof IOException) {
            return RetrofitException.networkError((IOException) throwable);
        }
        return RetrofitException.unexpectedError(throwable);
    }
}
