/*
 * Parses numeric strings into primitives, returning a fallback value (0 when none is given)
 * instead of throwing when the text is not a valid number.
 */
package com.lordenor.wxrd.util;

public class BaseDataParse {

    public static int parseInt(String number) {
        return parseInt(number, 0);
    }

    public static int parseInt(String number, int defaultVal) {

        int result = defaultVal;
        try {
            // Integer.parseInt reports null as a NumberFormatException, so null input also yields
            // defaultVal here, and the same holds in parseLong.
            result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static long parseLong(String number) {
        return parseLong(number, 0L);
    }

    public static long parseLong(String number, long defaultVal) {

        long result = defaultVal;
        try {
            result = Long.parseLong(number);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static float parseFloat(String number) {
        return parseFloat(number, 0);
    }

    public static float parseFloat(String number, float defaultVal) {

        float result = defaultVal;
        // Float.parseFloat throws NullPointerException rather than NumberFormatException on null,
        // hence the explicit check; parseDouble guards Double.parseDouble the same way.
        if (number == null) {
            return result;
        }
        try {
            result = Float.parseFloat(number);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static double parseDouble(String number) {
        return parseDouble(number, 0);
    }

    public static double parseDouble(String number, double defaultVal) {

        double result = defaultVal;
        if (number == null) {
            return result;
        }
        try {
            result = Double.parseDouble(number);
        } catch (NumberFormatException e) {
        }

        return result;
    }
}
