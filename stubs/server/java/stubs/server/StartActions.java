// Backend replacement for the app's server (stubs/server): start-up actions — device registration, system/ad config, hot words, channels, article feeds, recorded reports.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.State.num;
import static stubs.server.State.str;

final class StartActions {
    private StartActions() {
    }

    /** Reports the server only records: statistics, logs, the signature-check report. */
    private static final String[] REPORTS = {"second_hand", "collect_start", "active_user_data", "ad_collect",
            "exception_record", "article_collect", "contact_data", "delete_history"};

    static void register(Map<String, StubServer.Handler> m, State s, StubServer server) {
        for (String name : REPORTS) {
            m.put(name, r -> {
                s.reports.add(r);
                return Reply.ok();
            });
        }

        m.put("register_user", r -> {
            String installation = r.get("installation_id");
            User u = null;
            for (User x : s.users.values()) {
                if (installation != null && installation.equals(x.installationId)) u = x;
            }
            if (u == null) {
                u = s.newUser();
                u.installationId = installation;
                u.installId = s.nextId();
                u.deviceId = r.get("device_id", "d" + u.uid);
            }
            u.mac = r.get("mac");
            u.resolution = r.get("resolution");
            u.brand = r.get("brand");
            u.channel = r.get("channel_code");
            return Reply.ok(s.userJson(u)).put("uid", u.uid).put("device_id", u.deviceId).put("install_id", u.installId);
        });

        m.put("system_config", r -> {
            String base = server.baseUrl();
            return Reply.ok().put("server_url", base).put("web_url", base + "/page/web").put("share_url", base + "/page/share")
                    .put("category_refresh", "600").put("new_list_cache", "86400").put("sub_tan", "0")
                    .put("novice_red_open", "1").put("register_guide", "0").put("two_packing_pop", "1")
                    .put("red_time", "4").put("register_word", "注册即送新手红包")
                    .put("share_key", "share_key").put("share_secret", "share_secret")
                    .put("invite_key", "invite_key").put("invite_secret", "invite_secret")
                    .put("invite_share", "邀请好友一起读新闻，双方都有金币奖励")
                    .put("invite_title", "邀请你一起读新闻").put("invite_des", "好友填写你的邀请码，双方各得100金币")
                    .put("article_share", Reply.GSON.toJson(Reply.obj("weixin_pengyou", 1, "weixin_haoyou", 1,
                            "qq_haoyou", 1, "qq_kongjian", 1)))
                    .put("hot_view", "热门").put("jingxuan", "精选").put("paihang", "排行").put("zimeiti", "自媒体")
                    .put("user_center_banner", Reply.GSON.toJson(Collections.singletonList(Reply.obj(
                            "image", "/img/banner_invite.png", "title", "邀请好友", "url", "/page/user/invite"))))
                    .put("hot_word", "1").put("share_pyq_times", "3").put("share_pyq_interval", "60")
                    .put("read_time_back", "10").put("stay_time", "3")
                    .put("share_article_num_msg", "今天分享到朋友圈的次数已用完，明天再来吧")
                    .put("log_out_open", "1").put("exchange_mode", "1");
        });

        m.put("active_user_config", r -> Reply.ok().put("tonji_status", "1").put("tonji_time", "5"));

        // No ads: every ad switch off.
        m.put("ad_config", r -> Reply.ok(Reply.obj("flowad_ad", 0, "home_flowad", 0, "home_pos", 0,
                "home_ad_interval", 0, "home_ad_from_position", 0, "sub_channel_flowad", 0, "sub_channel_pos", 0,
                "rank_list_flowad", 0, "rank_list_pos", 0, "screen_ad", 0, "third_screen_ad", 0, "wall_ad", 0,
                "banner_ad", 0, "words", new ArrayList<String>())));

        StubServer.Handler hotWords = r -> {
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < s.hotWords.size(); i++) {
                JsonObject w = s.hotWords.get(i).deepCopy();
                w.addProperty("sort", String.valueOf(i));
                w.addProperty("status", "1");
                w.addProperty("word", str(w, "name"));
                out.add(w);
            }
            return Reply.ok(out);
        };
        m.put("real_time_search", hotWords);
        m.put("hot_search", hotWords);

