package com.lordenor.wxrd.rxhttp;

import rx.functions.Action1;

public abstract class ErrorAction implements Action1<Throwable> {
    private HttpException exception;

    @Override
    public void call(Throwable throwable) {
        // Only an HttpException reaches the abstract callback. Any other Throwable is ignored
        // without a callback.
        if (throwable instanceof HttpException) {
            exception = (HttpException) throwable;
            call(noNetwork(), exception);
        }
    }

    /**
     * Reads the exception stored by call(Throwable), so it is only meaningful inside that
     * callback.
     */
    public boolean noNetwork() {
        return HttpException.NO_NET_WORK == exception.code;
    }

    public abstract void call(boolean noNetwork, HttpException e);
}
