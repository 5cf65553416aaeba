// Backend replacement for the app's server (stubs/server): accounts — SMS codes, phone and third-party login, profile, address, messages, feedback.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubs.server.State.num;
import static stubs.server.State.str;

final class AccountActions {
    private AccountActions() {
    }

    private static final Random RANDOM = new Random();

    static void register(Map<String, StubServer.Handler> m, State s) {
        m.put("user_center_info", r -> Reply.ok(s.userJson(s.need(r))));
        m.put("user_message_status", r -> Reply.ok(s.userJson(s.need(r))));

        m.put("sms_check_code", r -> {
            String mobile = r.get("mobile", "");
            String type = r.get("type", "register");
            if (!mobile.matches("1[3-9]\\d{9}")) throw new Reply.Fail(200302, "不支持该手机号");
            if ("register".equals(type) && s.byMobile(mobile) != null) throw new Reply.Fail(200361, "手机号已注册");
            if ("cgpass".equals(type) && s.byMobile(mobile) == null) throw new Reply.Fail(200363, "手机号不存在");
            String key = mobile + ":" + type;
            Long last = s.smsSentAt.get(key);
            if (last != null && System.currentTimeMillis() - last < 60000) throw new Reply.Fail(200335, "发送太频繁，请稍后再试");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(key, code);
            s.smsSentAt.put(key, System.currentTimeMillis());
            // The code only goes to the server's error stream, so a tester reads it from the log;
            // the real service texts it to the phone.
            System.err.println("[stub-server] SMS to " + mobile + " (" + type + "): 验证码 " + code);
            return Reply.ok().message("验证码已发送");
        });

        m.put("phone_login", r -> {
            String mobile = r.get("mobile"), password = r.get("password"), code = r.get("code");
            User u = s.byMobile(mobile);
            if (u == null) throw new Reply.Fail(200363, "手机号未注册");
            if (code != null) {
                // Password reset: the code sent for "cgpass" sets a new password.
                if (password == null || password.length() < 6) throw new Reply.Fail(200366, "密码至少6位");
                checkCode(s, mobile, "cgpass", code);
                u.password = password;
            } else if (password == null || !password.equals(u.password)) {
                throw new Reply.Fail(200364, "密码错误");
            }
            return Reply.ok(s.userJson(u)).put("uid", u.uid);
        });

        m.put("account_register", r -> {
            String mobile = r.get("mobile"), password = r.get("password");
            if (s.byMobile(mobile) != null) throw new Reply.Fail(200361, "手机号已注册");
            if (password == null || password.length() < 6) throw new Reply.Fail(200366, "密码至少6位");
            User u = s.user(r);
            String invite = r.get("invite_code");
            User inviter = invite == null ? null : s.byInviteCode(invite);
            if (invite != null && (inviter == null || inviter == u)) throw new Reply.Fail(200355, "邀请码不正确");
            checkCode(s, mobile, "register", r.get("code"));
            if (u == null || u.mobile != null) u = s.newUser();
            u.mobile = mobile;
            u.password = password;
            RewardActions.newbieTask(s, u, "bind_phone_number");
            if (invite != null && u.invitedBy == null) RewardActions.applyInvite(s, u, invite);
            return Reply.ok(s.userJson(u)).put("uid", u.uid);
        });

        // The sign-in stand-ins answer as for a user who approves: any non-empty code/token is accepted.
        m.put("third_login", r -> {
            String platform = r.get("platform", "1");
            String openid = firstOf(r.get("openid"), r.get("access_token"), r.get("unionid"));
            if (openid == null) throw new Reply.Fail(200310, "授权失败");
            User u = s.byThird(platform, openid);
            if (u == null) {
                User caller = s.user(r);
                u = caller != null && !caller.thirdIds.containsKey(platform) && caller.mobile == null ? caller : s.newUser();
                u.thirdIds.put(platform, openid);
                u.nickname = r.get("nickname", u.nickname);
                u.avatar = r.get("avatar", u.avatar);
                u.gender = r.get("gender", u.gender);
            }
            return Reply.ok(s.userJson(u)).put("uid", u.uid);
        });
        m.put("third_bind", r -> {
            User u = s.need(r);
            String platform = r.get("platform", "1");
            String openid = firstOf(r.get("openid"), r.get("access_token"), r.get("unionid"));
            if (openid == null) throw new Reply.Fail(200310, "授权失败");
            User other = s.byThird(platform, openid);
            if (other == u) throw new Reply.Fail(200345, "请勿重复绑定");
            if (other != null) throw new Reply.Fail(200309, "该账号已绑定其他用户");
            if (u.thirdIds.containsKey(platform)) throw new Reply.Fail(200308, "已绑定过该平台");
            u.thirdIds.put(platform, openid);
            if (u.nickname.startsWith("用户")) u.nickname = r.get("nickname", u.nickname);
            return Reply.ok(s.userJson(u)).put("score", "0");
        });
        m.put("third_unbind", r -> {
            User u = s.need(r);
            if (u.thirdIds.remove(r.get("platform", "1")) == null) throw new Reply.Fail(200311, "未绑定该平台");
            return Reply.ok(s.userJson(u));
        });
        // With a platform it unbinds that account (UserInfoActivity); without one it is the log-out report.
        m.put("third_login_out", r -> {
            User u = s.need(r);
            String platform = r.get("platform");
            if (platform != null && u.thirdIds.remove(platform) == null) throw new Reply.Fail(200311, "未绑定该平台");
            s.reports.add(r);
            return Reply.ok();
        });
        m.put("change_user", r -> {
            s.reports.add(r);
            return Reply.ok();
        });

        StubServer.Handler profile = r -> {
            User u = s.need(r);
            String nickname = r.get("nickname"), gender = r.get("gender");
            if (nickname != null) {
                if (nickname.trim().isEmpty() || nickname.length() > 16) throw new Reply.Fail(200320, "昵称长度不符合要求");
                u.nickname = nickname.trim();
            }
            if (gender != null) u.gender = gender;
            return Reply.ok(s.userJson(u)).put("flag", "1").put("score", "0");
        };
        m.put("update_user_info", profile);
        m.put("save_userinfo", profile);
        m.put("guide_sex", r -> {
            User u = s.user(r);
            if (u != null) u.gender = r.get("sex", u.gender);
            s.reports.add(r);
            return Reply.ok();
        });
        m.put("upload_cover", r -> {
            User u = s.need(r);
            byte[] image = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (image == null || image.length == 0) throw new Reply.Fail(200501, "没有收到图片");
            // The picture's bytes are checked but not kept: the avatar becomes a new path built
            // from the uid and a fresh id, whereas the real upload stores the image.
            u.avatar = "/img/avatar_" + u.uid + "_" + s.nextId() + ".png";
            return Reply.ok(s.userJson(u)).put("flag", "1").put("score", "0");
        });

        m.put("add_address", r -> {
            User u = s.need(r);
            String phone = r.get("telephone"), address = r.get("address");
            String name = r.get("username");
            if (name == null || phone == null || address == null) throw new Reply.Fail(200330, "请填写完整的收货信息");
            if (name.length() > 10) throw new Reply.Fail(200340, "收货人姓名过长");
            if (!name.matches("[\\p{IsHan}A-Za-z·• ]+")) throw new Reply.Fail(200341, "收货人姓名格式不正确");
            if (!phone.matches("1[3-9]\\d{9}")) throw new Reply.Fail(200302, "手机号格式不正确");
            u.address = Reply.obj("username", r.get("username"), "telephone", phone, "area", r.get("area", ""), "address", address);
            return Reply.ok(u.address);
        });
        m.put("user_address", r -> {
            User u = s.need(r);
            if (u.address == null) return Reply.ok();
            Reply reply = Reply.ok(u.address);
            for (Map.Entry<String, com.google.gson.JsonElement> e : u.address.entrySet()) reply.put(e.getKey(), e.getValue());
            return reply;
        });

        m.put("user_page_info", r -> {
            User u = s.users.get(r.get("user_id", r.uid()));
            if (u == null) throw new Reply.Fail(200100, "用户不存在");
            return Reply.ok(Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                    "level", 1 + u.signDays.size() / 7, "share_num", num(s.userJson(u), "share_num"), "total_income", u.moneyText()));
        });

