// Backend replacement for the app's server (stubs/server): one user (a registered device, later maybe bound to a phone or a third-party account).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class User {
    public final String uid;
    public String deviceId, installId, installationId, mac, resolution, brand, channel;
    public String mobile, password, nickname, avatar, gender = "0";
    public String inviteCode, invitedBy;
    public final List<String> invitees = new ArrayList<>();
    /** Gold coins. */
    public int score;
    /** Balance in fen (1/100 yuan). */
    public long money;
    /** Each reward: {day, score, money, reason}. */
    public final List<JsonObject> gains = new ArrayList<>();
    public final List<String> favourites = new ArrayList<>();
    public final Set<String> subscriptions = new LinkedHashSet<>();
    /** The user's home channel ids in order; null = the server's defaults. */
    public List<Integer> channels;
    public final Set<String> dislikes = new HashSet<>();
    public final Set<Integer> interests = new LinkedHashSet<>();
    /** Sign-in days, yyyy-MM-dd. */
    public final TreeSet<String> signDays = new TreeSet<>();
    /** One-off or per-day marks, e.g. "read:2024-05-01:101", "novice_red", "task:bind_phone". */
    public final Set<String> marks = new HashSet<>();
    /** Per-day counters, e.g. "share:2024-05-01". */
    public final Map<String, Integer> counts = new HashMap<>();
    /** platform ("1" QQ, "2" Weibo, "3" WeChat) → openid. */
    public final Map<String, String> thirdIds = new HashMap<>();
    public long chestOpenedAt;
    public JsonObject address;
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> exchanges = new ArrayList<>();
    public final List<String> readAccounts = new ArrayList<>();

    User(String uid) {
        this.uid = uid;
    }

    public String moneyText() {
        return String.format("%d.%02d", money / 100, money % 100);
    }

    int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    int bump(String key) {
        int n = count(key) + 1;
        counts.put(key, n);
        return n;
    }
}
