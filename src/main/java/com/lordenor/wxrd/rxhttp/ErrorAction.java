package com.lordenor.wxrd.rxhttp;

import rx.functions.Action1;

public abstract class ErrorAction implements Action1<Throwable> {
    private HttpException exception;

    @Override
    public void call(Throwable throwable) {
        // An HttpException reaches the abstract callback as it is; any other Throwable, such as a
        // parse or runtime error, as an internal failure.
        exception = throwable instanceof HttpException ? (HttpException) throwable
                : new HttpException(throwable.getMessage(), "INTERNAL_FAIL", HttpException.INTERNAL_FAIL);
        call(noNetwork(), exception);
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
