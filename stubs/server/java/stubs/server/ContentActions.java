// Backend replacement for the app's server (stubs/server): content — public accounts and subscriptions, article details, comments, favourites, search, interests, rankings, discovery lists.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.State.num;
import static stubs.server.State.str;

final class ContentActions {
    private ContentActions() {
    }

    /** The tip amounts (gold) an article offers. */
    static final Integer[] TIP_SCORES = {10, 20, 50, 100};

    static void register(Map<String, StubServer.Handler> m, State s) {
        accounts(m, s);
        articles(m, s);
        comments(m, s);
        discovery(m, s);
    }

    private static void accounts(Map<String, StubServer.Handler> m, State s) {
        m.put("account_detail", r -> Reply.ok(s.accountJson(account(s, r.get("account_id")), s.user(r))));
        m.put("account_detail_list", r -> Reply.page(s.articlesOfAccount(str(account(s, r.get("account_id")), "account_id")),
                r.getInt("page", 1), 10));
        m.put("wei_content_list", r -> Reply.page(s.articlesOfAccount(str(account(s, r.get("account_id")), "account_id")),
                r.getInt("page", 1), 10));
        m.put("account_list", r -> {
            int spot = r.getInt("spot_id", -1);
            List<JsonObject> out = new ArrayList<>();
            String word = r.get("word");
            for (JsonObject a : s.searchAccounts(word, s.user(r))) {
                // the matched word is marked in the name, as the app's SearchNumberAdapter reads it
                if (word != null && !word.isEmpty()) a.addProperty("name", str(a, "name").replace(word, "<em>" + word + "</em>"));
                if (spot < 0 || num(a, "catid") == spot) out.add(a);
            }
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("search_number", r -> Reply.page(s.searchAccounts(r.get("word", ""), s.user(r)), r.getInt("page", 1), 10));
        m.put("topic", r -> {
            int topic = r.getInt("topic_id", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.searchAccounts(null, s.user(r))) if (topic == 0 || num(a, "catid") == topic) out.add(a);
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("subscribe_category", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) out.add(Reply.obj("id", num(c, "id"), "name", str(c, "name")));
            return Reply.ok(out).put("word", "搜索公众号");
        });
        m.put("subscribe_list", r -> {
            int cat = r.getInt("category_id", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.searchAccounts(null, s.user(r))) if (cat == 0 || num(a, "catid") == cat) out.add(a);
            return Reply.page(out, r.getInt("page", 1), 10).put("word", "搜索公众号")
                    .put("banner_img", "/img/banner_sub.png").put("banner_type", "0");
        });
        StubServer.Handler subscribe = r -> {
            User u = s.need(r);
            String id = str(account(s, r.get("account_id")), "account_id");
            if (r.action.startsWith("un_")) u.subscriptions.remove(id);
            else u.subscriptions.add(id);
            return Reply.ok();
        };
        m.put("subscribe_account", subscribe);
        m.put("un_subscribe_account", subscribe);
        m.put("my_subscribe_account_item", r -> Reply.ok(subscribed(s, s.need(r))).put("t", String.valueOf(System.currentTimeMillis() / 1000)));
        m.put("my_subscribe_accounts", r -> {
            User u = s.need(r);
            List<JsonObject> recommend = new ArrayList<>();
            for (JsonObject a : s.searchAccounts(null, u)) if (!u.subscriptions.contains(str(a, "account_id"))) recommend.add(a);
            return Reply.page(subscribed(s, u), r.getInt("page", 1), 10).put("recommend", recommend);
        });
        m.put("my_subscribe_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : subscribed(s, s.need(r))) {
                out.add(Reply.obj("id", num(a, "account_id"), "name", str(a, "name"), "image", str(a, "avatar"),
                        "type", "account", "subscribe", true, "bookcount", String.valueOf(s.articlesOfAccount(str(a, "account_id")).size())));
            }
            return Reply.ok(out);
        });
        m.put("my_history_account", r -> {
            User u = s.need(r);
            List<JsonObject> out = new ArrayList<>();
            for (int i = u.readAccounts.size() - 1; i >= 0; i--) out.add(s.accountJson(s.account(u.readAccounts.get(i)), u));
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        StubServer.Handler suggest = r -> {
            String name = AccountActions.firstOf(r.get("account"), r.get("name"));
            List<JsonObject> found = name == null ? new ArrayList<JsonObject>() : s.searchAccounts(name, s.user(r));
            // Uploaded images are only counted, not kept, and no review takes place, though the
            // message speaks of one: the request only joins s.suggestions, so an account not
            // already known never becomes findable.
            s.suggestions.add(Reply.obj("action", r.action, "name", name, "uid", r.uid(), "files", r.files.size()));
            if ("add_account".equals(r.action) && found.isEmpty()) throw new Reply.Fail(200410, "暂未收录该公众号，已提交审核");
            return Reply.ok(found).put("accounts", String.valueOf(found.size())).put("lists", found);
        };
        m.put("add_account", suggest);
        m.put("import_account", suggest);
        m.put("upload_account_image", suggest);
        m.put("collect_flower", r -> {
            account(s, r.get("account_id"));
            s.reports.add(r);
            return Reply.ok();
        });
    }

    private static void articles(Map<String, StubServer.Handler> m, State s) {
        m.put("article_data", r -> {
            JsonObject a = article(s, r.get("article_id"));
            String id = str(a, "id");
            User u = s.user(r);
            a.addProperty("read_num", num(a, "read_num") + 1);
            String rid = s.nextId();
            s.readRecords.put(rid, Reply.obj("rid", rid, "uid", r.uid(), "article_id", id, "start", System.currentTimeMillis(), "seconds", 0));
            String accountId = str(a, "account_id");
            if (u != null) {
                u.readAccounts.remove(accountId);
                u.readAccounts.add(accountId);
            }
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject o : s.articles) {
                if (related.size() < 3 && o != a && num(o, "catid") == num(a, "catid") && num(o, "ctype") == num(a, "ctype")) related.add(s.articleJson(o));
            }
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : s.commentsOf(id, null)) if (hot.size() < 3) hot.add(commentJson(s, c, u));
            JsonObject acc = s.accountJson(s.account(accountId), u);
            return Reply.ok().put("rid", rid).put("url", "/page/article/" + id + ".html")
                    .put("favorite", Reply.obj("flag", u != null && u.favourites.contains(id) ? "1" : "0"))
                    .put("like", Reply.obj("flag", u != null && u.marks.contains("zan:" + id) ? 1 : 0, "like_num", String.valueOf(num(a, "like_num"))))
                    .put("share", Reply.obj("share_num", String.valueOf(num(a, "share_num"))))
                    .put("cmt", Reply.obj("cmt_num", String.valueOf(s.commentsOf(id, null).size())))
                    .put("related", related).put("comment", hot).put("account", acc).put("related_account", Collections.singletonList(acc))
                    .put("score", RewardActions.READ_SCORE).put("user_score", u == null ? 0 : u.score)
                    .put("scores", java.util.Arrays.asList(TIP_SCORES));
        });
        m.put("article_geturl", r -> {
            String id = str(article(s, r.get("article_id")), "id");
            String sign = AccountActions.md5(id + ":" + r.get("user_id", r.uid()));
            return Reply.ok(Reply.obj("signature", sign, "url", "/page/article/" + id + ".html?signature=" + sign)).put("signature", sign);
        });
        m.put("dislike_item", r -> {
            s.need(r).dislikes.add(r.get("article_id", ""));
            return Reply.ok();
        });
        m.put("favorite_article", r -> {
            User u = s.need(r);
            String id = str(article(s, r.get("article_id")), "id");
            boolean add = !u.favourites.remove(id);
            if (add) u.favourites.add(0, id);
            return Reply.ok().put("flag", add ? 1 : 0).message(add ? "收藏成功" : "已取消收藏");
        });
        m.put("user_favorite", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : s.need(r).favourites) out.add(s.articleJson(s.article(id)));
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("user_page_data", r -> {
            User u = s.users.get(r.get("user_id", r.uid()));
            if (u == null) throw new Reply.Fail(200100, "用户不存在");
            List<JsonObject> out = new ArrayList<>();
            if ("comment".equals(r.get("type"))) {
                for (JsonObject c : s.comments) if (u.uid.equals(str(c, "uid")) && !contains(out, str(c, "article_id"))) out.add(s.articleJson(s.article(str(c, "article_id"))));
            } else {
                for (String id : u.favourites) out.add(s.articleJson(s.article(id)));
            }
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("zan_put", r -> {
            User u = s.need(r);
            JsonObject a = article(s, r.get("article_id"));
            if (!u.marks.add("zan:" + str(a, "id"))) throw new Reply.Fail(200350, "已经赞过了");
            a.addProperty("like_num", num(a, "like_num") + Math.max(1, r.getInt("count", 1)));
            return Reply.ok(Reply.obj("like_num", num(a, "like_num"))).put("type", "1").put("score", "0");
        });
        m.put("likeInterace", r -> {
            User u = s.need(r);
            String key = "like:" + str(article(s, r.get("article_id")), "id");
            if (r.getInt("action", 1) == 1) u.marks.add(key);
            else u.marks.remove(key);
            return Reply.ok();
        });
        StubServer.Handler search = r -> Reply.page(s.searchArticles(r.get("word", "")), r.getInt("page", 1), 10);
        m.put("search_article", search);
        // the search screen encodes the word once more (StringUtils.encode) before the request does
        m.put("comprehensive_search", r -> Reply.page(s.searchArticles(java.net.URLDecoder.decode(r.get("word", ""),
                "UTF-8")), r.getInt("page", 1), 10));
        StubServer.Handler ranking = r -> {
            int channel = r.getInt("id", 0);
            List<JsonObject> out = new ArrayList<>();
            if ("user_article_list".equals(r.action)) {
                List<User> users = new ArrayList<>(s.users.values());
                Collections.sort(users, (x, y) -> y.score - x.score);
                for (User u : users) out.add(Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "score", String.valueOf(u.score)));
            } else if ("account_article_list".equals(r.action)) {
                for (JsonObject a : s.searchAccounts(null, s.user(r))) out.add(a);
                Collections.sort(out, Comparator.comparingInt((JsonObject a) -> -num(a, "account")));
            } else {
                // id -1 (or none) is every channel; type 1 ranks by reads, 2 by shares, 3 by comments
                int type = r.getInt("type", 1);
                for (JsonObject a : s.articles) if (num(a, "ctype") != 3 && (channel <= 0 || num(a, "catid") == channel)) out.add(s.articleJson(a));
                Collections.sort(out, Comparator.comparingInt((JsonObject a) -> -(type == 2 ? num(a, "share_num")
                        : type == 3 ? s.commentsOf(str(a, "id"), null).size() : num(a, "read_num"))));
            }
            return Reply.pageOrEnd(out, r.getInt("page", 1), 10);
        };
        m.put("item_article_list", ranking);
        m.put("user_article_list", ranking);
        m.put("account_article_list", ranking);
        m.put("recommend_article", r -> {
            String url = r.get("url");
            if (url == null || !url.matches("(?s).*https?://.*")) throw new Reply.Fail(200420, "请输入正确的文章链接");
            s.suggestions.add(Reply.obj("action", r.action, "url", url, "uid", r.uid()));
            // No review or reward follows here: the link is only added to s.suggestions.
            return Reply.ok().message("推荐成功，审核通过后会有奖励");
        });
        m.put("user_dashang", r -> {
            // a tip is paid in gold: one of the amounts article_data offers
            User u = s.need(r);
            JsonObject a = article(s, r.get("article_id"));
            int gold = r.getInt("amount", 0);
            if (!java.util.Arrays.asList(TIP_SCORES).contains(gold)) throw new Reply.Fail(200371, "打赏金额不正确");
            if (u.score < gold) throw new Reply.Fail(200370, "金币不足");
            s.reward(u, -gold, 0, "打赏");
            if (!a.has("tips")) a.add("tips", new com.google.gson.JsonArray());
            a.getAsJsonArray("tips").add(Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                    "money", String.valueOf(gold)));
            return Reply.ok().message("打赏成功，消耗" + gold + "金币");
        });
        m.put("getDsList", r -> {
            JsonObject a = article(s, r.get("article_id"));
            List<Object> tips = new ArrayList<>();
            if (a.has("tips")) for (com.google.gson.JsonElement e : a.getAsJsonArray("tips")) tips.add(0, e);
            return Reply.pageOrEnd(tips, r.getInt("page", 1), 20);
        });
    }

