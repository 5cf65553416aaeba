/*
 * Static logging front end that sends every call to android.util.Log, through a shared default
 * Printer or through a per-tag Printer made by tag. Messages with arguments pass through format
 * first, while the exception calls log their message as given.
 */
package com.solvatia.core.control.logcat;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * 描述：日志输出，消息可带格式参数(String.format)
 */
public class Logcat {
    private static final String DEFAULT_TAG = "Logcat";
    private static final Printer DEFAULT = new Printer(DEFAULT_TAG);

    public static Printer tag(String tag) {
        // Builds a new Printer on every call; a null tag falls back to DEFAULT_TAG.
        return new Printer(tag);
    }

    public static Printer withTag(String tag) {
        return tag(tag);
    }

    public static void log(String message, Object... args) {
        // log, debug and logFormat write at debug level, and e, error and logError write at error
        // level.
        DEFAULT.log(message, args);
    }

    public static void log(Throwable t, String message) {
        DEFAULT.exception(t, message);
    }

    public static void print(String message, Object... args) {
        DEFAULT.print(message, args);
    }

    public static void debug(String message, Object... args) {
        DEFAULT.debug(message, args);
    }

    public static void info(String message, Object... args) {
        DEFAULT.info(message, args);
    }

    public static void logFormat(String message, Object... args) {
        DEFAULT.log(message, args);
    }

    public static void logMessage(String message) {
        DEFAULT.log(message);
    }

    public static void e(String message, Object... args) {
        DEFAULT.error(message, args);
    }

    public static void e(Throwable t, String message) {
        DEFAULT.exception(t, message);
    }

    public static void error(String message, Object... args) {
        DEFAULT.error(message, args);
    }

    public static void error(Throwable t, String message) {
        DEFAULT.exception(t, message);
    }

    public static void logError(Throwable t, String message) {
        DEFAULT.exception(t, message);
    }

    /**
     * A null message logs as "null"; with no args the message is returned unformatted, so a lone
     * '%' is kept as it is.
     */
    static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            // e.g. format("a%zb", 1) throws here and yields "a%zb [1]" instead.
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            // 消息本身含'%'(如url编码)时原样拼接
            return message + " " + Arrays.toString(args);
        }
    }

    /**
     * A Printer can only be created through tag or withTag, because its constructor is
     * package-private.
     */
    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag != null ? tag : DEFAULT_TAG;
        }

        public void log(String message, Object... args) {
            // log and debug both go to Log.d, and print and info both go to Log.i.
            Log.d(tag, format(message, args));
        }

        public void print(String message, Object... args) {
            Log.i(tag, format(message, args));
        }

        public void debug(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void info(String message, Object... args) {
            Log.i(tag, format(message, args));
        }

        public void error(String message, Object... args) {
            Log.e(tag, format(message, args));
        }

        public void error(Throwable t, String message) {
            exception(t, message);
        }

        /**
         * The message is not passed through format.
         */
        public void exception(Throwable t, String message) {
            Log.e(tag, message, t);
        }

        // JSON按缩进格式输出，不是JSON时原样输出
        public void json(String json) {
            // Text starting with '{' or '[' is re-indented with 2 spaces; invalid JSON or other
            // text is logged unchanged, and null logs as "null".
            String text = json;
            try {
                if (json != null && json.trim().startsWith("{")) {
                    text = new JSONObject(json).toString(2);
                } else if (json != null && json.trim().startsWith("[")) {
                    text = new JSONArray(json).toString(2);
                }
            } catch (JSONException e) {
                // 原样输出
            }
            Log.d(tag, String.valueOf(text));
        }
    }
}
