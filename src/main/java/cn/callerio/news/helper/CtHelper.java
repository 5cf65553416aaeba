/*
 * Lenient number and string conversion that returns a fallback instead of throwing. Null, empty
 * and unparseable input give 0, or the caller's default in the first overload. Only the String
 * toInt trims; the float, double and long parsers take the text as given.
 */
package cn.callerio.news.helper;

import android.text.TextUtils;

public class CtHelper {

    /**
     * 无异常安全的解析Int
     */
    public static int toInt(Object strValue, Integer defaultValue) {
        int intValue = 0;
        if(strValue == null){
            return defaultValue;
        }

        String strValueTrimmed = strValue.toString();

        if(TextUtils.isEmpty(strValueTrimmed)){
            return defaultValue;
        }

        try {
            intValue = Integer.parseInt(strValueTrimmed);
            return intValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The value is trimmed, so " 42 " gives 42. Both "4.2" and an out-of-range "3000000000" give
     * 0.
     */
    public static int toInt(String value) {
        int intValue = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                intValue = Integer.parseInt(value.trim());
            } catch (Exception e) {
            }
        }
        return intValue;
    }
    /**
     * 无异常安全的解析Int
     */
    public static int toInt(Object strValue) {
        int intValue = 0;
        if (strValue != null) {
            try {
                String strValueTrimmed = strValue.toString();
                return toInt(strValueTrimmed);
            } catch (Exception e) {
            }
        }
        return intValue;
    }

    public static float toFloat(String value) {
        float floatValue = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                floatValue = Float.parseFloat(value);
            } catch (Exception e) {
            }
        }
        return floatValue;
    }

    public static double toDouble(String value) {
        double doubleValue = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                doubleValue = Double.parseDouble(value);
            } catch (Exception e) {
            }
        }
        return doubleValue;
    }

    /**
     * An out-of-range value such as "9223372036854775808" gives 0.
     */
    public static long toLong(String value) {
        long longValue = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                longValue = Long.parseLong(value);
            } catch (Exception e) {
            }
        }
        return longValue;
    }


    /**
     * A toString that throws also falls back to defValue.
     */
    public static String toStringOrDefault(Object key,String defValue){
        try {
            if(key != null){
                return key.toString();
            }
        }catch (Exception e){
            return defValue;
        }
        return defValue;
    }

}
