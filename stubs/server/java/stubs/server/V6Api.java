// Backend replacement for the app's server (stubs/server): the Retrofit "v6" JSON API (cn.callerio.news.net.ApiService), answered in the shape of its models.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.State.num;
import static stubs.server.State.str;

final class V6Api {
    private V6Api() {
    }

    static void register(Map<String, StubServer.Handler> m, State s, StubServer server) {
        m.put("v6/system/init.json", r -> {
            String id = r.get("device_id");
            if (id == null || !s.devices.containsKey(id)) {
                id = "D" + s.nextId();
                s.devices.put(id, System.currentTimeMillis() / 1000);
            }
            return Reply.ok(device(s, id));
        });
        m.put("v6/count/start.json", r -> {
            s.reports.add(r);
            String id = r.get("device_id");
            return Reply.ok(id != null && s.devices.containsKey(id) ? device(s, id) : null);
        });
        m.put("v6/config/explain.json", r -> Reply.ok(Reply.obj(
                "user_central_title", "阅读赚金币",
                "user_central_desc", "每读完一篇文章得" + RewardActions.READ_SCORE + "金币，每天签到、开宝箱还有更多奖励",
                "font_set_describe", "拖动滑块调整文章字号",
                "article_share_prompt", "分享文章给好友，每次奖励" + num(find(s.dailyTasks, "beread"), "score") + "金币")));
        m.put("v6/article/top.json", r -> {
            JsonObject top = null;
            for (JsonObject a : s.articles) if (num(a, "ctype") != 3 && (top == null || num(a, "read_num") > num(top, "read_num"))) top = a;
            return Reply.ok(top == null ? null : s.articleJson(top));
        });
        m.put("v6/video/lists.json", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.articles) if (num(a, "ctype") == 3) out.add(s.articleJson(a));
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("v6/article/share.json", r -> {
            JsonObject a = s.article(r.get("article_id"));
            if (a == null) throw new Reply.Fail(200404, "文章不存在");
            a.addProperty("share_num", num(a, "share_num") + 1);
            User u = s.user(r);
            if (u != null) {
                u.bump("share:" + State.today());
                RewardActions.dailyTask(s, u, "beread");
            }
            return Reply.ok();
        });

        // The open-screen ad is whatever the state holds (none by default); the ad lists are empty; ad reports are recorded.
        m.put("v6/ad/openscreen.json", r -> Reply.ok(s.openScreenAd));
        m.put("v6/ad/lists.json", r -> Reply.ok(new ArrayList<Object>()).put("count", 0).put("rows", 0).put("hasnext", 0));
        StubServer.Handler adReport = r -> {
            s.reports.add(r);
            return Reply.ok();
        };
        m.put("v6/ad/census.json", adReport);
        m.put("v6/ad/baidu_census.json", adReport);
        m.put("v6/ad/install.json", adReport);

        m.put("v6/popup/get.json", r -> Reply.ok(s.popup));

        m.put("v6/user/sign.json", r -> {
            User u = s.need(r);
            // signed earlier today: is_sign 0 and no score, and SignActivity shows the signed calendar
            boolean signs = u.signDays.add(State.today());
            int score = signs ? RewardActions.signScore(RewardActions.streak(u)) : 0;
            if (signs) s.reward(u, score, 0, "签到");
            return Reply.ok(Reply.obj("is_sign", signs ? "1" : "0", "score", String.valueOf(score), "calendar", Reply.obj(
                    "bg_1", "/img/sign_bg1.png", "bg_2", "/img/sign_bg2.png", "bg_3", "/img/sign_bg3.png", "bg_4", "/img/sign_bg4.png")));
        });
        m.put("v6/user/sign_share_callback.json", r -> {
            User u = s.need(r);
            if (!u.signDays.contains(State.today())) throw new Reply.Fail(200361, "请先签到");
            if (u.marks.add("sign_share:" + State.today())) s.reward(u, 10, 0, "签到分享");
            return Reply.ok();
        });
        m.put("v6/user/task_new2.json", r -> Reply.ok(RewardActions.taskInfo(s, s.need(r))));
        m.put("v6/user/task_nav.json", r -> {
            User u = s.need(r);
            List<JsonObject> newbie = new ArrayList<>(), daily = new ArrayList<>();
            for (JsonObject t : s.newbieTasks) {
                if (!u.marks.contains("newbie:" + str(t, "action"))) newbie.add(entrance(t, 0));
            }
            for (JsonObject t : s.dailyTasks) {
                daily.add(entrance(t, RewardActions.doneToday(u, str(t, "action")) >= num(t, "total_num") ? 1 : 0));
            }
            return Reply.ok(Reply.obj("task1", u.marks.contains("newbie_dot_cleared") ? new ArrayList<Object>() : newbie, "task2", daily));
        });
        m.put("v6/clear/newuser.json", r -> {
            s.need(r).marks.add("newbie_dot_cleared");
            return Reply.ok();
        });
        m.put("v6/user/invite_put.json", r -> {
            RewardActions.applyInvite(s, s.need(r), r.get("code"));
            return Reply.ok();
        });
        m.put("v6/user/novice_red.json", r -> redPacket(s, s.need(r), "novice", 100, true));
        m.put("v6/user/invite_red.json", r -> {
            User u = s.need(r);
            return redPacket(s, u, "invite", 50, u.invitedBy != null);
        });
        m.put("v6/user/apprentice_red.json", r -> {
            User u = s.need(r);
            return redPacket(s, u, "apprentice", 200, !u.invitees.isEmpty());
        });

        m.put("v6/user/notification/system.json", r -> Reply.pageOrEnd(notices(s, s.need(r), false), r.getInt("page", 1), 10));
        m.put("v6/user/notification/reply.json", r -> Reply.pageOrEnd(notices(s, s.need(r), true), r.getInt("page", 1), 10));
        m.put("v6/user/notification/read.json", r -> {
            User u = s.need(r);
            for (JsonObject msg : s.messages) {
                if (u.uid.equals(str(msg, "uid")) && str(msg, "id").equals(r.get("id"))) {
                    msg.addProperty("is_read", 1);
                    return Reply.ok();
                }
            }
            throw new Reply.Fail(200404, "消息不存在");
        });
        m.put("v6/user/notification/clear.json", r -> {
            User u = s.need(r);
            boolean reply = "reply".equals(r.get("action"));
            s.messages.removeIf(msg -> u.uid.equals(str(msg, "uid")) && (num(msg, "type") == 1) == reply);
            return Reply.ok();
        });
    }

