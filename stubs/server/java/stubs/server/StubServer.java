// Backend replacement for the app's server (stubs/server): the HTTP server on 127.0.0.1 that answers /app/<action>, /v6/... and serves pages, images and files to download.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public final class StubServer {
    /** One server action or v6 endpoint. */
    interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private final HttpServer http;
    private final State state = new State();
    private final Map<String, Handler> actions = new HashMap<>();
    private final Map<String, Handler> v6 = new HashMap<>();
    private final Map<String, List<Request>> received = new HashMap<>();
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        StartActions.register(actions, state, this);
        AccountActions.register(actions, state);
        ContentActions.register(actions, state);
        RewardActions.register(actions, state);
        V6Api.register(v6, state, this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /** Requests received for an action name, or for a v6 path such as "v6/system/init.json", oldest first. */
    public List<Request> received(String action) {
        synchronized (received) {
            List<Request> l = received.get(action);
            return l == null ? Collections.<Request>emptyList() : new ArrayList<>(l);
        }
    }

    /** True when no request is being answered and none was answered in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app/")) {
                answer(ex, path.substring(5), actions);
            } else if (path.startsWith("/v6/")) {
                answer(ex, path.substring(1), v6);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/file/")) {
                send(ex, 200, "application/octet-stream", file(path, ex.getRequestURI().getQuery()));
            } else {
                String shop;
                synchronized (state) {
                    shop = ShopPages.page(state, Request.parse(ex, path), path);
                }
                send(ex, 200, "text/html; charset=utf-8", (shop != null ? shop : page(path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex, String action, Map<String, Handler> handlers) throws Exception {
        Request r = Request.parse(ex, action);
        Reply reply;
        Handler h = handlers.get(action);
        if (h == null) {
            reply = Reply.fail(404, "未知接口: " + action);
        } else {
            try {
                synchronized (state) {
                    reply = h.handle(r);
                }
            } catch (Reply.Fail f) {
                reply = Reply.fail(f.code, f.getMessage());
            }
        }
        // listed once handled, so a caller that sees the request also sees what it changed
        synchronized (received) {
            List<Request> l = received.get(action);
            if (l == null) received.put(action, l = new ArrayList<>());
            l.add(r);
        }
        if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie + "; Path=/");
        String base = baseUrl();
        String json = reply.json().replace("\"/page/", "\"" + base + "/page/").replace("\"/img/", "\"" + base + "/img/");
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A small HTML page; article pages show the article's title and summary. */
    private String page(String path) {
        String title = path, text = "";
        if (path.startsWith("/page/article/")) {
            com.google.gson.JsonObject a = state.article(path.replaceAll("^/page/article/|\\.html$", ""));
            title = a == null ? "文章不存在" : State.str(a, "title");
            text = a == null ? "" : String.valueOf(State.str(a, "description"));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A download: "size=N" bytes (default 32768) made from the file's name, so the same path always gives the same file. */
    private static byte[] file(String path, String query) {
        int size = query != null && query.startsWith("size=") ? Integer.parseInt(query.substring(5)) : 32768;
        byte[] name = path.getBytes(StandardCharsets.UTF_8), body = new byte[size];
        for (int i = 0; i < size; i++) body[i] = name[i % name.length];
        return body;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
