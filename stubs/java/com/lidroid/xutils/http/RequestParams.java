// Stand-in for xUtils' RequestParams (stubs/): query values, form values and files of one request,
// written as a query string, an url-encoded form or a multipart body.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> query = new ArrayList<>();
    private final List<String[]> body = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    String withQuery(String url, String charset) throws IOException {
        if (query.isEmpty()) return url;
        return url + (url.contains("?") ? "&" : "?") + encode(query, charset);
    }

    boolean hasBody() {
        return !body.isEmpty() || !files.isEmpty();
    }

    /** Content type for the body: multipart when files are present, else an url-encoded form. */
    String contentType(String boundary) {
        return files.isEmpty() ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + boundary;
    }

    void writeBody(OutputStream out, String boundary, String charset) throws IOException {
        if (files.isEmpty()) {
            out.write(encode(body, charset).getBytes(charset));
            return;
        }
        for (String[] p : body) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + (p[1] == null ? "" : p[1]) + "\r\n").getBytes(charset));
        }
        byte[] buf = new byte[8192];
        for (Object[] f : files) {
            File file = (File) f[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
    }

    private static String encode(List<String[]> pairs, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p[0], charset)).append('=')
                    .append(URLEncoder.encode(p[1] == null ? "" : p[1], charset));
        }
        return sb.toString();
    }
}
