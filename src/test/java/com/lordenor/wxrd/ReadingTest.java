package com.lordenor.wxrd;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9/J10: reading an article (WebViewActivity → ArticleDetailFragment), favourites, comments. */
public class ReadingTest extends ServerTestBase {

    /** Opens a seed article the way the home list does (bundle: item, time, article_look_from). */
    static WebViewActivity open(JsonObject seed) {
        Article item = JsonUtils.fromJson(seed.toString(), Article.class);
        item.url = server.baseUrl() + "/page/article/" + item.id + ".html";
        Bundle bundle = new Bundle();
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putParcelable("item", item);
        bundle.putString("article_look_from", "home");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(host, bundle);
        return AccountTest.next(host, WebViewActivity.class);
    }

    @Test
    public void readsAnArticleAndFavouritesIt() {
        User user = AccountTest.phoneUser("13900000001", "secret1");
        AccountTest.phoneLogin("13900000001", "secret1");
        waitFor(App::isLogin);
        JsonObject seed = server.state().articles.get(0);
        String id = seed.get("id").getAsString();
        WebViewActivity page = open(seed);
        TextView count = page.findViewById(R.id.tv_comment_count);
        waitFor(() -> count.getText().length() > 0);
        assertEquals(id, last("article_data").get("article_id"));
        int comments = 0;
        for (JsonObject c : server.state().comments) if (c.get("article_id").getAsString().equals(id) && !c.has("parent_id")) comments++;
        assertEquals(String.valueOf(comments), count.getText().toString());
        BridgeWebView web = page.findViewById(R.id.bwv_article_detail);
        assertEquals(server.baseUrl() + "/page/article/" + id + ".html", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> page.findViewById(R.id.iv_collect).isSelected());
        assertEquals(id, user.favourites.get(0));

        // scrolled past the head, the title bar shows the account's name
        web.scrollTo(0, 2000);
        String account = null;
        for (JsonObject a : server.state().accounts) if (a.get("account_id").equals(seed.get("account_id"))) account = a.get("name").getAsString();
        assertEquals(account, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void listsCommentsAndPostsOne() {
        User user = AccountTest.phoneUser("13900000002", "secret1");
        AccountTest.phoneLogin("13900000002", "secret1");
        waitFor(App::isLogin);
        JsonObject seed = server.state().articles.get(0);
        String id = seed.get("id").getAsString();
        WebViewActivity page = open(seed);
        page.findViewById(R.id.iv_comment).performClick();
        MoreActivity comments = AccountTest.next(page, MoreActivity.class);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview_articlecomment)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals(id, last("article_comment").get("article_id"));

        comments.findViewById(R.id.rl_comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editor = dialog.findViewById(R.id.et_editor);
        // text without Chinese is refused before anything is sent
        int posts = server.received("post_comment").size();
        editor.setText("nice article");
        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_lack_chinese_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, server.received("post_comment").size());

        editor.setText("这篇文章写得真好");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !dialog.isShowing());
        JsonObject posted = server.state().comments.get(server.state().comments.size() - 1);
        assertEquals("这篇文章写得真好", posted.get("content").getAsString());
        assertEquals(user.uid, posted.get("uid").getAsString());
        assertEquals(id, posted.get("article_id").getAsString());
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            listed |= o instanceof ArticleComment && "这篇文章写得真好".equals(((ArticleComment) o).content);
        }
        assertTrue(listed);
    }

    @Test
    public void pageReportsTheReadAndEarnsTheReward() throws Exception {
        User user = AccountTest.phoneUser("13900000003", "secret1");
        AccountTest.phoneLogin("13900000003", "secret1");
        waitFor(App::isLogin);
        WebViewActivity page = open(server.state().articles.get(1));
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        String rid = null;
        for (JsonObject r : server.state().readRecords.values()) if (user.uid.equals(r.get("uid").getAsString())) rid = r.get("rid").getAsString();
        // the page calls the rewardRead handler through the bridge
        Object bridge = shadowOf((BridgeWebView) page.findViewById(R.id.bwv_article_detail)).getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "rewardRead", "", "");
        String record = rid;
        waitFor(() -> server.state().readRecords.get(record).has("complete"));
        assertEquals(rid, last("articlewkd_complete").get("record_id"));
    }
}
