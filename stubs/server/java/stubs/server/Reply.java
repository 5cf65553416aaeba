// Backend replacement for the app's server (stubs/server): the answer envelope {success, error_code, message, items, hasnext, ...}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

public final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject body = new JsonObject();
    /** A cookie to set ("name=value"), or null. */
    String cookie;

    private Reply(boolean success, int code, String message) {
        body.addProperty("success", success);
        body.addProperty("error_code", code);
        body.addProperty("message", message);
    }

    public static Reply ok(Object items) {
        return new Reply(true, 0, "").put("items", items);
    }

    public static Reply ok() {
        return new Reply(true, 0, "");
    }

    public static Reply fail(int code, String message) {
        return new Reply(false, code, message);
    }

    /** Adds a top-level key (null values are left out). */
    public Reply put(String key, Object value) {
        if (value != null) body.add(key, tree(value));
        return this;
    }

    public Reply cookie(String nameValue) {
        cookie = nameValue;
        return this;
    }

    public Reply message(String message) {
        body.addProperty("message", message);
        return this;
    }

    /** Page 1.. of a list: items plus hasnext (1 or 0). */
    public static Reply page(Collection<?> all, int page, int size) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        int i = 0;
        for (Object o : all) {
            if (i >= from && i < from + size) items.add(tree(o));
            i++;
        }
        return ok(items).put("hasnext", all.size() > from + size ? 1 : 0);
    }

    /** Like page(), but an empty page answers success false (the app's "no more data"). */
    public static Reply pageOrEnd(Collection<?> all, int page, int size) {
        if (all.size() <= Math.max(0, (page - 1) * size)) throw new Fail(200001, "没有更多数据了");
        return page(all, page, size);
    }

    static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(tree(o));
        return a;
    }

    String json() {
        return GSON.toJson(body);
    }

    /** Thrown by a handler to answer success false with a code and message. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
