/*
 * Robolectric tests that drive the home screen against a stub server: each test launches the main
 * activity through home(), waits with await() while the main looper runs, and compares what the
 * list adapters render with what server.state() holds or with the requests that server.received()
 * and last() recorded. Helpers such as serverTitles(), pinned(), matches() and ranked() rebuild
 * the expected titles and order from the server's article JsonObjects, while titles(), texts(),
 * tabs() and collectTexts() read the rendered rows and labels back. The server state is shared by
 * all tests, so tests that add articles, change counts or record dislikes undo it in a finally
 * block. The channel editor tests also read the column table through ChannelItem and write it
 * through the app's content resolver, and the search tests read SearchHistory rows.
 */
package com.lordenor.wxrd;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.ui.ChannelEditFragment;
import com.lordenor.wxrd.ui.HomeFragment;
import com.lordenor.wxrd.ui.HomeListFragment;
import com.lordenor.wxrd.widget.DragGridView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4-J8: the home feed (channel lists, paging, headers, dislike), the video tab, channel editing, search and rankings. */
public class HomeFeedTest extends ServerTestBase {

    /** Like waitFor, but lets the clock run: the feed starts its loads after short delays. */
    static void await(Callable<Boolean> condition) {
        // The condition is handed to the base class's waitFor with a 100 ms Duration; the plain
        // waitFor(condition) calls further down are used for checks on recorded requests and
        // stored rows.
        waitFor(Duration.ofMillis(100), condition);
    }

