// Backend replacement for the app's server (stubs/server): one received request, its parameters and uploaded files.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns one HttpExchange into the method, the action, the text parameters and the uploaded files
 * that handlers read. The query string is parsed first, then a urlencoded or multipart body. Since
 * no name is overwritten once stored, the first value seen wins across query and body alike. The
 * accessors treat a missing value, an empty value and the literal "null" as the same absent value,
 * and the typed ones fall back to a default.
 */
public final class Request {
    public final String method;
    /** The action name for /app/ calls, the path ("v6/system/init.json") for v6 calls. */
    public final String action;
    /** Parameters by name; the first value sent under a name wins. */
    public final Map<String, String> params;
    /** Uploaded file parts by name. */
    public final Map<String, byte[]> files;

    Request(String method, String action, Map<String, String> params, Map<String, byte[]> files) {
        this.method = method;
        this.action = action;
        // The maps are wrapped read-only, so handlers cannot change the parameters. parse builds
        // them as LinkedHashMaps, so toString lists them in arrival order.
        this.params = Collections.unmodifiableMap(params);
        this.files = Collections.unmodifiableMap(files);
    }

    /** The value, or null when missing, empty or the literal "null" an unset value turns into. */
    public String get(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    public String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    public int getInt(String name, int def) {
        try {
            String v = get(name);
            // Parses as a double and then casts, so "3.7" gives 3 and "1e3" gives 1000. Text that
            // is not a number gives def.
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String name, long def) {
        try {
            String v = get(name);
            // Long.parseLong accepts only whole numbers, so "3.0" gives def here, while getInt
            // would give 3.
            return v == null ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The caller's uid: the base parameter every client adds once a uid is known. */
    public String uid() {
        return get("uid");
    }

    @Override
    public String toString() {
        return method + " " + action + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
    }

    static Request parse(HttpExchange ex, String action) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Query values are stored before body values, so with first-wins a name sent in both keeps
        // the query's value.
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // A body with no Content-Type, an empty body, or any other content type adds no
        // parameters, though the whole body has still been read.
        if (type != null && body.length > 0) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/")) {
                // Takes the boundary up to a quote or a semicolon, so `multipart/form-data;
                // boundary="xyz"` gives xyz.
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) parseMultipart(body, m.group(1), params, files);
            }
        }
        return new Request(ex.getRequestMethod(), action, params, files);
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // URLDecoder also turns '+' into a space. A pair without '=' becomes its key with an
            // empty value, which get() then reports as null.
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty() && !into.containsKey(k)) into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        // ISO-8859-1 keeps one char per byte, so offsets found in the string are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            // A "--" straight after the delimiter marks the closing boundary, so parsing stops
            // there.
            if (all.startsWith("--", start)) break;
            // Searches for CRLF plus the delimiter because that CRLF belongs to the boundary,
            // which keeps it out of the part's data.
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0) {
                String headers = part.substring(0, headerEnd);
                byte[] data = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    String n = name.group(1);
                    // A part whose headers mention filename= is stored as a file and overwrites an
                    // earlier file of the same name. Text fields follow the first-wins rule.
                    if (headers.contains("filename=")) files.put(n, data);
                    else if (!n.isEmpty() && !params.containsKey(n)) params.put(n, new String(data, StandardCharsets.UTF_8));
                }
            }
            // Skips the CRLF so that pos points at the next delimiter again.
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