    private static JsonObject device(State s, String id) {
        return Reply.obj("device_id", id, "regist_time", String.valueOf(s.devices.get(id)));
    }

    private static Reply redPacket(State s, User u, String kind, long fen, boolean allowed) {
        if (!allowed) throw new Reply.Fail(200393, "暂无可领取的红包");
        if (!u.marks.add("red:" + kind)) throw new Reply.Fail(200392, "红包已经领过了");
        s.reward(u, 0, fen, "红包");
        return Reply.ok(Reply.obj("money", String.format("%d.%02d", fen / 100, fen % 100), "score", "0"));
    }

    /** The user's notifications, newest first: replies (type 1) or system/tip ones. */
    private static List<JsonObject> notices(State s, User u, boolean replies) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            JsonObject msg = s.messages.get(i);
            if (!u.uid.equals(str(msg, "uid")) || (num(msg, "type") == 1) != replies) continue;
            JsonObject o = msg.deepCopy();
            o.remove("uid");
            o.addProperty("is_read", String.valueOf(num(msg, "is_read")));
            out.add(o);
        }
        return out;
    }

    private static JsonObject entrance(JsonObject t, int status) {
        return Reply.obj("type", 1, "name", str(t, "name"), "description", str(t, "description"),
                "url", str(t, "url"), "task_status", status);
    }

    private static JsonObject find(List<JsonObject> tasks, String action) {
        for (JsonObject t : tasks) if (action.equals(str(t, "action"))) return t;
        return null;
    }
}