        m.put("get_signature_cookie", r -> {
            User u = s.need(r);
            return Reply.ok().cookie("signature=" + md5(u.uid + ":" + State.today()));
        });

        // Third-party profile look-ups: the stand-ins' tokens belong to a user who approved.
        m.put("qq_user_info", r -> {
            String openid = firstOf(r.get("openid"), r.get("access_token"));
            if (openid == null) throw new Reply.Fail(200310, "授权失败");
            // The profile is made up from the token: openid abcd1234 gives tail 1234, nickname
            // QQ用户1234 and picture /img/qq_1234.png, and a token of four characters or fewer is
            // used whole; the real look-up asks QQ instead.
            String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
            return Reply.ok(Reply.obj("ret", 0, "nickname", "QQ用户" + tail, "gender", "男",
                    "figureurl_qq_1", "/img/qq_" + tail + ".png", "figureurl_qq_2", "/img/qq_" + tail + ".png"));
        });
        m.put("weibo_userinfo", r -> {
            String id = firstOf(r.get("weibo_uid"), r.get("access_token"));
            if (id == null) throw new Reply.Fail(200310, "授权失败");
            // Likewise made up from the id, where the real look-up asks Weibo.
            return Reply.ok(Reply.obj("id", id, "idstr", id, "screen_name", "微博用户" + id, "name", "微博用户" + id,
                    "gender", "m", "profile_image_url", "/img/wb_" + id + ".png", "avatar_large", "/img/wb_" + id + ".png"));
        });
        m.put("share_toweibo", r -> {
            if (r.get("access_token") == null) throw new Reply.Fail(200310, "授权失败");
            // Nothing is posted to Weibo: the request is only added to s.reports and a fresh id
            // comes back as mid.
            s.reports.add(r);
            return Reply.ok().put("mid", s.nextId()).put("text", r.get("status", ""));
        });

