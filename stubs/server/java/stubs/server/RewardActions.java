// Backend replacement for the app's server (stubs/server): rewards — sign-in days, tasks, chests, reading and share rewards, invite codes, red packets, exchange and withdrawal.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.State.num;
import static stubs.server.State.str;

/**
 * Fills the server's action table with reward handlers: sign-in, chests, reading, sharing,
 * invites, red packets, exchanges and one-yuan missions. Most handlers start from the caller's
 * User from State.need. They check a rule, pay through State.reward and either return a Reply or
 * throw Reply.Fail, which becomes a success-false answer. "Once only" rules rely on u.marks.add
 * returning false for a key already held; many keys embed State.today() so they reset each day.
 * Per-day counters go through u.bump and u.count under the same "task:action:day" keys, so
 * dailyTask and doneToday must keep that key format in step.
 */
final class RewardActions {
    private RewardActions() {
    }

    /**
     * Scores are in gold coins. Money, by contrast, is passed to State.reward in fen, so 50 means
     * 0.50 yuan.
     */
    static final int READ_SCORE = 10, CHEST_SCORE = 20, INVITE_SCORE = 100, DOWN_APP_SCORE = 30;
    /**
     * In seconds, compared against epoch seconds: 4 × 3600 = 14400.
     */
    static final long CHEST_INTERVAL = 4 * 3600;
    /** Red packet windows: hours of the day, each open for 30 minutes. */
    static final int[] RED_HOURS = {8, 12, 18, 21};