    /**
     * Launches the main activity and returns the HomeFragment it shows, switching to the second
     * home tab first when video is true. Preference 19 is set to true before the launch so the
     * launch reads it.
     */
    static Fragment home(boolean video) {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        if (video) {
            ((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment home = StartTest.visibleChild(StartTest.current(main));
        // Both tabs must show a HomeFragment; the callers then pass it to list(), page() and
        // tabs().
        assertTrue(home instanceof HomeFragment);
        return home;
    }

    /** The list of the channel page whose action (channel id) is given. */
    /** await(condition), and on a timeout says what was seen. */
    static void await(Callable<Boolean> condition, Callable<Object> seen) {
        // On a timeout the AssertionError from await is replaced by one carrying seen's value, for
        // example the titles a list held, so a failure shows what was there and not only that time
        // ran out.
        try {
            await(condition);
        } catch (AssertionError e) {
            try {
                // The AssertionError built here is an Error, not an Exception, so the catch below
                // does not take it; only a failure inside seen.call() lands there and gets
                // wrapped.
                throw new AssertionError("seen: " + seen.call());
            } catch (Exception x) {
                throw new AssertionError(x);
            }
        }
    }

    /**
     * Finds the child HomeListFragment whose "action" argument matches and whose view exists. It
     * returns null while that page is not made yet, which titles() and texts() treat as empty, so
     * callers can keep polling.
     */
    static ListView list(Fragment home, String action) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeListFragment && f.getView() != null && action.equals(f.getArguments().getString("action"))) {
                // The pull-to-refresh wrapper holds the inner ListView; rows, header and footer
                // views all live in that inner list.
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_home_list)).getRefreshableView();
            }
        }
        return null;
    }

    /** The title of each row the list's adapter makes. */
    static List<String> titles(ListView list, int titleId) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh with getView(i, null, list) instead of reading visible children,
        // so rows scrolled off screen count too; a null list or adapter gives an empty result.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(titleId);
            // Views without the title id, such as header or footer views or rows of another
            // layout, are skipped.
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /** The first page of the feed; the home feed leaves out its pinned (most read) article. */
    static List<String> serverTitles(boolean video) {
        List<String> out = new ArrayList<>();
        // Video tabs show no pinned article, so nothing is left out there.
        JsonObject top = video ? null : pinned();
        for (JsonObject a : server.state().articles) {
            // Walks articles in stored order and keeps the first ten for the tab: ctype 3 for
            // video, any other ctype for home, skipping the pinned article by identity. If the
            // pinned one is the third non-video article, the result is non-video articles 1, 2 and
            // 4 to 11.
            if (a != top && (a.get("ctype").getAsInt() == 3) == video && out.size() < 10) out.add(a.get("title").getAsString());
        }
        return out;
    }

    static JsonObject pinned() {
        JsonObject top = null;
        for (JsonObject a : server.state().articles) {
            // Only a strictly greater read_num replaces the current pick, so on a tie the earlier
            // article stays; with no non-video article the result is null.
            if (a.get("ctype").getAsInt() != 3 && (top == null || a.get("read_num").getAsInt() > top.get("read_num").getAsInt())) top = a;
        }
        return top;
    }

    @Test
    public void theHomeFeedListsTheServersArticlesUnderThePinnedOne() {
        Fragment home = home(false);
        // Polls until the home channel's list, action "0", has rows; until its page is made,
        // list() gives null and titles() an empty list.
        await(() -> !titles(list(home, "0"), R.id.tv_article_title).isEmpty());
        List<String> rows = titles(list(home, "0"), R.id.tv_article_title);
        // last() gives the most recent recorded request of that name; its channel_id must equal
        // the home page's action.
        assertEquals("0", last("new_article_list").get("channel_id"));
        // the most read article is pinned on top of the home channel, then the newest ten follow
        assertEquals(pinned().get("title").getAsString(), rows.get(0));
        // Row 0 is the pinned article, so the rest must match serverTitles exactly, order and
        // ten-row limit included.
        assertEquals(serverTitles(false), rows.subList(1, rows.size()));
    }

    @Test
    public void pullingDownAddsTheNewArticleOnTop() {
        Fragment home = home(false);
        await(() -> !titles(list(home, "0"), R.id.tv_article_title).isEmpty());
        // Copying a stored article gives the new one every field the client reads; only id, title,
        // read count and time are changed, with behot_time set to now in seconds.
        JsonObject fresh = server.state().articles.get(0).deepCopy();
        fresh.addProperty("id", "7001");
        fresh.addProperty("title", "刚刚发布的新闻");
        fresh.addProperty("read_num", 0);
        fresh.addProperty("behot_time", System.currentTimeMillis() / 1000);
        // Added to the front of the shared list; the finally block removes it so later tests see
        // the feed as it was.
        server.state().articles.add(0, fresh);
        try {
            ((PullToRefreshListView) home.getView().findViewById(R.id.lv_home_list)).setRefreshing(true);
            await(() -> titles(list(home, "0"), R.id.tv_article_title).contains("刚刚发布的新闻"));
            // Direction "0" marks the pull-down request; the paging test below matches direction
            // "1" for older pages.
            assertEquals("0", last("new_article_list").get("direction"));
            // only the new article is added: no row is repeated (the pinned one moves back to the top)
            List<String> rows = titles(list(home, "0"), R.id.tv_article_title);
            // A set of the titles is as large as the list only when no title appears twice.
            assertEquals(new java.util.HashSet<>(rows).size(), rows.size());
        } finally {
            server.state().articles.remove(fresh);
        }
    }

    @Test
    public void dislikingARowRemovesItAndTellsTheServer() {
        Fragment home = home(false);
        // The list is fetched once and reused by the lambdas below, so its page must already exist
        // here.
        ListView list = list(home, "0");
        // More than three rows makes sure the second non-pinned article has loaded.
        await(() -> titles(list, R.id.tv_article_title).size() > 3);
        // Index 1 of serverTitles is the second article after the pinned one.
        String disliked = serverTitles(false).get(1);
        // scroll that row to the top (the list also holds the pull header and the pinned article)
        for (int i = 0; i < list.getCount(); i++) {
            // Positions from getItemAtPosition count the pull header too, so the row is found by
            // Article title rather than computed from the serverTitles index.
            Object item = list.getItemAtPosition(i);
            if (item instanceof Article && disliked.equals(((Article) item).title)) list.setSelection(i);
        }
        // setSelection takes effect on layout, so the test waits until child 0 shows the chosen
        // title before using its delete icon.
        await(() -> disliked.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_article_title)).getText().toString()));
        list.getChildAt(0).findViewById(R.id.iv_delete_item).performClick();
        // The delete icon opens a popup; Robolectric's application shadow keeps the latest popup
        // shown, and a click on its content view confirms.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        try {
            await(() -> !titles(list, R.id.tv_article_title).contains(disliked));
            assertFalse(popup.isShowing());
            // The dislike request gets its own wait, separate from the row leaving the list.
            waitFor(() -> !server.received("dislike_item").isEmpty());
            // The request carries the article id; titleOf maps it back to a title through server
            // state.
            assertEquals(disliked, titleOf(last("dislike_item").get("article_id")));
        } finally {
            // the server keeps the user's dislikes; the other feed tests expect the full feed
            for (stubs.server.User u : server.state().users.values()) u.dislikes.clear();
        }
    }

    static String titleOf(String id) {
        // Linear search by id string; with no match the result is null, which makes a title
        // comparison fail.
        for (JsonObject a : server.state().articles) if (a.get("id").getAsString().equals(id)) return a.get("title").getAsString();
        return null;
    }

    @Test
    public void theVideoTabShowsTheVideoChannelsAndTheirVideos() {
        Fragment home = home(true);
        // Video rows use tv_video_title, and the recommend page of the video tab has action
        // "10000".
        await(() -> !titles(list(home, "10000"), R.id.tv_video_title).isEmpty());
        List<String> tabs = new ArrayList<>();
        // Labels are read in layout order, so expected starts with 推荐 and then lists the server's
        // video channels in stored order.
        collectTexts(home.getView().findViewById(R.id.rl_tab_layout), tabs);
        List<String> expected = new ArrayList<>();
        expected.add("推荐");
        for (JsonObject c : server.state().videoChannels) expected.add(c.get("name").getAsString());
        assertEquals(expected, tabs);
        // Besides the recommend page, a list request for channel_id 1453 must have been recorded.
        assertTrue(server.received("new_article_list").stream().anyMatch(r -> "1453".equals(r.get("channel_id"))));
        // With no pinned row on the video tab, the whole list equals serverTitles(true).
        assertEquals(serverTitles(true), titles(list(home, "10000"), R.id.tv_video_title));
    }

    /** Scrolls to the last row (the footer itself can't be selected). */
    static void toEnd(ListView list) {
        // getCount includes headers and footers; with 1 header, 11 articles and 1 footer, getCount
        // is 13 and 13 - 1 - 1 selects index 11, the last article.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
    }

    /** The home feed's page of a channel. */
    static HomeListFragment page(Fragment home, String action) {
        // Unlike list(), this does not need the page's view, so it also finds pages whose view is
        // not made yet.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeListFragment && action.equals(f.getArguments().getString("action"))) return (HomeListFragment) f;
        }
        return null;
    }

    @Test
    public void pullingUpLoadsTheNextOlderPageUntilTheServerHasNoMore() {
        Fragment home = home(false);
        ListView list = list(home, "0");
        await(() -> titles(list, R.id.tv_article_title).size() > 1);
        // feed counts every non-video article; after paging to the end each must be shown once,
        // pinned one included.
        int feed = (int) server.state().articles.stream().filter(a -> a.get("ctype").getAsInt() != 3).count();
        List<String> first = titles(list, R.id.tv_article_title);
        // scrolling to the end with the footer showing asks for the articles older than the last row
        toEnd(list);
        // A paging request for the home list is one with direction "1" and channel_id "0".
        java.util.function.Predicate<stubs.server.Request> more0 = r -> "1".equals(r.get("direction")) && "0".equals(r.get("channel_id"));
        await(() -> server.received("new_article_list").stream().anyMatch(more0));
        stubs.server.Request more = server.received("new_article_list").stream().filter(more0).findFirst().get();
        // The first paging request must name the last row's article as its cursor; titleOf turns
        // the id back into a title, and the id itself is the failure message.
        assertEquals(more.get("article_id"), first.get(first.size() - 1), titleOf(more.get("article_id")));
        // every article of the feed once, the pinned one on top
        await(() -> titles(list, R.id.tv_article_title).size() == feed);
        List<String> rows = titles(list, R.id.tv_article_title);
        // Paging appends: the first page keeps its rows and order at the top.
        assertEquals(first, rows.subList(0, first.size()));
        assertEquals(new java.util.HashSet<>(rows).size(), rows.size());
        // the server said hasnext 0: a further pull gets nothing and the footer goes away
        int asked = server.received("new_article_list").size();
        toEnd(list);
        await(() -> server.received("new_article_list").size() > asked);
        // The last adapter position is the footer; once the server answers with no more, that view
        // is GONE.
        await(() -> list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility() == View.GONE);
        assertEquals(feed, titles(list, R.id.tv_article_title).size());
    }

    @Test
    public void theStockAndCarChannelsShowTheirHeaders() {
        Fragment home = home(false);
        // Waiting for 汽车 makes sure the tab row is filled before indexOf is used on it.
        await(() -> tabs(home).contains("汽车"));
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.vp_pager);
        // The tests use a tab's index as its pager position, so tab order and page order must
        // agree.
        pager.setCurrentItem(tabs(home).indexOf("股票"));
        // The 股票 page, action "11", must show these names and the figure in its header, read
        // through texts() over the whole list view.
        await(() -> texts(list(home, "11")).containsAll(Arrays.asList("上证指数", "3120.55", "深证成指")));
        pager.setCurrentItem(tabs(home).indexOf("汽车"));
        // The second lambda prints the texts the 汽车 page held if the wait times out.
        await(() -> texts(list(home, "13")).containsAll(Arrays.asList("新车", "车价", "用车")), () -> texts(list(home, "13")));
        // the other channels have no header
        assertFalse(texts(list(home, "0")).contains("新车"));
        // a header entry opens its page
        View header = page(home, "13").getView().findViewById(R.id.tv_header_text);
        ((View) header.getParent()).performClick();
        // The started intent's "class" extra names the fragment to host; the header entry must ask
        // for WebAdFragment.
        assertEquals(WebAdFragmentName, shadowOf(home.getActivity()).getNextStartedActivity().getStringExtra("class"));
    }

    @Test
    public void aChannelTabListsAllItsArticlesThoughTheHomeListHoldsThemToo() {
        Fragment home = home(false);
        ListView feed = list(home, "0");
        await(() -> titles(feed, R.id.tv_article_title).size() > 1);
        // the home list pages to its end: 科技's articles are stored under 推荐 too
        int all = (int) server.state().articles.stream().filter(a -> a.get("ctype").getAsInt() != 3).count();
        toEnd(feed);
        await(() -> titles(feed, R.id.tv_article_title).size() == all);
        List<String> expected = new ArrayList<>();
        // expected takes every article with catid 3, in server order, with no ctype filter.
        for (JsonObject a : server.state().articles) if (a.get("catid").getAsInt() == 3) expected.add(a.get("title").getAsString());
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.vp_pager);
        pager.setCurrentItem(tabs(home).indexOf("科技"));
        // The 科技 page, action "3", must hold exactly as many rows as expected; containsAll then
        // checks they are the same ones in any order.
        await(() -> titles(list(home, "3"), R.id.tv_article_title).size() == expected.size(), () -> titles(list(home, "3"), R.id.tv_article_title));
        assertTrue(titles(list(home, "3"), R.id.tv_article_title).containsAll(expected));
        // a new 科技 article that the home list got first still joins 科技 on its pull-down
        JsonObject fresh = server.state().articles.stream().filter(a -> a.get("catid").getAsInt() == 3).findFirst().get().deepCopy();
        fresh.addProperty("id", "7002");
        fresh.addProperty("title", "新款芯片今天发布");
        fresh.addProperty("read_num", 0);
        fresh.addProperty("behot_time", System.currentTimeMillis() / 1000);
        server.state().articles.add(0, fresh);
        try {
            // The home page is pulled first, so the home list has the article before the 科技 page
            // is refreshed.
            pager.setCurrentItem(0);
            ((PullToRefreshListView) page(home, "0").getView().findViewById(R.id.lv_home_list)).setRefreshing(true);
            await(() -> titles(list(home, "0"), R.id.tv_article_title).contains("新款芯片今天发布"), () -> titles(list(home, "0"), R.id.tv_article_title));
            pager.setCurrentItem(tabs(home).indexOf("科技"));
            ((PullToRefreshListView) page(home, "3").getView().findViewById(R.id.lv_home_list)).setRefreshing(true);
            // The 科技 page must still pick it up on its own pull-down.
            await(() -> titles(list(home, "3"), R.id.tv_article_title).contains("新款芯片今天发布"), () -> titles(list(home, "3"), R.id.tv_article_title));
        } finally {
            server.state().articles.remove(fresh);
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A null view, such as a page not made yet, gives an empty list so await can keep polling.
        if (v != null) collectTexts(v, out);
        return out;
    }

    static final String WebAdFragmentName = com.lordenor.wxrd.ui.WebAdFragment.class.getName();

    // ---- J6: edit channels ----

    /** Opens the channel editor from the home tab's add-channel button. */
    static org.robolectric.android.controller.ActivityController<MoreActivity> editor(Fragment home) {
        // The click only records the started intent; the test checks it asks for
        // ChannelEditFragment, then builds MoreActivity from that same intent and runs it up to
        // resumed with setup().
        home.getView().findViewById(R.id.iv_add_category).performClick();
        android.content.Intent intent = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ChannelEditFragment.class.getName(), intent.getStringExtra("class"));
        return org.robolectric.Robolectric.buildActivity(MoreActivity.class, intent).setup();
    }

    /** The editor, opened after the user dropped 体育 earlier: it waits in the add grid. */
    static org.robolectric.android.controller.ActivityController<MoreActivity> editorWithSportDropped(Fragment home) {
        android.content.ContentValues dropped = new android.content.ContentValues();
        dropped.put("isNew", true);
        // Sets isNew on the 体育 row of the column table through the app's content resolver before
        // the editor is built, so the editor loads it among the channels to add.
        App.getAppResolver().update(MyTable.URI_COLUMN, dropped, "name=?", new String[]{"体育"});
        return editor(home);
    }

    /** The system destroys a finished screen (and its fragment leaves the event bus). */
    static void closed(org.robolectric.android.controller.ActivityController<MoreActivity> screen) {
        // Waits until the activity has called finish, then runs it through pause, stop and
        // destroy, which Robolectric does not do by itself.
        await(screen.get()::isFinishing);
        screen.pause().stop().destroy();
    }

    static MoreActivity open(Fragment home, int buttonId) {
        // Clicks a button on the home view and takes the MoreActivity it started from
        // AccountTest.next.
        home.getView().findViewById(buttonId).performClick();
        return AccountTest.next(home.getActivity(), MoreActivity.class);
    }

    static List<String> tabs(Fragment home) {
        List<String> out = new ArrayList<>();
        // Every TextView under the tab layout is read in order, so any other TextView placed there
        // would appear too.
        collectTexts(home.getView().findViewById(R.id.rl_tab_layout), out);
        return out;
    }

    static List<String> names(Adapter adapter) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to ChannelItem; a null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(((ChannelItem) adapter.getItem(i)).name);
        return out;
    }

    /** The channels the column table holds as chosen (isNew 0, in their order) or to add (isNew 1). */
    static List<String> stored(boolean toAdd) {
        List<String> out = new ArrayList<>();
        // isNew is passed as the string "1" or "0" and rows come back in ascending sort order.
        for (ChannelItem c : new ChannelItem().getLists("isNew=?", new String[]{toAdd ? "1" : "0"}, "sort ASC")) out.add(c.name);
        return out;
    }

    /** Long-press the cell at from, move onto the cell at to, let go. */
    static void drag(DragGridView grid, int from, int to) {
        // Idles first so the grid has laid out its children before their positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(from), target = grid.getChildAt(to);
        // Calls the long-click listener directly with the position as id; the assert checks the
        // grid took the long press.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell, from, from));
        // Moves to the centre of the target cell: a cell with left 200 and width 100 gives x =
        // 250.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        // the cells slide over (200 ms), then the grid takes the new order
        await(() -> grid.dragPosition == to);
        // The UP event comes 500 ms after the event's down time, at the same point, and ends the
        // drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y, 0));
        // Lets 300 ms of posted work run after the drop so the grid's order settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void editingChannelsReordersAndRemovesThemAndTheHomeTabsFollow() {
        Fragment home = home(false);
        await(() -> tabs(home).contains("汽车"));
        org.robolectric.android.controller.ActivityController<MoreActivity> screen = editor(home);
        MoreActivity edit = screen.get();
        DragGridView sort = edit.findViewById(R.id.dv_sort_items);
        GridView add = edit.findViewById(R.id.dv_add_items);
        // The add grid's adapter is set once the editor has loaded its channels.
        await(() -> add.getAdapter() != null);
        // The editor starts with the same channels, in the same order, as the home tabs.
        assertEquals(tabs(home), names(sort.getAdapter()));
        // Clicking tv_sort_item puts the grid in the edit mode the next taps need.
        edit.findViewById(R.id.tv_sort_item).performClick();
        // in edit mode a tap removes a channel to the front of the add grid; the first one stays
        sort.performItemClick(sort.getChildAt(0), 0, 0);
        sort.performItemClick(sort.getChildAt(2), 2, 2);
        assertEquals("社会", names(add.getAdapter()).get(0));
        assertEquals(Arrays.asList("推荐", "热点", "科技", "财经", "体育", "股票", "汽车"), names(sort.getAdapter()));
        // Dragging 财经 from index 3 onto index 1 puts it there and shifts 热点 and 科技 one place
        // right.
        drag(sort, 3, 1);
        List<String> order = Arrays.asList("推荐", "财经", "热点", "科技", "体育", "股票", "汽车");
        assertEquals(order, names(sort.getAdapter()));
        // back saves, the home tabs take the new order, and the screen closes once a list has reloaded
        edit.onBackPressed();
        closed(screen);
        assertEquals(order, tabs(home));
        // The chosen order must be stored with isNew 0 and the removed 社会 with isNew 1.
        assertEquals(order, stored(false));
        assertEquals(Arrays.asList("社会"), stored(true));
    }

    @Test
    public void aChannelAddedFromTheGridJoinsTheTabsAndATappedChannelOpens() {
        Fragment home = home(false);
        await(() -> tabs(home).contains("汽车"));
        org.robolectric.android.controller.ActivityController<MoreActivity> screen = editorWithSportDropped(home);
        MoreActivity edit = screen.get();
        DragGridView sort = edit.findViewById(R.id.dv_sort_items);
        GridView add = edit.findViewById(R.id.dv_add_items);
        await(() -> add.getAdapter() != null);
        // The add grid holds only the 体育 row marked by editorWithSportDropped.
        assertEquals(Arrays.asList("体育"), names(add.getAdapter()));
        // Tapping the add grid's only cell moves 体育 to the end of the sort grid and empties the
        // add grid.
        add.performItemClick(add.getChildAt(0), 0, 0);
        assertEquals(0, add.getAdapter().getCount());
        assertEquals("体育", names(sort.getAdapter()).get(sort.getAdapter().getCount() - 1));
        // outside edit mode a tap opens that channel: the change is saved first
        int tech = names(sort.getAdapter()).indexOf("科技");
        // Outside edit mode this tap saves, closes the editor and makes the home pager show 科技.
        sort.performItemClick(sort.getChildAt(tech), tech, tech);
        closed(screen);
        List<String> tabs = tabs(home);
        assertEquals("体育", tabs.get(tabs.size() - 1));
        assertTrue(stored(true).isEmpty());
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.vp_pager);
        assertEquals(tabs.indexOf("科技"), pager.getCurrentItem());
    }

    @Test
    public void aChannelSavedBetweenTwoTabsGetsItsOwnPageThere() {
        Fragment home = home(false);
        await(() -> tabs(home).contains("汽车"));
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.vp_pager);
        com.lordenor.wxrd.list.adapter.SimpleFragmentStatePagerAdapter pages =
                (com.lordenor.wxrd.list.adapter.SimpleFragmentStatePagerAdapter) pager.getAdapter();
        List<ChannelItem> saved = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            android.os.Bundle args = pages.getItem(i).getArguments();
            // Rebuilds the channel list from each pager page's "action" and "name" arguments plus
            // its index.
            saved.add(new ChannelItem(Integer.parseInt(args.getString("action")), args.getString("name"), i));
        }
        // the editor saves a new channel as the third one
        saved.add(2, new ChannelItem(9001, "国际", 2));
        // Posts the change event straight on the bus, without opening the editor; the home
        // fragment's reaction runs once the looper is idled.
        com.lordenor.wxrd.provider.BusProvider.post(new com.lordenor.wxrd.event.NotifyChannelEvent(saved));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("国际", tabs(home).get(2));
        // Each page must carry the name at its position, so the new page sits at index 2 and the
        // later ones moved one place right.
        for (int i = 0; i < saved.size(); i++) {
            assertEquals(saved.get(i).name, pages.getItem(i).getArguments().getString("name"));
        }
    }

    @Test
    public void aChannelSubscribedWhileTheEditorIsOpenLeavesTheAddGridAndIsSavedAsChosen() {
        Fragment home = home(false);
        await(() -> tabs(home).contains("汽车"));
        org.robolectric.android.controller.ActivityController<MoreActivity> screen = editorWithSportDropped(home);
        MoreActivity edit = screen.get();
        GridView add = edit.findViewById(R.id.dv_add_items);
        await(() -> add.getAdapter() != null);
        ChannelItem sport = (ChannelItem) add.getAdapter().getItem(0);
        // Marking the grid's own ChannelItem as used and posting it as subscribed must empty the
        // add grid at once, with no idling.
        sport.is_use = 1;
        com.lordenor.wxrd.provider.BusProvider.post(new com.lordenor.wxrd.event.ChannelSubscribeEvent(sport));
        assertEquals(0, add.getAdapter().getCount());
        edit.onBackPressed();
        closed(screen);
        // After back, 体育 must be stored as chosen and nothing left to add.
        assertTrue(stored(false).contains("体育"));
        assertTrue(stored(true).isEmpty());
    }

    // ---- J7: search ----

    static ListView results(MoreActivity screen) {
        // The search results live in the ListView inside the screen's pull-to-refresh wrapper.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
    }

    static List<String> history() {
        List<String> out = new ArrayList<>();
        // Type 0 history rows, newest first by ut; a null result from getLists gives an empty
        // list.
        ArrayList<SearchHistory> rows = new SearchHistory().getLists("type=?", new String[]{"0"}, "ut DESC");
        for (int i = 0; rows != null && i < rows.size(); i++) out.add(rows.get(i).word);
        return out;
    }

    static List<String> matches(String word) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : server.state().articles) {
            // Titles of every article, videos included, whose title or description contains the
            // word, in server order.
            if (a.get("title").getAsString().contains(word) || a.get("description").getAsString().contains(word)) out.add(a.get("title").getAsString());
        }
        return out;
    }

    /** The row of the list whose title is the given one. */
    static View row(ListView list, String title) {
        // Rows are built fresh with getView, and a missing title throws, so callers always get a
        // view to click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = v.findViewById(R.id.tv_article_title);
            if (t != null && title.equals(t.getText().toString())) return v;
        }
        throw new AssertionError("no row " + title);
    }

    /** The word of the latest search (the screen encodes it once more before the request does). */
    static String word() {
        try {
            // Decodes once as UTF-8, so the value compared is the word as typed.
            return java.net.URLDecoder.decode(last("comprehensive_search").get("word"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    static void submit(MoreActivity screen, String word) {
        // Sets the editor text, clicks submit, then idles so posted work, such as the request,
        // starts.
        SearchView view = screen.findViewById(R.id.sv_search_view);
        view.getmEditor().setText(word);
        view.findViewById(R.id.tv_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSearchBarFindsTheServersArticlesKeepsTheWordAndOpensAResult() {
        Fragment home = home(false);
        MoreActivity screen = open(home, R.id.textView_hot_search);
        // the hot words the start stored come two a row
        List<String> hot = new ArrayList<>();
        collectTexts(screen.findViewById(R.id.ll_hot_container), hot);
        // Collecting every TextView also picks up empty ones in the hot word rows; remove("")
        // drops only the first empty string.
        hot.remove("");
        List<String> words = new ArrayList<>();
        for (JsonObject w : server.state().hotWords) words.add(w.get("name").getAsString());
        assertEquals(words, hot);
        submit(screen, "城市");
        ListView list = results(screen);
        await(() -> !titles(list, R.id.tv_article_title).isEmpty());
        assertEquals("城市", word());
        assertEquals(matches("城市"), titles(list, R.id.tv_article_title));
        // The history row is written apart from the results, so it gets its own wait.
        waitFor(() -> history().contains("城市"));
        row(list, matches("城市").get(0)).performClick();
        // Clicking the first match starts WebViewActivity with the Article as its parcelable
        // "item" extra.
        android.content.Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(matches("城市").get(0), ((Article) opened.getParcelableExtra("item")).title);
    }

    @Test
    public void aWordThatFindsNothingEmptiesTheResultsAndClearedTextShowsTheHistoryOnce() {
        Fragment home = home(false);
        MoreActivity screen = open(home, R.id.textView_hot_search);
        SearchView view = screen.findViewById(R.id.sv_search_view);
        // typing asks for related words: the found articles' account names drop down
        view.getmEditor().setText("城市");
        // Typing alone must show a popup of related words; it is dismissed before the word is
        // submitted.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        submit(screen, "城市");
        ListView list = results(screen);
        await(() -> !titles(list, R.id.tv_article_title).isEmpty());
        submit(screen, "火星移民");
        com.lordenor.wxrd.widget.FrameView frame = screen.findViewById(R.id.fv_frame);
        // A search with no results shows the frame's empty state and hides the list.
        await(() -> frame.isStateShown(com.lordenor.wxrd.widget.FrameView.STATE_EMPTY));
        assertFalse(list.isShown());
        waitFor(() -> history().contains("火星移民"));
        // Clearing the text shows the history rows newest first, then the clear-all row.
        view.getmEditor().setText("");
        ViewGroup rows = screen.findViewById(R.id.ll_history_records);
        await(() -> rows.isShown() && rows.getChildCount() > 0, () -> texts(rows));
        assertEquals(Arrays.asList("火星移民", "城市", "清除搜索历史"), texts(rows));
        // cleared again, the rows are replaced, not added twice
        view.getmEditor().setText("火");
        view.getmEditor().setText("");
        // Polls while a second of wall time passes, so any delayed rebuild of the rows has run
        // before they are compared.
        long typed = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - typed > 1000);
        assertEquals(Arrays.asList("火星移民", "城市", "清除搜索历史"), texts(rows));
    }

    @Test
    public void aScreenOpenedWithAWordThatFindsNothingShowsTheHistoryWhenTheTextIsCleared() {
        Fragment home = home(false);
        android.os.Bundle args = new android.os.Bundle();
        args.putString("word", "火星移民");
        // Starting the search fragment with a "word" argument searches at once, without going
        // through the home bar.
        MoreActivity.startWithFragmentClass(home.getActivity(), com.lordenor.wxrd.ui.ComprehensiveSearchFragment.class, args);
        MoreActivity screen = AccountTest.next(home.getActivity(), MoreActivity.class);
        com.lordenor.wxrd.widget.FrameView frame = screen.findViewById(R.id.fv_frame);
        await(() -> frame.isStateShown(com.lordenor.wxrd.widget.FrameView.STATE_EMPTY));
        SearchView view = screen.findViewById(R.id.sv_search_view);
        view.getmEditor().setText("");
        ViewGroup rows = screen.findViewById(R.id.ll_history_records);
        await(() -> rows.isShown() && rows.getChildCount() > 0, () -> texts(rows));
        // The word of the empty search must head the history shown after clearing.
        assertEquals("火星移民", texts(rows).get(0));
    }

    @Test
    public void theClearButtonShowsOnlyWhileThereIsText() {
        MoreActivity screen = open(home(false), R.id.textView_hot_search);
        SearchView view = screen.findViewById(R.id.sv_search_view);
        View clear = view.findViewById(R.id.iv_clear_btn);
        view.getmEditor().setText("城市");
        // The clear button must become visible once there is text and go away when the text is
        // cleared.
        await(() -> clear.getVisibility() == View.VISIBLE);
        view.getmEditor().setText("");
        await(() -> clear.getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyQueryIsRefusedButTheKeyboardsSearchTakesTheHotWord() {
        Fragment home = home(false);
        // The keyboard search below falls back to the hot word shown in the home bar, so it must
        // be there before the screen opens.
        await(() -> ((TextView) home.getView().findViewById(R.id.textView_hot_search)).getText().toString().contains("地铁新线路"));
        MoreActivity screen = open(home, R.id.textView_hot_search);
        int asked = server.received("comprehensive_search").size();
        submit(screen, "");
        // A second of idle time with no new comprehensive_search request shows the empty submit
        // sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asked, server.received("comprehensive_search").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.in_search_header).getVisibility());
        // the keyboard's search key with nothing typed searches the home bar's hot word
        SearchView view = screen.findViewById(R.id.sv_search_view);
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        view.getmEditor().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> server.received("comprehensive_search").size() > asked);
        assertEquals("地铁新线路", word());
        await(() -> titles(results(screen), R.id.tv_article_title).equals(matches("地铁新线路")));
    }

    @Test
    public void historyRowsDeleteOneByOneOrAllAtOnceAndATapSearchesAgain() {
        Fragment home = home(false);
        MoreActivity screen = open(home, R.id.textView_hot_search);
        submit(screen, "手机");
        waitFor(() -> history().contains("手机"));
        submit(screen, "基金");
        waitFor(() -> history().contains("基金"));
        screen.finish();
        // Finishing and opening the screen again makes it read the stored history afresh.
        screen = open(home, R.id.textView_hot_search);
        ViewGroup rows = screen.findViewById(R.id.ll_history_records);
        await(() -> rows.getChildCount() > 2);
        // newest first, then the clear-all footer
        assertEquals(Arrays.asList("基金", "手机", "清除搜索历史"), texts(rows));
        int asked = server.received("comprehensive_search").size();
        // Row 1 is 手机, the older word; tapping it searches with that word again.
        rows.getChildAt(1).performClick();
        await(() -> server.received("comprehensive_search").size() > asked);
        assertEquals("手机", word());
        // The delete icon of row 0 removes 基金 from the table at once, with no wait.
        rows.getChildAt(0).findViewById(R.id.iv_history_img).performClick();
        assertEquals(Arrays.asList("手机"), history());
        // The clear-all row empties both the table and the row container.
        rows.findViewById(R.id.ll_clear_container).performClick();
        assertTrue(history().isEmpty());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void searchResultsPageWhileTheServerHasMore() {
        List<JsonObject> added = new ArrayList<>();
        // Twelve copies titled 分页测试新闻0 to 分页测试新闻11 are appended, so a search for 分页测试 takes two
        // pages: ten rows, then two.
        for (int i = 0; i < 12; i++) {
            JsonObject a = server.state().articles.get(0).deepCopy();
            a.addProperty("id", String.valueOf(8000 + i));
            a.addProperty("title", "分页测试新闻" + i);
            added.add(a);
        }
        server.state().articles.addAll(added);
        try {
            Fragment home = home(false);
            MoreActivity screen = open(home, R.id.textView_hot_search);
            submit(screen, "分页测试");
            ListView list = results(screen);
            await(() -> titles(list, R.id.tv_article_title).size() == 10);
            toEnd(list);
            await(() -> titles(list, R.id.tv_article_title).size() == 12, () -> titles(list, R.id.tv_article_title));
            // The request that filled rows 11 and 12 asked for page 2.
            assertEquals("2", last("comprehensive_search").get("page"));
            assertEquals(matches("分页测试"), titles(list, R.id.tv_article_title));
            // the second page had hasnext 0: the footer is gone and no third page is asked for
            assertEquals(View.GONE, list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility());
        } finally {
            // Removing the copies in finally keeps the shared feed as other tests expect it.
            server.state().articles.removeAll(added);
        }
    }

    // ---- J8: rankings ----

    static List<String> ranked(int channel, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : server.state().articles) {
            // Channel 0 or less takes every non-video article; otherwise only those with that
            // catid.
            if (a.get("ctype").getAsInt() != 3 && (channel <= 0 || a.get("catid").getAsInt() == channel)) out.add(a);
        }
        // Negating the count turns the ascending comparator into descending; List.sort is stable,
        // so equal counts keep server order.
        out.sort(Comparator.comparingInt((JsonObject a) -> -a.get(key).getAsInt()));
        List<String> titles = new ArrayList<>();
        // Keeps at most the first ten titles, as the ranking list shows.
        for (JsonObject a : out.subList(0, Math.min(10, out.size()))) titles.add(a.get("title").getAsString());
        return titles;
    }

    @Test
    public void theRankingButtonListsTheMostReadAndTheMenusRequeryTheList() {
        Fragment home = home(false);
        MoreActivity rank = open(home, R.id.ranking_list_imageView);
        ListView list = ((PullToRefreshListView) rank.findViewById(R.id.lv_home_list)).getRefreshableView();
        await(() -> !titles(list, R.id.tv_article_title).isEmpty());
        // Channel -1 takes all channels, as the list shown first does.
        assertEquals(ranked(-1, "read_num"), titles(list, R.id.tv_article_title));
        // The first row's tv_item_sort shows rank 1.
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_sort)).getText().toString());
        // the period menu: the second entry ranks by shares
        JsonObject shared = server.state().articles.get(5);
        // Article 5 gets share_num 9 so it leads the share ranking; finally sets it back to 0.
        shared.addProperty("share_num", 9);
        try {
            ((ViewGroup) rank.findViewById(R.id.tl_menu_layout)).getChildAt(1).performClick();
            // The second period entry sends the request with type 2.
            await(() -> "2".equals(last("item_article_list").get("type")));
            await(() -> titles(list, R.id.tv_article_title).equals(ranked(-1, "share_num")));
            assertEquals(shared.get("title").getAsString(), titles(list, R.id.tv_article_title).get(0));
        } finally {
            shared.addProperty("share_num", 0);
        }
        // the channel grid: 科技 only
        rank.findViewById(R.id.rl_item_menu).performClick();
        GridView grid = rank.findViewById(R.id.gv_item);
        await(() -> grid.getAdapter() != null);
        // The first grid entry is 全部, so 科技's grid index comes from names().
        assertEquals("全部", names(grid.getAdapter()).get(0));
        int tech = names(grid.getAdapter()).indexOf("科技");
        grid.performItemClick(grid.getChildAt(tech), tech, tech);
        // Choosing 科技 sends the request with id 3 and shows 科技 in tv_item.
        await(() -> "3".equals(last("item_article_list").get("id")));
        assertEquals("科技", ((TextView) rank.findViewById(R.id.tv_item)).getText().toString());
        // The share ranking stays chosen, so 科技's list follows share counts, now that article 5
        // has share_num 0 again.
        await(() -> titles(list, R.id.tv_article_title).equals(ranked(3, "share_num")));
        // a row of the new channel still opens its article
        row(list, ranked(3, "share_num").get(0)).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
        // the end of the list asks for a second page: there is none, so the footer goes away
        toEnd(list);
        // Reaching the end asks for page 2 of channel 3.
        await(() -> server.received("item_article_list").stream().anyMatch(r -> "2".equals(r.get("page")) && "3".equals(r.get("id"))));
        await(() -> list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility() == View.GONE);
        // going back to a list seen before shows it again without asking the server
        ((ViewGroup) rank.findViewById(R.id.tl_menu_layout)).getChildAt(0).performClick();
        // The first period entry goes back to read counts for 科技.
        await(() -> titles(list, R.id.tv_article_title).equals(ranked(3, "read_num")));
        toEnd(list);
        await(() -> list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility() == View.GONE);
        // asked holds the request count, so the switch to 全部 below must not add any request.
        int asked = server.received("item_article_list").size();
        rank.findViewById(R.id.rl_item_menu).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, server.received("item_article_list").size());
        // 全部 by read count must show again from what the screen kept, with no new request.
        assertEquals(ranked(-1, "read_num"), titles(list, R.id.tv_article_title));
    }

    static void collectTexts(View v, List<String> out) {
        // Buttons and EditTexts are TextViews too, so their text is included.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Walks depth-first in child order; only ViewGroups recurse, so a group's texts come in
        // layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }
}