        m.put("my_channels", r -> {
            User u = s.user(r);
            List<Integer> order = u == null || u.channels == null ? allChannelIds(s) : u.channels;
            List<JsonObject> out = new ArrayList<>();
            // The user's channels in their order, then the ones they removed.
            for (int id : order) out.add(channelJson(channel(s, id), true, out.size()));
            for (JsonObject c : s.channels) if (!order.contains(num(c, "id"))) out.add(channelJson(c, false, out.size()));
            return Reply.ok(out);
        });
        m.put("my_video_channels", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.videoChannels) out.add(channelJson(c, true, s.videoChannels.indexOf(c)));
            return Reply.ok(out);
        });
        m.put("channel_lists", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) out.add(channelJson(c, true, s.channels.indexOf(c)));
            return Reply.ok(out);
        });
        m.put("channel_search", r -> {
            String word = r.get("word", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) if (str(c, "name").contains(word)) out.add(channelJson(c, true, s.channels.indexOf(c)));
            return Reply.ok(out);
        });
        StubServer.Handler addChannel = r -> {
            User u = s.need(r);
            int id = r.getInt("channel_id", -1);
            if (s.channelName(id, false) == null) throw new Reply.Fail(200400, "频道不存在");
            if (u.channels == null) u.channels = allChannelIds(s);
            boolean add = r.action.startsWith("add");
            if (add && !u.channels.contains(id)) u.channels.add(id);
            if (!add) u.channels.remove(Integer.valueOf(id));
            return Reply.ok();
        };
        m.put("add_channels", addChannel);
        m.put("remove_channels", addChannel);
        m.put("delete_channel", r -> {
            s.need(r).channels = null;
            return Reply.ok();
        });

        m.put("new_article_list", r -> {
            User u = s.user(r);
            boolean video = "1453".equals(r.get("channel_id"));
            int channel = video ? r.getInt("catid", 0) : r.getInt("channel_id", 0);
            // The home channel's most read article is pinned on top (v6/article/top.json): its feed leaves it out.
            JsonObject top = null;
            for (JsonObject a : s.articles) if (!video && channel == 0 && num(a, "ctype") != 3 && (top == null || num(a, "read_num") > num(top, "read_num"))) top = a;
            List<JsonObject> feed = new ArrayList<>();
            for (JsonObject a : s.articles) {
                if (a == top || (num(a, "ctype") == 3) != video || (channel != 0 && num(a, "catid") != channel)) continue;
                if (u != null && u.dislikes.contains(str(a, "id"))) continue;
                feed.add(a);
            }
            long time = seconds(r.getLong("time", 0));
            boolean more = r.getInt("direction", 0) == 1;
            String after = r.get("article_id");
            int size = Math.max(1, r.getInt("page_size", 10));
            List<JsonObject> page = new ArrayList<>();
            // Loading more pages after the last row's oid (its feed id) when the feed holds it, else by time.
            boolean byId = more && feed.stream().anyMatch(a -> str(a, "id").equals(after));
            boolean seen = false;
            int remaining = 0;
            for (JsonObject a : feed) {
                long t = num(a, "behot_time");
                boolean take;
                if (byId) {
                    take = seen;
                    if (str(a, "id").equals(after)) seen = true;
                } else {
                    take = time <= 0 || (more ? t < time : t > time);
                }
                if (!take) continue;
                JsonObject o = s.articleJson(a);
                o.addProperty("oid", str(a, "id").matches("\\d+") ? Long.parseLong(str(a, "id")) : 0);
                if (page.size() < size) page.add(o);
                else remaining++;
            }
            // The stock and car channels carry their header (stocks, hyperlinks) in "banners".
            JsonObject banners = new JsonObject();
            for (JsonObject c : video ? new ArrayList<JsonObject>() : s.channels) {
                if (num(c, "id") != channel) continue;
                for (String key : new String[]{"stocks", "hyperlinks"}) if (c.has(key)) banners.add(key, c.get(key));
            }
            return Reply.ok(page).put("hasnext", remaining > 0 ? 1 : 0).put("step", String.valueOf(size))
                    .put("banners", banners.size() == 0 ? null : banners);
        });

        m.put("article_list", r -> {
            int channel = r.getInt("channel_id", 0);
            long max = seconds(r.getLong("max_time", 0)), min = seconds(r.getLong("min_time", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.articles) {
                long t = num(a, "behot_time");
                if (num(a, "ctype") == 3 || (channel != 0 && num(a, "catid") != channel)) continue;
                if ((max > 0 && t >= max) || (min > 0 && t <= min)) continue;
                out.add(s.articleJson(a));
            }
            return Reply.page(out, 1, 10);
        });

        // catid: the period picked on the offline screen (0 today, 1 last three days, 2 last week);
        // each article comes with its page text, which the app stores for reading offline
        m.put("offline_data", r -> {
            long since = System.currentTimeMillis() / 1000 - 86400L * new int[]{1, 3, 7}[Math.max(0, Math.min(2, r.getInt("catid", 0)))];
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.articles) {
                if (num(a, "ctype") == 3 || num(a, "behot_time") < since) continue;
                JsonObject o = s.articleJson(a);
                o.addProperty("content", "<h1>" + State.str(a, "title") + "</h1><p>" + State.str(a, "description") + "</p>");
                out.add(o);
            }
            return Reply.page(out, 1, r.getInt("page_size", 30));
        });
    }

    private static JsonObject channelJson(JsonObject c, boolean used, int sort) {
        JsonObject o = c.deepCopy();
        o.addProperty("is_use", used ? 1 : 0);
        o.addProperty("sort", Math.max(sort, 0));
        o.addProperty("pic", "/img/ch" + num(c, "id") + ".png");
        return o;
    }

    private static JsonObject channel(State s, int id) {
        for (JsonObject c : s.channels) if (num(c, "id") == id) return c;
        throw new Reply.Fail(200400, "频道不存在");
    }

    private static List<Integer> allChannelIds(State s) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject c : s.channels) ids.add(num(c, "id"));
        return ids;
    }

    /** The app's times may be seconds or milliseconds. */
    static long seconds(long t) {
        return t > 100000000000L ? t / 1000 : t;
    }
}
