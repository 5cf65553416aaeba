// Backend replacement for the app's server (stubs/server): the in-memory state of one server instance (seed content, users, messages, comments, reports).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class State {
    /** Seed content (from the class path, "server/<file>"). */
    public final List<JsonObject> channels = new ArrayList<>(), videoChannels = new ArrayList<>();
    public final List<JsonObject> articles = new ArrayList<>(), accounts = new ArrayList<>();
    public final List<JsonObject> hotWords = new ArrayList<>(), dailyTasks = new ArrayList<>(), newbieTasks = new ArrayList<>();
    public final List<JsonObject> topupGoods = new ArrayList<>(), shopGoods = new ArrayList<>();
    /** Comments, seed ones first: {id, article_id, parent, uid, nickname, avatar, content, support, add_time}. */
    public final List<JsonObject> comments = new ArrayList<>();
    public final Map<String, Set<String>> praises = new HashMap<>();

    /** Users by uid. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** SMS codes "sent" (logged to stderr), by mobile + ":" + type. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Long> smsSentAt = new HashMap<>();
    /** Notifications: {id, uid, type (1 comment reply, 2 tip, 3 system), title, note, is_read, add_time, comment}. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** Reading records by rid: {rid, uid, article_id, start, seconds, complete}. */
    public final Map<String, JsonObject> readRecords = new HashMap<>();
    /** Articles and accounts users suggested (recommend_article, add_account, import_account). */
    public final List<JsonObject> suggestions = new ArrayList<>();
    /** Reports that only get recorded (statistics, exception logs, second_hand ...). */
    public final List<Request> reports = Collections.synchronizedList(new ArrayList<>());
    /** Device ids handed out by v6 system/init, with their registration time. */
    public final Map<String, Long> devices = new LinkedHashMap<>();
    /** The home popup (HomePopup fields); null = none. */
    public JsonObject popup;
    /** The open-screen ad (LocalAd fields); null = none. */
    public JsonObject openScreenAd;

    final long startSeconds = System.currentTimeMillis() / 1000;
    private final AtomicInteger ids = new AtomicInteger(1000);

    State() {
        JsonObject ch = load("channels.json").getAsJsonObject();
        addAll(channels, ch.getAsJsonArray("home"));
        addAll(videoChannels, ch.getAsJsonArray("video"));
        addAll(articles, load("articles.json").getAsJsonArray());
        addAll(accounts, load("accounts.json").getAsJsonArray());
        addAll(comments, load("comments.json").getAsJsonArray());
        addAll(hotWords, load("hot_words.json").getAsJsonArray());
        JsonObject tasks = load("tasks.json").getAsJsonObject();
        addAll(dailyTasks, tasks.getAsJsonArray("daily"));
        addAll(newbieTasks, tasks.getAsJsonArray("newbie"));
        JsonObject goods = load("goods.json").getAsJsonObject();
        addAll(topupGoods, goods.getAsJsonArray("topup"));
        addAll(shopGoods, goods.getAsJsonArray("shop"));
        // Seed articles are "published" ten minutes apart, newest first.
        for (int i = 0; i < articles.size(); i++) {
            JsonObject a = articles.get(i);
            a.addProperty("behot_time", startSeconds - 600L * (i + 1));
            if (!a.has("ctype")) a.addProperty("ctype", 1);
            a.addProperty("share_num", 0);
        }
        for (JsonObject c : comments) {
            if (!c.has("add_time")) c.addProperty("add_time", startSeconds - 3600);
            c.addProperty("uid", "0");
        }
    }

    private static JsonElement load(String file) {
        InputStream in = State.class.getClassLoader().getResourceAsStream("server/" + file);
        if (in == null) throw new IllegalStateException("seed data missing on the class path: server/" + file);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addAll(List<JsonObject> into, JsonArray from) {
        for (JsonElement e : from) into.add(e.getAsJsonObject());
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String today() {
        return day(System.currentTimeMillis());
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }

    // ---- users

    public User user(Request r) {
        String uid = r.uid();
        return uid == null ? null : users.get(uid);
    }

    /** The caller, or a Fail the app shows as "please log in". */
    public User need(Request r) {
        User u = user(r);
        if (u == null) throw new Reply.Fail(200100, "用户不存在，请重新登录");
        return u;
    }

    User newUser() {
        User u = new User(String.valueOf(100000 + users.size() + 1));
        u.nickname = "用户" + u.uid;
        u.inviteCode = Integer.toString(Integer.parseInt(u.uid) * 7 + 3000, 36).toUpperCase();
        users.put(u.uid, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byInviteCode(String code) {
        for (User u : users.values()) if (code != null && code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    User byThird(String platform, String openid) {
        for (User u : users.values()) if (openid != null && openid.equals(u.thirdIds.get(platform))) return u;
        return null;
    }

    /** Adds gold and/or balance (fen) and records it for today's totals. */
    void reward(User u, int score, long money, String reason) {
        u.score += score;
        u.money += money;
        u.gains.add(Reply.obj("day", today(), "score", score, "money", money, "reason", reason,
                "time", System.currentTimeMillis() / 1000));
    }

    private long gainedOn(User u, String day, String field) {
        long sum = 0;
        for (JsonObject g : u.gains) if (day.equals(str(g, "day"))) sum += num(g, field);
        return sum;
    }

    /** The UserInfo the app parses, computed from the user's state. */
    JsonObject userJson(User u) {
        int replies = 0, notices = 0, tips = 0;
        for (JsonObject m : messages) {
            if (!u.uid.equals(str(m, "uid")) || num(m, "is_read") == 1) continue;
            int type = num(m, "type");
            if (type == 1) replies++;
            else if (type == 2) tips++;
            else notices++;
        }
        long yesterday = gainedOn(u, day(System.currentTimeMillis() - 86400000L), "money");
        long total = 0;
        for (JsonObject g : u.gains) total += num(g, "money");
        return Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "mobile", u.mobile, "invite_code", u.inviteCode, "beinvit_code", u.invitedBy,
                "is_invited", u.invitedBy != null ? 1 : 0, "score", String.valueOf(u.score), "money", u.moneyText(),
                "today_score", String.valueOf(gainedOn(u, today(), "score")),
                "yesterday_money", String.format("%d.%02d", yesterday / 100, yesterday % 100),
                "total_income", String.format("%d.%02d", total / 100, total % 100),
                "level", 1 + u.signDays.size() / 7, "share_num", sum(u.counts, "share:"),
                "phone_status", u.mobile != null ? 1 : 0, "wx_status", u.thirdIds.containsKey("3") ? 1 : 0,
                "sina_status", u.thirdIds.containsKey("2") ? 1 : 0, "qq_status", u.thirdIds.containsKey("1") ? 1 : 0,
                "is_sign", u.signDays.contains(today()) ? 1 : 0,
                "unread_reply", replies, "unread_message", tips, "unread_notice", notices,
                "is_newred", u.marks.contains("red:novice") ? 1 : 0,
                "is_newapprenred", !u.invitees.isEmpty() && !u.marks.contains("red:apprentice") ? 1 : 0,
                "is_invite_packet", u.invitedBy != null && !u.marks.contains("red:invite") ? 1 : 0,
                "invite_word", "1.00");
    }

    private static int sum(Map<String, Integer> counts, String prefix) {
        int n = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) if (e.getKey().startsWith(prefix)) n += e.getValue();
        return n;
    }

    void notify(String uid, int type, String title, String note, JsonObject comment) {
        messages.add(Reply.obj("id", nextId(), "uid", uid, "type", type, "title", title, "note", note, "is_read", 0,
                "add_time", System.currentTimeMillis() / 1000, "jump_type", 3, "comment", comment));
    }

    // ---- content

    JsonObject article(String id) {
        for (JsonObject a : articles) if (id != null && id.equals(str(a, "id"))) return a;
        return null;
    }

    JsonObject account(String id) {
        for (JsonObject a : accounts) if (id != null && id.equals(str(a, "account_id"))) return a;
        return null;
    }

    List<JsonObject> commentsOf(String articleId, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (articleId.equals(str(c, "article_id")) && (parent == null ? !c.has("parent_id") : parent.equals(str(c, "parent_id")))) out.add(c);
        }
        return out;
    }

    JsonObject comment(String id) {
        for (JsonObject c : comments) if (id != null && id.equals(str(c, "id"))) return c;
        return null;
    }

    /** The Article the app parses, with its links pointing at this server ("/page/...", "/img/..." get the base URL). */
    JsonObject articleJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        String id = str(a, "id");
        JsonObject acc = account(str(a, "account_id"));
        o.addProperty("url", "/page/article/" + id + ".html");
        o.addProperty("wurl", "/page/article/" + id + ".html");
        o.addProperty("thumb", "/img/a" + id + ".png");
        if (num(a, "item_type") == 4) o.add("extra", Reply.arr(java.util.Arrays.asList(
                "/img/a" + id + "_1.png", "/img/a" + id + "_2.png", "/img/a" + id + "_3.png")));
        if (num(a, "ctype") == 3) {
            o.addProperty("video", 1);
            o.addProperty("video_url", "/page/video/" + id + ".mp4");
        }
        o.addProperty("input_time", String.valueOf(num(a, "behot_time")));
        o.addProperty("account_name", str(acc, "name"));
        o.addProperty("source", str(acc, "name"));
        o.addProperty("catname", channelName(num(a, "catid"), num(a, "ctype") == 3));
        o.addProperty("cmt_num", String.valueOf(commentsOf(id, null).size()));
        return o;
    }

    String channelName(int id, boolean video) {
        for (JsonObject c : video ? videoChannels : channels) if (num(c, "id") == id) return str(c, "name");
        return null;
    }

    JsonObject accountJson(JsonObject a, User u) {
        JsonObject o = a.deepCopy();
        String id = str(a, "account_id");
        o.addProperty("id", id);
        o.addProperty("isSub", u != null && u.subscriptions.contains(id));
        int subs = num(a, "follow");
        for (User x : users.values()) if (x.subscriptions.contains(id)) subs++;
        o.addProperty("account", String.valueOf(subs));
        o.addProperty("follow", String.valueOf(subs));
        o.addProperty("url", "/page/account/" + id + ".html");
        return o;
    }

    List<JsonObject> articlesOfAccount(String accountId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) if (accountId.equals(str(a, "account_id"))) out.add(articleJson(a));
        return out;
    }

    /** Articles whose title or description contains the word (videos included). */
    List<JsonObject> searchArticles(String word) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) {
            if (word != null && (str(a, "title").contains(word) || String.valueOf(str(a, "description")).contains(word))) out.add(articleJson(a));
        }
        return out;
    }

    List<JsonObject> searchAccounts(String word, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : accounts) {
            if (word == null || str(a, "name").contains(word) || str(a, "description").contains(word)) out.add(accountJson(a, u));
        }
        return out;
    }

    Set<String> praisesOf(String commentId) {
        Set<String> s = praises.get(commentId);
        if (s == null) praises.put(commentId, s = new HashSet<>());
        return s;
    }
}
