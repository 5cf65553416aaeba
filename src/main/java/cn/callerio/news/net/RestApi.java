/*
 * Builds and caches one ApiService from three parts: an OkHttp client with a parameter-adding
 * interceptor and a body logger, a Gson that skips Throwable's own fields, and Retrofit using
 * ApiErrorGsonConverterFactory and RxErrorHandlingCallAdapterFactory. For each request the
 * interceptor takes the shared parameters from getExtraParams and lets the request's own
 * parameters override them. It then drops empty values, adds a token computed over what remains,
 * and writes the result into the URL query for GET or into a new form body for other requests with
 * a body. Multipart bodies skip this step.
 */
package cn.callerio.news.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.EncryptUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class RestApi {

    public static final String BASE_URL = "http://test.newsapp.example/";
    public static final String KEY = "";

    private static final String TAG = "RestApi";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Built on the first getApiService call and reused afterwards; nothing here resets it, so the
     * base URL read at build time stays in effect.
     */
    private static ApiService mApiService;

    public static ApiService getApiService() {
        if (mApiService == null) {
            mApiService = buildRetrofit().create(ApiService.class);
        }
        return mApiService;
    }

    private static Retrofit buildRetrofit() {
        // At BODY level every header and body line reaches interceptorByLogger, which keeps only
        // lines that start with "{".
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(RestApi::interceptorByLogger);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order added, so the logger sees the request after the shared
        // parameters and token are applied. Connect and read each time out after 30 seconds.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(getAddExtrasParamsInterceptor())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Applied to both serialization and deserialization, so ApiError maps only its own JSON
        // fields, and fields of type Field or Method are never touched.
        ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Throwable自身字段(ApiError的父类)不参与解析
                return f.getDeclaringClass() == Throwable.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return (clazz == Field.class || clazz == Method.class);
            }
        };

        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(myExclusionStrategy)
                .addDeserializationExclusionStrategy(myExclusionStrategy)
                .create();

        return new Retrofit.Builder()
                .baseUrl(NetUtils.getBaseUrl() + "/")
                .client(mOkHttpClient)
                .addConverterFactory(ApiErrorGsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();
    }


    /**
     * Lines that start with "{" and parse as JSON are printed with two-space indentation, and
     * those that fail to parse are logged as they are. Every other line, such as headers, is
     * dropped.
     */
    static void interceptorByLogger(String message) {
        try {
            message = message.trim();
            if (message.startsWith("{")) {
                String text2 = new JSONObject(message).toString(2);
                Logcat.tag(TAG).print(text2);
            }
        } catch (JSONException e) {
            Logcat.tag(TAG).log(message);
        }
    }


    /**
     * AddParamsInterceptor
     *
     * @return interceptor
     */
    private static Interceptor getAddExtrasParamsInterceptor() {
        return chain -> {
            Request chainRequest = chain.request();
            RequestBody oldRequestBody = chainRequest.body();
            Buffer oldbuffer = new Buffer();

            Request request = null;
            Charset charset;
            if ("GET".equals(chainRequest.method())) {
                HttpUrl httpUrl = chainRequest.url();
                String urlQuery = httpUrl.encodedQuery();
                HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
                addGetExtraParams(httpBuilder, urlQuery);

                httpUrl = httpBuilder.build();
                Logcat.tag(TAG).log("RestApi get --> url %s", httpUrl);
                request = chainRequest.newBuilder()
                        .url(httpUrl)
                        .build();
            } else if (oldRequestBody != null) {
                // Multipart bodies go out unchanged, so uploads carry neither shared parameters
                // nor a token.
                if (oldRequestBody instanceof MultipartBody) { //文件上传支持
                    request = chainRequest;
                } else {
                    // The body is read as text in its declared charset, or UTF-8 when none is
                    // given, because it must be split into name=value pairs before the new form is
                    // built.
                    oldRequestBody.writeTo(oldbuffer);
                    charset = UTF8;
                    MediaType mediaType = oldRequestBody.contentType();
                    if (mediaType != null) {
                        charset = mediaType.charset(UTF8);
                    }
                    String urlQuery = oldbuffer.readString(charset);
                    FormBody.Builder newFormBody = new FormBody.Builder();
                    addPostExtraParams(newFormBody, urlQuery);
                    RequestBody formBody = newFormBody.build();
                    // post() replaces the body with the rebuilt form, which holds the original
                    // fields, the shared ones and the token; the log line shows the original form
                    // text.
                    request = chainRequest
                            .newBuilder()
                            .post(formBody)
                            .build();
                    Logcat.tag(TAG).log("RestApi post --> url %s form --> %s", chainRequest.url(), urlQuery);
                }
            }
            Response response = chain.proceed(request);
            return response;
        };
    }

    /**
     * addGetExtraParams
     *
     * @param httpBuilder {@link HttpUrl.Builder}
     */
    private static void addGetExtraParams(HttpUrl.Builder httpBuilder, String query) throws IOException {
        // Order matters: shared parameters go in first, then the request's own parameters, which
        // overwrite shared ones with the same key, then addToken, which drops empty values and
        // signs the rest.
        Map<String, String> source = getExtraParams();
        source = addOriginParams(source, query);
        source = addToken(source);
        for (String key : source.keySet()) {
            httpBuilder.addQueryParameter(key, source.get(key));
        }
    }

    private static void addPostExtraParams(FormBody.Builder builder, String query) throws IOException {
        Map<String, String> source = getExtraParams();
        source = addOriginParams(source, query);
        source = addToken(source);
        for (String key : source.keySet()) {
            builder.add(key, source.get(key));
        }
    }

    /**
     * For example, "page=2&type=&id=a%3Db" yields page=2, type="" and id=a=b. A later duplicate
     * key replaces an earlier one, and an empty or null query adds nothing.
     */
    private static Map<String, String> addOriginParams(Map<String, String> source, String query) throws IOException {
        if (!TextUtils.isEmpty(query)) {
            String[] paramsArr = query.split("&");
            for (String param : paramsArr) {
                // 参数值可能为空，如 "key="; 先拆分再解码，值里编码过的&和=不会拆出参数
                String[] pair = param.split("=", 2);
                source.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return source;
    }

    /**
     * 添加Token
     *
     * @param source 需要添加的map
     * @return 只含非空参数并附带token的新map
     */
    public static Map<String, String> addToken(Map<String, String> source) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = source.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = source.get(key);
            if (!TextUtils.isEmpty(value)) {
                builder.append(key).append("=").append(value);
                map.put(key, value);
            }
        }
        String token = EncryptUtils.md5(builder.toString() + "");
        map.put("token", token);
        return map;
    }

    /**
     * Returns a new TreeMap on each call, so its keys are sorted and addToken signs them in a
     * fixed order. uid, and device_id from preference key 109, are added only when non-empty;
     * request_time is the current Unix time in seconds.
     */
    public static Map<String, String> getExtraParams() {
        Map<String, String> maps = new TreeMap<>();
        Context context = App.getAppContext();
        maps.put("channel", App.getChannel());
        String mUid = App.getUid();
        if (!TextUtils.isEmpty(mUid)) {
            maps.put("uid", mUid);
        }
        String deviceId = PrefernceUtils.getString2(109);
        if (!TextUtils.isEmpty(deviceId)) {
            maps.put("device_id", deviceId);
        }
        maps.put("version_code", String.valueOf(413));
        maps.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
        maps.put("access", NetCheckUtils.getNetworkType(context).name());
        maps.put("app_version", "4.1.3");
        maps.put("device_type", "android");
        maps.put("resolution", App.sWidth + "" + App.sHeight);
        maps.put("os_version", Build.DISPLAY);
        maps.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        maps.put("device_model", Build.MODEL);
        maps.put("device_brand", Build.BRAND);
        maps.put("uuid", DeviceUtils.getImei());
        maps.put("", DeviceUtils.getMacAddress());
        maps.put("openudid", DeviceUtils.getAndroidId());
        maps.put("sim", DeviceUtils.hasSimCard() ? "1" : "2");
        maps.put("carrier", DeviceUtils.getNetworkOperatorName());
        return maps;
    }

    /**
     * Wraps each string value in a RequestBody with no media type and logs each pair; the returned
     * HashMap keeps no key order.
     */
    public static Map<String, RequestBody> getPartMap(Map<String, String> map) {
        Map<String, RequestBody> partMap = new HashMap<>();
        for (String key : map.keySet()) {
            String value = map.get(key);
            Log.d(TAG, "key=" + key + "value=" + value);
            partMap.put(key, RequestBody.create(null, value));
        }
        return partMap;
    }
}