        m.put("feed_back", r -> {
            User u = s.need(r);
            boolean image = "2".equals(r.get("type")) || !r.files.isEmpty();
            if (!image && r.get("content") == null) throw new Reply.Fail(200340, "反馈内容不能为空");
            long now = System.currentTimeMillis() / 1000;
            boolean first = u.feedback.isEmpty();
            // an image message carries the picture's address as its content; "image" is the sender's avatar
            u.feedback.add(Reply.obj("nickname", u.nickname, "content", image ? "/img/feedback_" + s.nextId() + ".png" : r.get("content"),
                    "image", u.avatar, "is_image", image ? 1 : 0,
                    "width", image ? 160 : 0, "height", image ? 120 : 0, "is_admin", 0, "time", String.valueOf(now)));
            u.feedback.add(Reply.obj("nickname", "客服小助手", "content", "感谢您的反馈，我们会尽快处理。",
                    "is_image", 0, "is_admin", 1, "time", String.valueOf(now)));
            int score = first ? 10 : 0;
            if (score > 0) s.reward(u, score, 0, "首次反馈");
            return Reply.ok(u.feedback).put("score", String.valueOf(score));
        });
        m.put("feed_back_list", r -> Reply.page(s.need(r).feedback, r.getInt("page", 1), 50));

        m.put("reply_message_info", r -> {
            User u = s.need(r);
            List<JsonObject> out = new ArrayList<>();
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                JsonObject msg = s.messages.get(i);
                if (u.uid.equals(str(msg, "uid")) && num(msg, "type") == 1 && msg.has("comment")) {
                    JsonObject c = msg.getAsJsonObject("comment").deepCopy();
                    c.addProperty("is_read", String.valueOf(num(msg, "is_read")));
                    // praises counted now, not when the reply was sent
                    c.addProperty("support", num(s.comment(str(c, "commentid")), "support"));
                    c.addProperty("is_support", s.praisesOf(str(c, "commentid")).contains(u.uid) ? 1 : 0);
                    out.add(c);
                }
            }
            return Reply.page(out, r.getInt("page", 1), 20);
        });
        m.put("clear_message_info", r -> {
            User u = s.need(r);
            int type = "reply".equals(r.get("action", "reply")) ? 1 : 3;
            s.messages.removeIf(msg -> u.uid.equals(str(msg, "uid")) && (num(msg, "type") == type || (type == 3 && num(msg, "type") == 2)));
            return Reply.ok();
        });
    }

    static void checkCode(State s, String mobile, String type, String code) {
        String sent = s.smsCodes.get(mobile + ":" + type);
        if (sent == null || !sent.equals(code)) throw new Reply.Fail(200365, "验证码错误");
        s.smsCodes.remove(mobile + ":" + type);
    }

    static String firstOf(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