    static void register(Map<String, StubServer.Handler> m, State s) {
        m.put("user_sign", r -> {
            User u = s.need(r);
            // Today is added before streak() runs, so the reward counts today. After signing
            // yesterday and the day before, today's streak is 3 and signScore gives 20.
            if (!u.signDays.add(State.today())) throw new Reply.Fail(200334, "今天已经签过到了");
            int streak = streak(u);
            int score = signScore(streak);
            s.reward(u, score, 0, "签到");
            return Reply.ok(share(s, u.uid, "我在读新闻连续签到" + streak + "天", "签到领金币，一起来读新闻吧", "/page/user/sign?uid=" + u.uid))
                    .put("score", String.valueOf(score)).put("share_score", "10");
        });
        m.put("sign_share", r -> {
            User u = s.need(r);
            if (!u.signDays.contains(State.today())) throw new Reply.Fail(200361, "请先签到");
            // Pays only the first time per day. The "share_score" of 10 shown by user_sign is this
            // reward.
            int score = u.marks.add("sign_share:" + State.today()) ? 10 : 0;
            if (score > 0) s.reward(u, score, 0, "签到分享");
            return Reply.ok().put("score", String.valueOf(score)).put("message", score > 0 ? "分享成功，获得" + score + "金币" : "今天已领取过分享奖励");
        });
        m.put("user_task_info", r -> Reply.ok(taskInfo(s, s.need(r))));

        m.put("open_chest", r -> {
            User u = s.need(r);
            long now = System.currentTimeMillis() / 1000;
            // If the chest was opened at time t, a call at t+14399 fails and a call at t+14400
            // pays and restarts the wait.
            if (now - u.chestOpenedAt < CHEST_INTERVAL) throw new Reply.Fail(200390, "宝箱还未到开启时间");
            u.chestOpenedAt = now;
            s.reward(u, CHEST_SCORE, 0, "开宝箱");
            return Reply.ok(Reply.obj("money", "0.00", "score", String.valueOf(CHEST_SCORE), "message", "恭喜获得" + CHEST_SCORE + "金币",
                    "next_time", CHEST_INTERVAL, "share", share(s, u.uid, "我在读新闻开宝箱得了金币", "每4小时开一次宝箱", "/page/user/invite?uid=" + u.uid),
                    "open_chest_share_msg", "分享给好友，一起开宝箱"));
        });

        m.put("articlewkd_complete", r -> {
            User u = s.need(r);
            // A missing record_id looks up the key "". The record must belong to the caller.
            JsonObject rec = s.readRecords.get(r.get("record_id", ""));
            if (rec == null || !u.uid.equals(str(rec, "uid"))) throw new Reply.Fail(200395, "阅读记录不存在");
            int score = 0;
            // The complete flag makes each record pay at most once. The extra per-day mark on the
            // article stops a second record for the same article paying again that day, and
            // dailyTask still returns 0 once the daily count is used up.
            if (!rec.has("complete")) {
                rec.addProperty("complete", 1);
                if (u.marks.add("read:" + State.today() + ":" + str(rec, "article_id"))) score = dailyTask(s, u, "read_article");
            }
            return Reply.ok(Reply.obj("score", String.valueOf(score), "action", "read"));
        });
        m.put("article_count_time", r -> {
            JsonObject rec = s.readRecords.get(r.get("record_id", ""));
            if (rec == null) throw new Reply.Fail(200395, "阅读记录不存在");
            // Needs no user. The record's "start" is read as epoch milliseconds, so this stores
            // whole seconds elapsed since the record was made.
            rec.addProperty("seconds", (System.currentTimeMillis() - rec.get("start").getAsLong()) / 1000);
            return Reply.ok();
        });

        StubServer.Handler shareArticle = r -> {
            User u = s.need(r);
            JsonObject a = s.article(r.get("article_id"));
            if (a == null) throw new Reply.Fail(200404, "文章不存在");
            // The share counter rises on every call, even one that pays nothing.
            u.bump("share:" + State.today());
            // The sum of the daily "beread" task and the one-off "first_share" task; either or
            // both can be 0.
            int score = dailyTask(s, u, "beread") + newbieTask(s, u, "first_share");
            return Reply.ok().put("score", String.valueOf(score)).put("message", score > 0 ? "分享成功，获得" + score + "金币" : "分享成功");
        };
        m.put("share_article", shareArticle);
        // sent on tapping a platform, before the share is done: the article's share count, per platform; no reward
        m.put("share_article_v4", r -> {
            User u = s.need(r);
            JsonObject a = s.article(r.get("article_id"));
            if (a == null) throw new Reply.Fail(200404, "文章不存在");
            a.addProperty("share_num", num(a, "share_num") + 1);
            u.bump("share_to:" + r.get("platform", "0") + ":" + State.today());
            return Reply.ok();
        });
        // an account page's share (ShareActivity type 1 sends the account id as article_id): the account's share count
        m.put("share_number", r -> {
            JsonObject acc = s.account(r.get("article_id"));
            if (acc == null) throw new Reply.Fail(200404, "公众号不存在");
            acc.addProperty("share_num", num(acc, "share_num") + 1);
            return Reply.ok().put("score", "0");
        });
        m.put("share_material", shareArticle);

        m.put("review_app", r -> {
            User u = s.need(r);
            // Pays 50 once per user; later calls answer score "0".
            int score = u.marks.add("review_app") ? 50 : 0;
            if (score > 0) s.reward(u, score, 0, "应用好评");
            return Reply.ok().put("score", String.valueOf(score));
        });
        m.put("down_app_complete", r -> {
            User u = s.need(r);
            String id = r.get("app_id");
            if (id == null || id.isEmpty()) throw new Reply.Fail(200404, "没有该应用的下载任务");
            // each app's install pays once; a repeated report is answered with no gold
            int score = u.marks.add("down_app:" + id) ? DOWN_APP_SCORE : 0;
            if (score > 0) s.reward(u, score, 0, "安装应用");
            return Reply.ok().put("score", String.valueOf(score));
        });

        m.put("submit_invite_code", r -> {
            User u = s.need(r);
            applyInvite(s, u, r.get("invite_code"));
            // applyInvite throws on any rejected code, so this reply is reached only after both
            // sides have been paid.
            return Reply.ok(s.userJson(u)).put("flag", "1").put("score", String.valueOf(INVITE_SCORE));
        });
        m.put("invite_get_share", r -> {
            User u = s.need(r);
            return Reply.ok(Reply.obj("url", "/page/user/invite?code=" + u.inviteCode, "avatar", u.avatar,
                    "qd_url", "/img/qr_" + u.inviteCode + ".png"));
        });
        m.put("invite_rule", r -> Reply.ok(Reply.obj("id", "1", "content",
                "1. 好友注册后填写你的邀请码，你和好友各得" + INVITE_SCORE + "金币；\n2. 好友领取邀请红包后，你可领取奖励红包；\n3. 每个用户只能填写一次邀请码。")));
        m.put("invite_secret", r -> Reply.ok(Collections.singletonList(Reply.obj("id", "1", "title", "分享到微信群",
                "content", "把你的邀请链接分享到微信群，好友更容易看到。"))));
        m.put("invite_top", r -> {
            List<User> users = new ArrayList<>(s.users.values());
            // Sorts by invitee count, highest first. The sort is stable, so ties keep the order of
            // s.users.values().
            Collections.sort(users, (x, y) -> y.invitees.size() - x.invitees.size());
            List<JsonObject> out = new ArrayList<>();
            for (User u : users) {
                // Users with no invitees are left out of the ranking, which is served 20 per page.
                if (!u.invitees.isEmpty()) out.add(Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                        "num", String.valueOf(u.invitees.size()), "money", u.moneyText()));
            }
            return Reply.page(out, r.getInt("page", 1), 20);
        });

