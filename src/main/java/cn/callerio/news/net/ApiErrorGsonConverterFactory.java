/*
 * Wraps another converter factory (create() wraps GsonConverterFactory) so that each response body
 * is first parsed as ApiError and thrown when it reports an error; otherwise the body is converted
 * to the declared type. Request bodies go straight to the wrapped factory. For each response the
 * body is read once into a string, and two fresh bodies with the original content type are built
 * from it, one for each converter.
 */
package cn.callerio.news.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 提取ApiError处理， 使RxErrorHandlingCallAdapterFactory可以正常抛出ApiError
 */
public class ApiErrorGsonConverterFactory extends Converter.Factory {

    private final Converter.Factory mDelegateFactory;

    public ApiErrorGsonConverterFactory(Converter.Factory delegateFactory) {
        this.mDelegateFactory = delegateFactory;
    }

    public static ApiErrorGsonConverterFactory create(Gson gson) {
        return new ApiErrorGsonConverterFactory(GsonConverterFactory.create(gson));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return mDelegateFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations,
                                                            final Retrofit retrofit) {
        /**
         * 提取ApiError
         */
        final Converter errorConverter = mDelegateFactory.responseBodyConverter(ApiError.class, annotations, retrofit);
        /**
         * 使用Retrofit已有的Converter
         */
        final Converter delegateConverter = mDelegateFactory.responseBodyConverter(type, annotations, retrofit);

        /**
         * 响应体只能读取一次，读出后为两个Converter分别重新创建
         */
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {

                // The content type is taken before string() consumes and closes the body, because
                // both rebuilt bodies need it to carry the same text.
                MediaType contentType = value.contentType();
                String json = value.string();
                Object result = null;

                try {
                    // Any parse failure is printed and ignored, which leaves result null so the
                    // body still reaches the normal converter.
                    result = errorConverter.convert(ResponseBody.create(contentType, json));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null && result instanceof ApiError) {
                    // An ApiError that parses but whose isError() is false is not thrown, and the
                    // body is converted normally.
                    if (((ApiError) result).isError()) {
                        throw (ApiError) result;
                    }
                }
                return delegateConverter.convert(ResponseBody.create(contentType, json));
            }
        };
    }
}
