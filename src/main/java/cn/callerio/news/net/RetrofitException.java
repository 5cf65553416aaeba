package cn.callerio.news.net;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Exception thrown during the network call or the conversion of the response to the
 * local representation.
 *
 **/
public class RetrofitException extends RuntimeException {
    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        String message = App.getAppContext().getResources().getString(R.string.network_error);
        return new RetrofitException(message, null, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        String message = App.getAppContext().getResources().getString(R.string.unexpected_error);
        return new RetrofitException(message, null, null, Kind.UNEXPECTED, exception, null);
    }

    public RetrofitException(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    /**
     * The request URL which produced the error.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Response object containing status code, headers, body, etc.
     */
    public Response getResponse() {
        return response;
    }

    /**
     * The event kind which triggered this error.
     */
    public Kind getKind() {
        return kind;
    }

    /**
     * The Retrofit this request was executed on
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