        m.put("redpacket_activities", r -> {
            User u = s.need(r);
            long[] w = redWindow();
            // w[0] is the current window's hour when one is open, otherwise the next window's
            // hour.
            boolean taken = u.marks.contains("red:" + State.today() + ":" + w[0]);
            // Status 2 means a window is open now and not yet grabbed; anything else is 1. While a
            // grabbed window is still open, w[2] is 0, so "time" is 0 then as well.
            int status = w[1] == 0 && !taken ? 2 : 1;
            List<JsonObject> times = new ArrayList<>();
            for (int h : RED_HOURS) times.add(Reply.obj("time", String.format("%02d:00", h),
                    "status", u.marks.contains("red:" + State.today() + ":" + h) ? 1 : 0));
            List<JsonObject> articles = new ArrayList<>();
            // Takes the first five articles whose ctype is not 3.
            for (JsonObject a : s.articles) if (articles.size() < 5 && num(a, "ctype") != 3) articles.add(s.articleJson(a));
            return Reply.ok(articles).put("status", String.valueOf(status)).put("time", String.valueOf(status == 2 ? 0 : w[2]))
                    .put("times", times).put("detail", "每天" + RED_HOURS.length + "场红包，准点开抢").put("hasnext", "false");
        });
        StubServer.Handler grabRed = r -> {
            User u = s.need(r);
            long[] w = redWindow();
            // Fails outside the 30 minutes after each hour in RED_HOURS.
            if (w[1] != 0) throw new Reply.Fail(200391, "红包还未开始");
            if (!u.marks.add("red:" + State.today() + ":" + w[0])) throw new Reply.Fail(200392, "本场红包已经领过了");
            // 10 plus the hash remainder mod 41, taken from uid, day and hour, so one user always
            // gets the same amount for a given day and window. With a remainder of 25 this is 35
            // fen.
            long fen = 10 + Math.abs((u.uid + State.today() + w[0]).hashCode()) % 41;
            s.reward(u, 0, fen, "准点红包");
            // Splits fen into yuan and two-digit fen: 35 gives "0.35" and 123 gives "1.23".
            String money = String.format("%d.%02d", fen / 100, fen % 100);
            JsonObject share = share(s, u.uid, "我抢到了" + money + "元红包", "准点红包，一起来抢", "/page/user/invite?uid=" + u.uid);
            return Reply.ok(share).put("money", money).put("num", String.valueOf(fen)).put("share", share)
                    .put("start_time", String.format("%02d:00", w[0])).put("status", "1").put("time", String.valueOf(w[2]))
                    .put("score", "0").put("message", "恭喜抢到" + money + "元");
        };
        // Both action names run the same grab.
        m.put("job_red_packet", grabRed);
        m.put("redpacket_detail", grabRed);
        m.put("job_packet", r -> {
            User u = s.need(r);
            int done = 0;
            // Counts the daily tasks whose count today has reached total_num. If there are no
            // daily tasks, 0 equals the size and the check passes.
            for (JsonObject t : s.dailyTasks) if (doneToday(u, str(t, "action")) >= num(t, "total_num")) done++;
            if (done < s.dailyTasks.size()) throw new Reply.Fail(200393, "完成全部日常任务后才能领取");
            if (!u.marks.add("job_packet:" + State.today())) throw new Reply.Fail(200392, "今天已经领过了");
            s.reward(u, 0, 50, "任务红包");
            return Reply.ok(Reply.obj("money", 0.5, "score", 0, "message", "恭喜获得0.50元"));
        });
        m.put("notify_job", r -> {
            s.need(r).marks.add("notify_job");
            return Reply.ok();
        });