    private static void comments(Map<String, StubServer.Handler> m, State s) {
        m.put("article_comment", r -> {
            String id = str(article(s, r.get("article_id")), "id");
            User u = s.user(r);
            List<JsonObject> all = new ArrayList<>(s.commentsOf(id, null));
            Collections.reverse(all);
            String last = r.get("last_id");
            List<JsonObject> hot = new ArrayList<>(), fresh = new ArrayList<>();
            boolean seen = last == null;
            int remaining = 0;
            for (JsonObject c : all) {
                if (!seen) {
                    seen = str(c, "id").equals(last);
                    continue;
                }
                if (fresh.size() < 10) fresh.add(commentJson(s, c, u));
                else remaining++;
            }
            if (last == null) {
                for (JsonObject c : all) if (num(c, "support") >= 5 && hot.size() < 3) hot.add(commentJson(s, c, u));
            }
            return Reply.ok().put("hot_comment", hot).put("new_comment", fresh).put("hasnext", remaining > 0 ? 1 : 0);
        });
        m.put("article_replycomment", r -> {
            JsonObject parent = comment(s, r.get("comment_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.commentsOf(str(parent, "article_id"), str(parent, "id"))) out.add(commentJson(s, c, s.user(r)));
            return Reply.ok(out);
        });
        m.put("post_comment", r -> {
            User u = s.need(r);
            JsonObject a = article(s, r.get("article_id"));
            String content = r.get("content", "").trim();
            if (content.isEmpty()) throw new Reply.Fail(200380, "评论内容不能为空");
            if (content.length() > 500) throw new Reply.Fail(200381, "评论内容过长");
            // the app sends comment_id -1 for a comment on the article itself
            JsonObject parent = r.get("comment_id", "-1").equals("-1") ? null : comment(s, r.get("comment_id"));
            JsonObject c = Reply.obj("id", s.nextId(), "article_id", str(a, "id"), "parent_id", str(parent, "id"), "uid", u.uid,
                    "nickname", u.nickname, "avatar", u.avatar, "content", content, "support", 0,
                    "add_time", System.currentTimeMillis() / 1000);
            s.comments.add(c);
            JsonObject json = commentJson(s, c, u);
            User author = parent == null ? null : s.users.get(str(parent, "uid"));
            if (author != null && author != u) {
                JsonObject msg = json.deepCopy();
                msg.addProperty("commentid", str(c, "id"));
                msg.addProperty("title", str(a, "title"));
                msg.addProperty("thumb", "/img/a" + str(a, "id") + ".png");
                msg.add("parent", commentJson(s, parent, author));
                s.notify(author.uid, 1, u.nickname + " 回复了你的评论", content, msg);
            }
            int score = RewardActions.dailyTask(s, u, "good_comment");
            return Reply.ok(json).put("score", String.valueOf(score));
        });
        m.put("prise_comment", r -> {
            User u = s.need(r);
            JsonObject c = comment(s, r.get("comment_id"));
            if (!s.praisesOf(str(c, "id")).add(u.uid)) throw new Reply.Fail(200350, "已经赞过了");
            c.addProperty("support", num(c, "support") + 1);
            return Reply.ok(commentJson(s, c, u)).put("flag", "1");
        });
        m.put("comment_feed_back", r -> {
            comment(s, r.get("comment_id"));
            s.reports.add(r);
            return Reply.ok().message("举报成功");
        });
        m.put("user_comment_list", r -> {
            String uid = r.get("user_id", r.uid());
            List<JsonObject> out = new ArrayList<>();
            for (int i = s.comments.size() - 1; i >= 0; i--) {
                JsonObject c = s.comments.get(i);
                if (uid != null && uid.equals(str(c, "uid"))) {
                    JsonObject o = commentJson(s, c, s.user(r));
                    JsonObject a = s.article(str(c, "article_id"));
                    o.addProperty("title", str(a, "title"));
                    o.addProperty("url", "/page/article/" + str(a, "id") + ".html");
                    out.add(o);
                }
            }
            return Reply.page(out, r.getInt("page", 1), 10);
        });
    }

    private static void discovery(Map<String, StubServer.Handler> m, State s) {
        m.put("interest_list", r -> {
            // The labels in numbered groups of three, as InterestFragment reads them (like assets config/interest.json).
            User u = s.user(r);
            Map<String, List<JsonObject>> out = new java.util.LinkedHashMap<>();
            for (JsonObject c : s.channels) {
                String group = String.valueOf(s.channels.indexOf(c) / 3 + 1);
                if (!out.containsKey(group)) out.put(group, new ArrayList<JsonObject>());
                out.get(group).add(Reply.obj("id", num(c, "id"), "name", str(c, "name"), "pic", "/img/ch" + num(c, "id") + ".png",
                        "selected", u != null && u.interests.contains(num(c, "id")) ? 1 : 0));
            }
            return Reply.ok(out);
        });
        StubServer.Handler interests = r -> {
            User u = s.user(r);
            boolean mine = "my_interests".equals(r.action);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) {
                boolean used = u != null && u.interests.contains(num(c, "id"));
                if (!mine || used) out.add(channel(c, used));
            }
            return Reply.ok(out);
        };
        m.put("interest_lists", interests);
        m.put("my_interests", interests);
        m.put("column_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) out.add(channel(c, true));
            return Reply.ok(out);
        });
        StubServer.Handler interest = r -> {
            User u = s.need(r);
            int id = r.getInt("interest_id", -1);
            if (s.channelName(id, false) == null) throw new Reply.Fail(200400, "兴趣不存在");
            if (r.action.startsWith("add")) u.interests.add(id);
            else u.interests.remove(id);
            return Reply.ok();
        };
        m.put("add_interest", interest);
        m.put("remove_interest", interest);
        m.put("post_interest", r -> {
            User u = s.need(r);
            u.interests.clear();
            Matcher ids = Pattern.compile("\\d+").matcher(r.get("interests", ""));
            while (ids.find()) if (s.channelName(Integer.parseInt(ids.group()), false) != null) u.interests.add(Integer.parseInt(ids.group()));
            if (u.interests.isEmpty()) throw new Reply.Fail(200401, "请至少选择一个兴趣");
            // The chosen interests move to the front of the user's channels.
            List<Integer> order = new ArrayList<>(u.interests);
            for (JsonObject c : s.channels) if (!order.contains(num(c, "id"))) order.add(num(c, "id"));
            u.channels = order;
            return Reply.ok().put("category", order).put("is_rearrange", "1").put("score", "0");
        });
        m.put("desktop_focus", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.articles) {
                if (out.size() < 3 && num(a, "ctype") != 3) {
                    out.add(Reply.obj("id", num(a, "id"), "name", str(a, "title"), "pic", "/img/a" + str(a, "id") + ".png",
                            "url_type", "1", "url", "/page/article/" + str(a, "id") + ".html", "width", 720, "height", 300));
                }
            }
            return Reply.ok(out);
        });
        m.put("special_info", r -> {
            int id = r.getInt("special_id", 0);
            String name = s.channelName(id, false);
            if (name == null) throw new Reply.Fail(200400, "专题不存在");
            // The topic's articles in one group per account (SpecialInfo: index, title, doc), under a head (SpecialHeadInfo).
            List<JsonObject> items = new ArrayList<>();
            Map<String, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
            for (JsonObject a : s.articles) {
                if (num(a, "ctype") == 3 || num(a, "catid") != id) continue;
                String account = str(s.account(str(a, "account_id")), "name");
                if (!groups.containsKey(account)) groups.put(account, new ArrayList<JsonObject>());
                groups.get(account).add(s.articleJson(a));
            }
            String description = null;
            for (JsonObject c : s.channels) if (num(c, "id") == id) description = str(c, "description");
            for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
                items.add(Reply.obj("index", items.size() + 1, "title", g.getKey(), "doc", Reply.arr(g.getValue())));
            }
            return Reply.ok(items).put("info", Reply.obj("id", String.valueOf(id), "title", name + "专题", "img", "/img/ch" + id + ".png",
                    "description", description, "url", "/page/special/" + id + ".html"));
        });
        m.put("category_life", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) {
                out.add(Reply.obj("id", str(c, "id"), "title", str(c, "name"), "thumb", "/img/ch" + num(c, "id") + ".png",
                        "url", "/page/channel/" + num(c, "id") + ".html", "is_new", 0));
            }
            return Reply.ok(out);
        });
        m.put("knowledge_square", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) {
                out.add(Reply.obj("catid", str(c, "id"), "specialid", str(c, "id"), "name", str(c, "name"),
                        "description", str(c, "description"), "pic", "/img/ch" + num(c, "id") + ".png"));
            }
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        StubServer.Handler categories = r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.channels) out.add(Reply.obj("id", num(c, "id"), "name", str(c, "name"), "pic", "/img/ch" + num(c, "id") + ".png"));
            return Reply.ok(out);
        };
        m.put("zhuangb_category", categories);
        m.put("find_list", r -> Reply.ok().put("category", categories.handle(r).body.get("items"))
                .put("banner", m.get("desktop_focus").handle(r).body.get("items")));
        m.put("find_hot_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.articles) {
                if (num(a, "ctype") != 3) out.add(Reply.obj("id", str(a, "id"), "title", str(a, "title"), "img", "/img/a" + str(a, "id") + ".png",
                        "cmt_num", String.valueOf(s.commentsOf(str(a, "id"), null).size()), "read_num", String.valueOf(num(a, "read_num"))));
            }
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        m.put("find_wei_gold_word_list", r -> {
            User u = s.user(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.articles) {
                JsonObject acc = s.account(str(a, "account_id"));
                if (r.get("source_id") != null && !r.get("source_id").equals(str(acc, "catid"))) continue;
                out.add(Reply.obj("id", num(a, "id"), "content", str(a, "description"), "account_name", str(acc, "name"),
                        "like_num", num(a, "like_num"), "is_like", u != null && u.marks.contains("like:" + str(a, "id")) ? 1 : 0,
                        "article_id", num(a, "id"), "source_id", num(acc, "catid"), "name", str(a, "title"), "source_name", str(acc, "name")));
            }
            return Reply.page(out, r.getInt("page", 1), 10);
        });
        // No promoted apps (no ads).
        StubServer.Handler noApps = r -> Reply.ok(new ArrayList<Object>()).put("hasnext", 0);
        m.put("app_wall_list", noApps);
        m.put("get_app_download", noApps);
        m.put("drunbee_info", r -> {
            JsonObject a = article(s, r.get("material_id"));
            return Reply.ok(Reply.obj("id", str(a, "id"), "cid", str(a, "catid"), "title", str(a, "title"), "type", "1",
                    "image", "/img/a" + str(a, "id") + ".png", "list", new ArrayList<Object>()));
        });
        m.put("drunbee_upload", r -> {
            JsonObject a = article(s, r.get("material_id"));
            String id = s.nextId();
            // The uploaded files are only counted, not kept, and the page URL is made up from a
            // fresh id, so that page has nothing of the upload to show.
            s.suggestions.add(Reply.obj("action", r.action, "id", id, "uid", r.uid(), "params", r.params, "files", r.files.size()));
            String url = "/page/material/" + id + ".html";
            return Reply.ok().put("url", url).put("share", Reply.GSON.toJson(Reply.obj("id", id, "title", str(a, "title"),
                    "description", str(a, "description"), "thumb", "/img/a" + str(a, "id") + ".png", "url", url)));
        });
    }

    // ---- helpers

    private static JsonObject article(State s, String id) {
        JsonObject a = s.article(id);
        if (a == null) throw new Reply.Fail(200404, "文章不存在");
        return a;
    }

    private static JsonObject account(State s, String id) {
        JsonObject a = s.account(id);
        if (a == null) throw new Reply.Fail(200404, "公众号不存在");
        return a;
    }

    private static JsonObject comment(State s, String id) {
        JsonObject c = s.comment(id);
        if (c == null) throw new Reply.Fail(200404, "评论不存在");
        return c;
    }

    private static List<JsonObject> subscribed(State s, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : u.subscriptions) out.add(s.accountJson(s.account(id), u));
        return out;
    }

    private static boolean contains(List<JsonObject> articles, String id) {
        for (JsonObject a : articles) if (id.equals(str(a, "id"))) return true;
        return false;
    }

    private static JsonObject channel(JsonObject c, boolean used) {
        return Reply.obj("id", num(c, "id"), "name", str(c, "name"), "description", str(c, "description"),
                "pic", "/img/ch" + num(c, "id") + ".png", "is_use", used ? 1 : 0);
    }

    /** The ArticleComment the app parses, with its replies. */
    static JsonObject commentJson(State s, JsonObject c, User viewer) {
        JsonObject o = c.deepCopy();
        String id = str(c, "id");
        o.addProperty("commentid", id);
        o.addProperty("is_support", viewer != null && s.praisesOf(id).contains(viewer.uid) ? 1 : 0);
        o.addProperty("moble_model", "Android");
        if (!c.has("parent_id")) {
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject child : s.commentsOf(str(c, "article_id"), id)) replies.add(commentJson(s, child, viewer));
            o.add("reply", Reply.arr(replies));
        }
        return o;
    }
}
