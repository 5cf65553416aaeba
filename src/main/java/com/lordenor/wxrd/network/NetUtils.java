/*
 * Builds lists of key/value pairs for HTTP requests, signs them, and turns them into query strings
 * or full URLs. buildRequestParams pairs the names in config.hosts with the caller's values. When
 * cacheEnabled is set, it hands them to mergeParams, which joins them with buildBaseParams output
 * and appends a "sign" entry from computeSign. Device and base params are read afresh on every
 * call from stored preferences, build info and the App class, so they carry the current time and
 * network state. All methods are static and the class keeps no state of its own.
 */
package com.lordenor.wxrd.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.EncryptUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PubKeySignature;
import com.lordenor.wxrd.util.RandomValidateCode;
import com.lordenor.wxrd.util.SecurityHelper;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class NetUtils {

    /**
     * Pairs the name at index i of config.hosts with value[i], skipping null names and indexes
     * past value.length. When retryEnabled is set, null values and values whose string is "-1" are
     * dropped, so hosts {"a","b"} with values {5,-1} gives [a=5]. Otherwise every value is kept,
     * and a null value throws on toString. Values are stored unencoded.
     */
    public static ArrayList<Pair<String, String>> buildRequestParams(NetConfig config, Object[] value) {
        String[] queries = config.hosts;
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        if (queries != null && value != null) {
            int length = queries.length;
            for (int i = 0; i < length; i++) {
                if (queries[i] != null && i < value.length) {
                    if (config.retryEnabled) {
                        if (value[i] != null && !"-1".equals(value[i].toString())) {
                            params.add(new Pair<>(queries[i], value[i].toString()));
                        }
                    } else {
                        params.add(new Pair<>(queries[i], value[i].toString()));
                    }
                }
            }
        }
        // Base params and the sign entry are added only here, so with cacheEnabled false the list
        // is returned unsigned.
        if (config.cacheEnabled)
            params = mergeParams(params, config.online, config.timeout, config.secure);
        return params;
    }

    /**
     * The baseparams and timeout arguments go straight to buildBaseParams as its mode switches.
     * isPrefer decides which list wins on a duplicate key. When true, rest pairs keep their order
     * and values, and only base keys missing from them are appended; when false, the roles are
     * swapped. Only the appended pairs are URL-encoded here. In the true branch the caller's
     * restParams list is changed in place.
     */
    public static ArrayList<Pair<String, String>> mergeParams(ArrayList<Pair<String, String>> restParams, boolean baseparams,
                                                              int timeout, boolean isPrefer) {
        ArrayList<Pair<String, String>> allParams = new ArrayList<>();
        ArrayList<Pair<String, String>> baseParams = buildBaseParams(baseparams, timeout);

        ArrayList<String> keys = new ArrayList<>();
        if (isPrefer) {
            for (int i = 0; i < restParams.size(); i++) {
                keys.add(restParams.get(i).first);
            }

            for (int i = 0; i < baseParams.size(); i++) {
                Pair<String, String> pair = baseParams.get(i);
                // The key list holds only the winning list's keys and is not extended while
                // appending, so two equal keys inside the other list are both appended.
                if (!keys.contains(pair.first)) {
                    restParams.add(new Pair<>(pair.first, pair.second != null ? encodeValue(pair.second) : null));
                }
            }
            allParams.addAll(restParams);
        } else {
            for (int i = 0; i < baseParams.size(); i++) {
                keys.add(baseParams.get(i).first);
            }
            for (int i = 0; i < restParams.size(); i++) {
                Pair<String, String> pair = restParams.get(i);
                if (!keys.contains(pair.first)) {
                    baseParams.add(new Pair<>(pair.first, pair.second != null ? encodeValue(pair.second) : null));
                }
            }
            allParams.addAll(baseParams);
        }
        // The sign is computed after merging so it covers the final set of pairs. It is added last
        // and is not part of its own input.
        allParams.add(new Pair<>("sign", computeSign(allParams)));
        return allParams;
    }

    /**
     * Joins the pairs in list order, unsorted, as k=v separated by "&" with URL-encoded values.
     * One random seed from RandomValidateCode.randomCode is used twice: to pick the key for
     * SecurityHelper.encrypt and to pass to embedCode with the result. For a null or empty list,
     * encryption is skipped and embedCode receives an empty string.
     */
    public static String computeSignedValue(ArrayList<Pair<String, String>> allParams) {
        char seed = RandomValidateCode.randomCode();
        String signString = "";
        if (allParams != null && !allParams.isEmpty()) {
            int size = allParams.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> entry = allParams.get(i);
                signString += (i > 0 ? "&" : "") + entry.first + "=" + encodeValue(entry.second);
            }
        }
        signString = RandomValidateCode.embedCode(!TextUtils.isEmpty(signString) ?
                SecurityHelper.encrypt(PubKeySignature.getAppSignatureKey(App.getAppContext(), seed), signString) : "", seed);
        return signString;
    }

    public static String appendSignedParams(String url, ArrayList<Pair<String, String>> allParams) {
        String newUrl = null;
        if (TextUtils.isEmpty(url)) {
            newUrl = null;
        } else {
            if (allParams != null && !allParams.isEmpty()) {
                newUrl = url;
                int size = allParams.size();
                for (int i = 0; i < size; i++) {
                    Pair<String, String> entry = allParams.get(i);
                    if (newUrl.contains("?")) {
                        newUrl += (newUrl.endsWith("?") || newUrl.endsWith("&") ? "" : "&") + entry.first + "=" + encodeValue(entry.second) + "&";
                    } else {
                        newUrl += "?" + entry.first + "=" + encodeValue(entry.second) + "&";
                    }
                }
                newUrl += "sign=" + computeSign(allParams);
            } else {
                newUrl = url;
            }
        }
        return newUrl;
    }

    /**
     * Unlike computeSign, this hashes the pairs in list order with encoded values and no
     * separators. For example, [a=1,b=2] yields the query "a=1&b=2&" and the hash input "a=1b=2".
     * For an empty or null list the result is "sign=" followed by the MD5 of the MD5 of an empty
     * input.
     */
    public static String buildSignedQuery(ArrayList<Pair<String, String>> params) {
        String sign = null;
        String query = "";
        if (params != null && !params.isEmpty()) {
            sign = new String();
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> entry = params.get(i);
                sign += entry.first + "=" + encodeValue(entry.second);
                query += entry.first + "=" + encodeValue(entry.second) + "&";
            }
        }
        return query + "sign=" + EncryptUtils.md5((TextUtils.isEmpty(sign) ? EncryptUtils.md5("") : sign) + "");
    }

    // Signature over the parameters sorted by key
    public static String computeSign(ArrayList<Pair<String, String>> allParams) {
        String signString = null;
        if (allParams != null && !allParams.isEmpty()) {
            // Sorting a copy leaves the caller's list order intact for the URL, while the
            // signature does not depend on insertion order.
            ArrayList<Pair<String, String>> sortedAllParams = new ArrayList<>(allParams);
            signString = new String();
            // compareByKey uses String.compareTo, so keys order by UTF-16 code unit and uppercase
            // letters sort before lowercase. Collections.sort is stable, so duplicate keys keep
            // their relative order.
            Collections.sort(sortedAllParams, (o1, o2) -> compareByKey(o1, o2));
            int size = sortedAllParams.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> entry = sortedAllParams.get(i);
                // Values go in raw here, and a null value is rendered as the text "null" by
                // concatenation.
                signString += entry.first + "=" + entry.second;
            }
        }
        // With no pairs, the input hashed is itself the MD5 of an empty input, so the result is a
        // double MD5.
        return EncryptUtils.md5((TextUtils.isEmpty(signString) ? EncryptUtils.md5("") : signString) + "");
    }

    /**
     * Throws NullPointerException if either pair has a null key.
     */
    private static int compareByKey(Pair<String, String> obj1, Pair<String, String> obj2) {
        return obj1.first.compareTo(obj2.first);
    }

    /**
     * Uses hyphenated key names. Only os-version, device-model and carrier are URL-encoded here;
     * the other values are raw. iid, device-id, uuid, openudid and carrier are added only when
     * non-empty. phone-sim is "1" when a SIM card is present and "2" otherwise.
     */
    public static ArrayList<Pair<String, String>> buildDeviceParams(int seed) {
        ArrayList<Pair<String, String>> deviceParams = new ArrayList<Pair<String, String>>();
        Context context = App.getAppContext();
        String version = PackageUtils.getAppVersionName();
        String deviceId = PubKeySignature.getDeviceUuid(App.getAppContext());
        String s = PrefernceUtils.getString2(60);
        if (!TextUtils.isEmpty(s)) {
            deviceParams.add(new Pair<>("iid", s));
        }
        String s2 = PrefernceUtils.getString2(61);
        if (!TextUtils.isEmpty(s2)) {
            deviceParams.add(new Pair<>("device-id", s2));
        }
        if (!TextUtils.isEmpty(deviceId))
            deviceParams.add(new Pair<String, String>("uuid", deviceId));

        deviceParams.add(new Pair<>("access", RxHttp.getNetWorkState(context)));
        deviceParams.add(new Pair<>("app-version", version));
        deviceParams.add(new Pair<>("device-platform", "android"));
        deviceParams.add(new Pair<>("os-version", encodeValue(Build.DISPLAY)));
        deviceParams.add(new Pair<>("os-api", String.valueOf(Build.VERSION.SDK_INT)));
        deviceParams.add(new Pair<>("device-model", encodeValue(Build.MODEL)));

        String openid = DeviceUtils.getAndroidId();
        if (!TextUtils.isEmpty(openid)) {
            deviceParams.add(new Pair<>("openudid", openid));
        }
        deviceParams.add(new Pair<>("phone-sim", DeviceUtils.hasSimCard() ? "1" : "2"));

        String carrier = DeviceUtils.getNetworkOperatorName();
        if (!TextUtils.isEmpty(carrier)) {
            deviceParams.add(new Pair<>("carrier", encodeValue(carrier)));
        }
        return deviceParams;
    }

    /**
     * Has three key sets: baseParams true gives a short set; false with timeout 3 gives
     * underscore-named device fields; false with any other timeout gives a different set
     * (phone_code, device_type "2", phone_network and so on). Values are not encoded here;
     * mergeParams encodes them only when it appends them. request_time is whole seconds since the
     * epoch, from currentTimeMillis / 1000.
     */
    public static ArrayList<Pair<String, String>> buildBaseParams(boolean baseParams, int timeout) {
        ArrayList<Pair<String, String>> baseParamsArr = new ArrayList<Pair<String, String>>();

        String channel = App.getChannel();
        String deviceId = PrefernceUtils.getString2(109);
        if (!baseParams) {
            switch (timeout) {
                case 3:
                    String keyi1 = PrefernceUtils.getString2(60);
                    if (!TextUtils.isEmpty(keyi1)) {
                        baseParamsArr.add(new Pair<String, String>("", keyi1));
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        baseParamsArr.add(new Pair<String, String>("device_id", deviceId));
                    }
                    baseParamsArr.add(new Pair<>("access", RxHttp.getNetWorkState(App.getAppContext())));
                    baseParamsArr.add(new Pair<String, String>("channel", channel));
                    baseParamsArr.add(new Pair<String, String>("app_version", PackageUtils.getAppVersionName()));
                    baseParamsArr.add(new Pair<String, String>("version_code", String.valueOf(PackageUtils.getAppVersionCode())));
                    baseParamsArr.add(new Pair<String, String>("device_platform", "android"));
                    baseParamsArr.add(new Pair<String, String>("os_version", Build.DISPLAY));
                    baseParamsArr.add(new Pair<String, String>("os_api", String.valueOf(Build.VERSION.SDK_INT)));
                    baseParamsArr.add(new Pair<String, String>("device_model", Build.MODEL));
                    baseParamsArr.add(new Pair<String, String>("request_time", String.valueOf(System.currentTimeMillis() / 1000)));
                    String uuid = PubKeySignature.getDeviceUuid(App.getAppContext());
                    if (!TextUtils.isEmpty(uuid)) {
                        baseParamsArr.add(new Pair<String, String>("uuid", uuid));
                    }
                    String openid = DeviceUtils.getAndroidId();
                    if (!TextUtils.isEmpty(openid)) {
                        baseParamsArr.add(new Pair<String, String>("openudid", openid));
                    }
                    baseParamsArr.add(new Pair<String, String>("phone_sim", DeviceUtils.hasSimCard() ? "1" : "2"));
                    String carrier = DeviceUtils.getNetworkOperatorName();
                    if (!TextUtils.isEmpty(carrier)) {
                        baseParamsArr.add(new Pair<String, String>("carrier", carrier));
                    }
                    if (App.isDebug()) {
                        baseParamsArr.add(new Pair<String, String>("debug", "1"));
                    }
                    break;
                default:
                    String did = App.getDid();
                    if (!TextUtils.isEmpty(did)) {
                        baseParamsArr.add(new Pair<String, String>("phone_code", did));
                    }
                    baseParamsArr.add(new Pair<String, String>("device_type", "2"));
                    baseParamsArr.add(new Pair<>("phone_network", RxHttp.getNetWorkState(App.getAppContext())));
                    baseParamsArr.add(new Pair<String, String>("channel_code", channel));
                    baseParamsArr.add(new Pair<String, String>("client_version", PackageUtils.getAppVersionName()));
                    if (!TextUtils.isEmpty(deviceId)) {
                        baseParamsArr.add(new Pair<String, String>("device_id", deviceId));
                    }
                    String key = PrefernceUtils.getString2(59);
                    if (!TextUtils.isEmpty(key)) {
                        baseParamsArr.add(new Pair<String, String>("uuid", key));
                    }
                    baseParamsArr.add(new Pair<String, String>("phone_sim", DeviceUtils.hasSimCard() ? "1" : "2"));
                    String carrierName = DeviceUtils.getNetworkOperatorName();
                    if (!TextUtils.isEmpty(carrierName)) {
                        baseParamsArr.add(new Pair<String, String>("carrier", carrierName));
                    }
                    if (App.isDebug()) {
                        baseParamsArr.add(new Pair<String, String>("debug", "1"));
                    }
                    break;
            }
        } else {
            baseParamsArr.add(new Pair<String, String>("channel", channel));
            if (!TextUtils.isEmpty(deviceId)) {
                // Once the first read is non-empty, the value is read again through
                // getStringOrDefault with the same preference key.
                deviceId = PrefernceUtils.getStringOrDefault(109, "");
                baseParamsArr.add(new Pair<String, String>("device_id", deviceId));
            }
            baseParamsArr.add(new Pair<String, String>("version_code", String.valueOf(PackageUtils.getAppVersionCode())));
            baseParamsArr.add(new Pair<String, String>("request_time", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        // Added at the end in every branch whenever a uid is stored, so it follows the
        // branch-specific entries.
        String uid = PrefernceUtils.getString2(2);
        if (!TextUtils.isEmpty(uid)) {
            baseParamsArr.add(new Pair<String, String>("uid", uid));
        }

        return baseParamsArr;
    }

    /**
     * Depends on no device data beyond the App channel, version code, stored uid and debug flag.
     * No sign entry is added.
     */
    public static ArrayList<Pair<String, String>> buildDefaultParams() {
        ArrayList<Pair<String, String>> baseParamsArr = new ArrayList<Pair<String, String>>();

        baseParamsArr.add(new Pair<String, String>("channel", App.getChannel()));
        baseParamsArr.add(new Pair<String, String>("device_platform", "android"));
        baseParamsArr.add(new Pair<String, String>("version_code", String.valueOf(PackageUtils.getAppVersionCode())));
        baseParamsArr.add(new Pair<String, String>("request_time", String.valueOf(System.currentTimeMillis() / 1000)));
        String uid = PrefernceUtils.getString2(2);
        if (!TextUtils.isEmpty(uid)) {
            baseParamsArr.add(new Pair<String, String>("uid", uid));
        }
        if (App.isDebug()) {
            baseParamsArr.add(new Pair<String, String>("debug", "1"));
        }
        return baseParamsArr;
    }

    /**
     * Appends encoded pairs with no sign and no trailing "&". It checks only for a trailing "?",
     * so a url ending in "&" gets a second "&". url must be non-null whenever params is non-empty,
     * because contains is called on it.
     */
    public static String appendParams(String url, ArrayList<Pair<String, String>> params) {
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> entry = params.get(i);
                if (url.contains("?")) {
                    url += (url.endsWith("?") ? "" : "&") + entry.first + "=" + encodeValue(entry.second);
                } else {
                    url += "?" + entry.first + "=" + encodeValue(entry.second);
                }
            }
        }
        return url;
    }

    /**
     * Null or empty input gives null, which later concatenation renders as "null". The
     * single-argument URLEncoder.encode encodes spaces as "+".
     */
    public static String encodeValue(String value) {
        return !TextUtils.isEmpty(value) ? URLEncoder.encode(value) : null;
    }

    /**
     * With an empty fallback, a relative path comes back unchanged when neither preference holds a
     * base.
     */
    public static String resolveUrl(String url) {
        return resolveUrlWithFallback(url, 63, "");
    }

    public static String resolveDefaultUrl(String url) {
        return resolveUrlWithFallback(url, 48, "http://www.app.example");
    }

    public static String resolveUrlWithFallback(String url, int key, String defAddress) {
        String serverUrl = PrefernceUtils.getString2(key);
        String virtualUrl = PrefernceUtils.getString2(71);
        if (!url.startsWith("http")) {
            if (!TextUtils.isEmpty(virtualUrl)) {
                url = virtualUrl + url;
            } else if (TextUtils.isEmpty(serverUrl)) {
                url = defAddress + url;
            } else {
                url = serverUrl + url;
            }
        }
        return url;
    }

    /**
     * Uses the same order as resolveDefaultUrl: the value under 71, then the value under 48, then
     * the fixed default address.
     */
    public static String getBaseUrl() {
        String defaultUrl = PrefernceUtils.getString2(48);
        String baseUrl = PrefernceUtils.getString2(71);
        if (TextUtils.isEmpty(baseUrl)) {
            if (!TextUtils.isEmpty(defaultUrl)) {
                baseUrl = defaultUrl;
            } else {
                baseUrl = "http://www.app.example";
            }
        }
        return baseUrl;
    }
}