        m.put("exchange_data", r -> {
            List<JsonObject> shop = new ArrayList<>();
            for (JsonObject g : s.shopGoods) {
                // Works on a deep copy so the stored goods keep score as a string while the reply
                // sends it as a float.
                JsonObject o = g.deepCopy();
                o.addProperty("score", Float.parseFloat(str(g, "score")));
                shop.add(o);
            }
            return Reply.ok(Reply.obj("topup", s.topupGoods, "shop", shop));
        });
        m.put("exchange_gift", r -> {
            User u = s.need(r);
            JsonObject g = find(s.topupGoods, r.get("gift_id"));
            if (g == null) throw new Reply.Fail(200404, "商品不存在");
            int cost = Integer.parseInt(str(g, "score"));
            if (u.score < cost) throw new Reply.Fail(200372, "金币不足");
            // Takes the cost in gold and pays the gift's "money" value through the same money
            // argument that red packets fill in fen.
            s.reward(u, -cost, num(g, "money"), "金币兑换");
            record(u, 2, str(g, "name"), cost + "金币", "兑换成功");
            return Reply.ok(s.userJson(u)).message("兑换成功");
        });
        m.put("goods_exchange", r -> {
            User u = s.need(r);
            JsonObject g = find(s.shopGoods, r.get("goods_id"));
            if (g == null) throw new Reply.Fail(200404, "商品不存在");
            int cost = Integer.parseInt(str(g, "score"));
            // Each of the four conditions is reported as its own flag. Nothing changes unless all
            // four hold, and when they do not, an out-of-stock item gets its own message ahead of
            // the general one.
            boolean enough = u.score >= cost, mobile = u.mobile != null, site = u.address != null;
            boolean stock = Integer.parseInt(str(g, "number")) > 0;
            boolean changed = enough && mobile && site && stock;
            if (changed) {
                s.reward(u, -cost, 0, "兑换" + str(g, "name"));
                // Stock is stored as a string, so it is parsed, decremented and written back as
                // text.
                g.addProperty("number", String.valueOf(Integer.parseInt(str(g, "number")) - 1));
                record(u, 2, str(g, "name"), cost + "金币", "待发货");
            }
            return Reply.ok().put("is_changed", changed ? "1" : "0").put("score_enough", enough ? "1" : "0")
                    .put("mobile_exist", mobile ? "1" : "0").put("site_exist", site ? "1" : "0")
                    .message(changed ? "兑换成功" : !stock ? "商品已兑完" : "兑换条件不满足");
        });
        m.put("exchange_records", r -> {
            List<JsonObject> out = new ArrayList<>();
            int type = r.getInt("type", 0);
            // record() appends, so inserting each match at index 0 lists the newest first. Type 0
            // means every type.
            for (JsonObject e : s.need(r).exchanges) if (type == 0 || num(e, "type") == type) out.add(0, e);
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("change_records", r -> {
            List<JsonObject> buy = new ArrayList<>();
            // Lists every exchange record, unfiltered and oldest first.
            for (JsonObject e : s.need(r).exchanges) buy.add(Reply.obj("gift", str(e, "title"), "status", str(e, "status")));
            return Reply.ok(Reply.obj("buy", buy));
        });

        m.put("mission_list", r -> Reply.ok(missions(s, s.need(r))));
        m.put("mission_callback", r -> {
            User u = s.need(r);
            // Only mission 3 can be marked done by hand. Missions 1 and 2 follow from the bound
            // mobile number and the number of sign-in days.
            if (r.getInt("task_id", 0) != 3) throw new Reply.Fail(200394, "该任务不能手动完成");
            u.marks.add("mission:3");
            return Reply.ok(missions(s, u));
        });
        m.put("mission_withdraw", r -> {
            User u = s.need(r);
            for (JsonObject t : missions(s, u)) if (!"1".equals(str(t, "complete"))) throw new Reply.Fail(200396, "请先完成全部任务");
            if (!u.marks.add("withdraw:oneyuan")) throw new Reply.Fail(200397, "每个用户只能提现一次");
            // Money is in fen, so 100 is one yuan.
            if (u.money < 100) throw new Reply.Fail(200370, "余额不足1元");
            s.reward(u, 0, -100, "一元提现");
            record(u, 1, "一元提现", "1.00元", "提现成功");
            return Reply.ok().message("提现成功");
        });
        m.put("jubao", r -> {
            // one report per reader and item: a repeat answers type 2 (already reported)
            boolean again = false;
            // Scans every stored report. A repeat is the same uid (two null uids also match) with
            // the same share_id, where a missing share_id counts as "".
            for (Request o : s.reports) again |= "jubao".equals(o.action) && java.util.Objects.equals(r.uid(), o.uid()) && r.get("share_id", "").equals(o.get("share_id", ""));
            if (again) return Reply.ok().put("type", "2").message("您已经举报过了");
            s.reports.add(r);
            return Reply.ok().put("type", "1").message("举报成功，我们会尽快处理");
        });
    }

    // ---- rules

    /** A daily task's reward, until its daily count is used up; 0 after that. */
    static int dailyTask(State s, User u, String action) {
        JsonObject t = find(s.dailyTasks, action, "action");
        // The counter is bumped even when the limit is already passed, so doneToday keeps
        // counting. taskInfo caps what it shows at total_num.
        if (t == null || u.bump("task:" + action + ":" + State.today()) > num(t, "total_num")) return 0;
        s.reward(u, num(t, "score"), 0, str(t, "name"));
        return num(t, "score");
    }

    /** A newbie task's one-off reward; 0 when done before. */
    static int newbieTask(State s, User u, String action) {
        JsonObject t = find(s.newbieTasks, action, "action");
        // A task that is not configured returns 0 before any mark is set, because the null test
        // runs first.
        if (t == null || !u.marks.add("newbie:" + action)) return 0;
        s.reward(u, num(t, "score"), 0, str(t, "name"));
        return num(t, "score");
    }

    static void applyInvite(State s, User u, String code) {
        User inviter = s.byInviteCode(code);
        // Checked in this order: unknown code, the caller's own code, an invite already filled in.
        // A failing check changes nothing.
        if (inviter == null) throw new Reply.Fail(200355, "邀请码不存在");
        if (inviter == u) throw new Reply.Fail(200356, "不能填写自己的邀请码");
        if (u.invitedBy != null) throw new Reply.Fail(200357, "已经填写过邀请码");
        // Stores the inviter's invite code, not their uid.
        u.invitedBy = inviter.inviteCode;
        inviter.invitees.add(u.uid);
        s.reward(u, INVITE_SCORE, 0, "填写邀请码");
        s.reward(inviter, INVITE_SCORE, 0, "邀请好友");
        newbieTask(s, u, "fill_invite_code");
        s.notify(inviter.uid, 3, "邀请成功", u.nickname + " 填写了你的邀请码，你获得" + INVITE_SCORE + "金币", null);
    }

    static int doneToday(User u, String action) {
        return u.count("task:" + action + ":" + State.today());
    }

    /** Consecutive sign-in days ending today (or yesterday, when today is not signed yet). */
    static int streak(User u) {
        Calendar c = Calendar.getInstance();
        // When today is not yet signed, counting starts at yesterday, so an unbroken run shows
        // before today's sign-in. With Monday and Tuesday signed, Wednesday shows 2 before signing
        // and 3 after.
        if (!u.signDays.contains(State.today())) c.add(Calendar.DAY_OF_MONTH, -1);
        int n = 0;
        while (u.signDays.contains(State.day(c.getTimeInMillis()))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    static int signScore(int streakDay) {
        // Day 1 gives 10, day 3 gives 20, and day 7 or later gives 40. A streak of 0 is treated as
        // day 1.
        return 10 + 5 * Math.min(Math.max(streakDay, 1) - 1, 6);
    }

    /** {current or next window's hour, 0 when open now else 1, seconds until the next window}. */
    static long[] redWindow() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (int h : RED_HOURS) {
            // A window is open for minutes h×60 up to but not including h×60+30, so 12:29 is open
            // and 12:30 is not.
            if (minutes >= h * 60 && minutes < h * 60 + 30) return new long[]{h, 0, 0};
            // At 10:15, minutes is 615 and the next window is 12, so 720 − 615 = 105 minutes,
            // which is 6300 seconds. At 8:40 the 8 o'clock window is past, so 12 is chosen.
            if (minutes < h * 60) return new long[]{h, 1, (h * 60 - minutes) * 60L};
        }
        // After the last window the answer wraps to tomorrow's first one. At 22:00 that is (1440 −
        // 1320 + 480) × 60 = 36000 seconds.
        return new long[]{RED_HOURS[0], 1, (24 * 60 - minutes + RED_HOURS[0] * 60) * 60L};
    }

    static JsonObject taskInfo(State s, User u) {
        List<JsonObject> rules = new ArrayList<>(), daily = new ArrayList<>(), newbie = new ArrayList<>();
        for (int d = 1; d <= 7; d++) rules.add(Reply.obj("nums", d, "money", String.valueOf(signScore(d))));
        for (JsonObject t : s.dailyTasks) {
            // The shown progress is capped at total_num, even though the counter behind it keeps
            // rising.
            int done = Math.min(doneToday(u, str(t, "action")), num(t, "total_num"));
            daily.add(task(t, done >= num(t, "total_num") ? 1 : 0, done));
        }
        for (JsonObject t : s.newbieTasks) {
            boolean done = u.marks.contains("newbie:" + str(t, "action"));
            newbie.add(task(t, done ? 1 : 0, done ? 1 : 0));
        }
        List<String> signTime = new ArrayList<>(), signStatus = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Starts six days back so the seven entries end with today.
        c.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = State.day(c.getTimeInMillis());
            // Keeps State.day's text from the sixth character on.
            signTime.add(day.substring(5));
            signStatus.add(u.signDays.contains(day) ? "1" : "0");
        }
        // A wait of 0 means the chest can be opened now, which matches open_chest's check.
        long now = System.currentTimeMillis() / 1000, wait = Math.max(0, u.chestOpenedAt + CHEST_INTERVAL - now);
        int streak = streak(u);
        boolean signed = u.signDays.contains(State.today());
        // "sign_interrupt" is 1 only when there is no current streak but the user has signed in
        // before. "task" and "daily_task" carry the same list.
        return Reply.obj("is_sign", signed ? 1 : 0, "sign_num", streak, "sign_nums", u.signDays.size(), "date", State.today(),
                "sign_interrupt", streak == 0 && !u.signDays.isEmpty() ? 1 : 0, "next_score", signScore(signed ? streak + 1 : streak + 1),
                "score", u.score, "nums", rules, "task", daily, "daily_task", daily, "new_task", newbie,
                "sign_time", signTime, "sign_stauts", signStatus, "rolling", Collections.singletonList("签到、阅读、分享都能赚金币"),
                "chest", Reply.obj("chest", wait == 0 ? 1 : 0, "next_time", wait, "message", wait == 0 ? "宝箱可以开启了" : "宝箱冷却中"));
    }

    private static JsonObject task(JsonObject t, int status, int done) {
        // total_num is shown as at least 1 even when configured as 0.
        return Reply.obj("action", str(t, "action"), "name", str(t, "name"), "description", str(t, "description"),
                "score", num(t, "score"), "content", "+" + num(t, "score"), "total_num", Math.max(1, num(t, "total_num")), "sussce_num", done,
                "task_status", status, "url", str(t, "url"), "has_url", t.has("url") ? 1 : 0, "url_type", 1,
                "button", status == 1 ? "已完成" : "去完成", "img", "/img/task_" + str(t, "action") + ".png");
    }

    static List<JsonObject> missions(State s, User u) {
        // Each flag is worked out fresh on every call from the user's state.
        boolean[] done = {u.mobile != null, u.signDays.size() >= 3, u.marks.contains("mission:3")};
        String[] titles = {"绑定手机号", "累计签到3天", "阅读提现说明"};
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            out.add(Reply.obj("id", i + 1, "title", titles[i], "url", "/page/mission/" + (i + 1),
                    "complete", done[i] ? "1" : "0", "status", done[i] ? "1" : "0", "open", "1"));
        }
        return out;
    }

    private static JsonObject share(State s, String uid, String title, String description, String url) {
        // Each share object gets a new id from State.nextId.
        return Reply.obj("id", s.nextId(), "title", title, "description", description, "thumb", "/img/share_logo.png",
                "url", url, "type", 0, "from", 0);
    }

    /** type 1: a withdrawal, 2: an exchange (the records screen's "type"). */
    static void record(User u, int type, String title, String tip, String status) {
        // Appended, so the list is in time order. The date comes from State.day for the current
        // time.
        u.exchanges.add(Reply.obj("type", type, "title", title, "tip", tip, "status", status, "is_error", "0",
                "time", State.day(System.currentTimeMillis())));
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        return find(list, id, "id");
    }

    private static JsonObject find(List<JsonObject> list, String value, String key) {
        // A null value never matches, so a missing request parameter finds nothing.
        for (JsonObject o : list) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }
}
