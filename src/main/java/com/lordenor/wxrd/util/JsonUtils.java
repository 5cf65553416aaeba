/*
 * Converts JSON through one shared Gson instance. Object parsers return null on empty or
 * unparsable input and list parsers return an empty list, logging failures through Loger instead
 * of throwing. The many alias names delegate to fromJson or toList. The callback variants parse on
 * the io scheduler and deliver on the main thread, and the number helpers fall back to 0.
 */
package com.lordenor.wxrd.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * json解析工具:对象/列表/键值表(嵌套的对象与数组以json文本作值),数字容错解析
 */
public class JsonUtils {
    /**
     * Gson is thread-safe, so the async variants can share this instance across io threads.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        // A null object gives null, not the text null.
        return null == object ? null : GSON.toJson(object);
    }

    /** 解析失败或内容为空时返回null */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty input returns null without logging, so the result alone does not tell it
        // apart from a parse failure.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Loger.recordInfo("json解析失败:" + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** 读取配置项(key)中保存的json */
    public static <T> T getConfig(int key, Class<T> clazz) {
        // The string stored under key goes through fromJson, so an empty or malformed value gives
        // null.
        return fromJson(PrefernceUtils.getString2(key), clazz);
    }

    /** 解析失败或内容为空时返回空列表 */
    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        // Created before the try, so the catch still returns whatever was added before a failure.
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // The root must be an array; an object root throws and yields an empty list. Elements
            // that decode to null, such as JSON null, are skipped.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                T item = GSON.fromJson(element, clazz);
                if (null != item) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            Loger.recordInfo("json列表解析失败:" + e.getMessage());
        }
        return list;
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    public static <T> ArrayList<T> parseArray(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    public static <T> ArrayList<T> parseArrayList(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    /** 子线程解析,主线程回调 */
    public static <T> void parseObject(final String json, final Class<T> clazz, Action1<T> action) {
        // The action receives null when parsing fails, since fromJson does not throw.
        runAsync(() -> fromJson(json, clazz), action);
    }

    public static <T> void parse(final String json, final Class<T> clazz, Action1<T> action) {
        runAsync(() -> fromJson(json, clazz), action);
    }

    public static <T> void parseArray(final String json, final Class<T> clazz, Action1<ArrayList<T>> action) {
        runAsync(() -> toList(json, clazz), action);
    }

    public static <T> void fromJsonList(final String json, final Class<T> clazz, Action1<ArrayList<T>> action) {
        runAsync(() -> toList(json, clazz), action);
    }

    private static <T> void runAsync(rx.functions.Func0<T> func, Action1<T> action) {
        // defer holds func.call back until subscription, which subscribeOn moves to an io thread;
        // just(func.call()) alone would parse on the calling thread. An exception only prints its
        // stack trace, and the action is not called.
        Observable.defer(() -> Observable.just(func.call())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(action, Throwable::printStackTrace);
    }

    /** json对象转键值表,基本类型取其文本,对象与数组取其json;非对象返回空表 */
    public static Map<String, String> toMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    // Example: {"a":1,"b":{"c":2},"d":null,"e":"x"} gives a→1, b→{"c":2}, d→null
                    // and e→x, with strings unquoted.
                    map.put(entry.getKey(), value.isJsonNull() ? null
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } catch (Exception e) {
            Loger.recordInfo("json键值解析失败:" + e.getMessage());
        }
        return map;
    }

    public static Map<String, String> parseMap(String json) {
        return toMap(json);
    }

    /** 非数字返回0 */
    public static int toInt(String value) {
        // The long is narrowed to int, so only its low 32 bits survive; "7.9" gives 7.
        return (int) toLong(value);
    }

    public static int parseInt(String value) {
        return toInt(value);
    }

    public static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Decimal and exponent text is truncated toward zero: "3.9" gives 3, "-2.5" gives
                // -2 and "1e3" gives 1000.
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }
}
