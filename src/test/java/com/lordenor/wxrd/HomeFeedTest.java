package com.lordenor.wxrd;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.ui.HomeFragment;
import com.lordenor.wxrd.ui.HomeListFragment;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4/J5: the home feed (channel lists, pull-down refresh, dislike) and the video tab. */
public class HomeFeedTest extends ServerTestBase {

    /** Like waitFor, but lets the clock run: the feed starts its loads after short delays. */
    static void await(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static Fragment home(boolean video) {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        if (video) {
            ((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment home = StartTest.visibleChild(StartTest.current(main));
        assertTrue(home instanceof HomeFragment);
        return home;
    }

    /** The list of the channel page whose action (channel id) is given. */
    static ListView list(Fragment home, String action) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeListFragment && f.getView() != null && action.equals(f.getArguments().getString("action"))) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_home_list)).getRefreshableView();
            }
        }
        return null;
    }

    /** The title of each row the list's adapter makes. */
    static List<String> titles(ListView list, int titleId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(titleId);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    static List<String> serverTitles(boolean video) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : server.state().articles) {
            if ((a.get("ctype").getAsInt() == 3) == video && out.size() < 10) out.add(a.get("title").getAsString());
        }
        return out;
    }

    @Test
    public void theHomeFeedListsTheServersArticlesUnderThePinnedOne() {
        Fragment home = home(false);
        await(() -> !titles(list(home, "0"), R.id.tv_article_title).isEmpty());
        List<String> rows = titles(list(home, "0"), R.id.tv_article_title);
        assertEquals("0", last("new_article_list").get("channel_id"));
        // the most read article is pinned on top of the home channel, then the newest ten follow
        JsonObject top = server.state().articles.get(0);
        for (JsonObject a : server.state().articles) {
            if (a.get("ctype").getAsInt() != 3 && a.get("read_num").getAsInt() > top.get("read_num").getAsInt()) top = a;
        }
        assertEquals(top.get("title").getAsString(), rows.get(0));
        assertEquals(serverTitles(false), rows.subList(1, rows.size()));
    }

    @Test
    public void pullingDownAddsTheNewArticleOnTop() {
        Fragment home = home(false);
        await(() -> !titles(list(home, "0"), R.id.tv_article_title).isEmpty());
        JsonObject fresh = server.state().articles.get(0).deepCopy();
        fresh.addProperty("id", "7001");
        fresh.addProperty("title", "刚刚发布的新闻");
        fresh.addProperty("read_num", 0);
        fresh.addProperty("behot_time", System.currentTimeMillis() / 1000);
        server.state().articles.add(0, fresh);
        try {
            ((PullToRefreshListView) home.getView().findViewById(R.id.lv_home_list)).setRefreshing(true);
            await(() -> titles(list(home, "0"), R.id.tv_article_title).contains("刚刚发布的新闻"));
            assertEquals("0", last("new_article_list").get("direction"));
            // only the new article is added: no row is repeated (the pinned one moves back to the top)
            List<String> rows = titles(list(home, "0"), R.id.tv_article_title);
            assertEquals(new java.util.HashSet<>(rows).size(), rows.size());
        } finally {
            server.state().articles.remove(fresh);
        }
    }

    @Test
    public void dislikingARowRemovesItAndTellsTheServer() {
        Fragment home = home(false);
        ListView list = list(home, "0");
        await(() -> titles(list, R.id.tv_article_title).size() > 3);
        String disliked = serverTitles(false).get(1);
        // scroll that row to the top (the list also holds the pull header and the pinned article)
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Article && disliked.equals(((Article) item).title)) list.setSelection(i);
        }
        await(() -> disliked.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_article_title)).getText().toString()));
        list.getChildAt(0).findViewById(R.id.iv_delete_item).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        try {
            await(() -> !titles(list, R.id.tv_article_title).contains(disliked));
            assertFalse(popup.isShowing());
            waitFor(() -> !server.received("dislike_item").isEmpty());
            assertEquals(disliked, titleOf(last("dislike_item").get("article_id")));
        } finally {
            // the server keeps the user's dislikes; the other feed tests expect the full feed
            for (stubs.server.User u : server.state().users.values()) u.dislikes.clear();
        }
    }

    static String titleOf(String id) {
        for (JsonObject a : server.state().articles) if (a.get("id").getAsString().equals(id)) return a.get("title").getAsString();
        return null;
    }

    @Test
    public void theVideoTabShowsTheVideoChannelsAndTheirVideos() {
        Fragment home = home(true);
        await(() -> !titles(list(home, "10000"), R.id.tv_video_title).isEmpty());
        List<String> tabs = new ArrayList<>();
        collectTexts(home.getView().findViewById(R.id.rl_tab_layout), tabs);
        List<String> expected = new ArrayList<>();
        expected.add("推荐");
        for (JsonObject c : server.state().videoChannels) expected.add(c.get("name").getAsString());
        assertEquals(expected, tabs);
        assertEquals("1453", last("new_article_list").get("channel_id"));
        assertEquals(serverTitles(true), titles(list(home, "10000"), R.id.tv_video_title));
    }

    static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }
}
