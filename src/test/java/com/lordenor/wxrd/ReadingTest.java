/*
 * Robolectric tests that read articles against the stub server: opening the page, favourites,
 * comments and replies, read rewards, reading time, font and night mode, the image viewer, tips
 * and the tippers list, sharing and reporting. `openPage` mirrors the home list's launch by
 * capturing the intent WebViewActivity.launch starts and building the real activity from it.
 * `fromPage` stands in for the article's script by calling the JS bridge's `send` through
 * reflection. `reader` resets the server-side user before logging in. `shareSheet` and `pick`
 * drive the share sheet. Tests edit `server.state()` directly to set up cases and then assert on
 * the requests the server recorded.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.RewardBean;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.ui.ArticleDetailX5Fragment;
import com.lordenor.wxrd.ui.ArticleRewardsFragment;
import com.lordenor.wxrd.ui.HomeFragment;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.ui.ShowWebImageFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.wxapi.WXEntryActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.quavanor.wxkd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J9-J12: reading an article (WebViewActivity → ArticleDetailFragment), favourites, comments, tips, share. */
public class ReadingTest extends ServerTestBase {

    /** Opens a seed article the way the home list does (bundle: item, time, article_look_from). */
    static WebViewActivity open(JsonObject seed) {
        // Returns only the activity; tests that need to drive the lifecycle use openPage to keep
        // the controller.
        return openPage(seed).get();
    }

    static ActivityController<WebViewActivity> openPage(JsonObject seed) {
        // The seed JSON becomes an Article, and its url is pointed at the stub server, so the page
        // loads `/page/article/<id>.html` from there.
        Article item = JsonUtils.fromJson(seed.toString(), Article.class);
        item.url = server.baseUrl() + "/page/article/" + item.id + ".html";
        Bundle bundle = new Bundle();
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putParcelable("item", item);
        bundle.putString("article_look_from", "home");
        // launch needs a real Activity to start from. The intent it starts is taken from the
        // host's shadow and replayed, so the page gets exactly the extras launch put on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(host, bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // the page's handlers are registered once its cache lookup has ended, just before it loads
        WebView web = page.get().findViewById(R.id.bwv_article_detail);
        // The wait ends on either kind of load, loadUrl or loadDataWithBaseURL. A null WebView
        // ends it at once, so a page without that view does not block.
        waitFor(() -> web == null || shadowOf(web).getLastLoadedUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return page;
    }

    @Before
    public void freshShareStandIns() throws Exception {
        AccountTest.freshAuthorizers();
    }

    /** The server's reading record of the user's last opened article. */
    static String rid(User user) {
        // Picks the highest rid among this user's records, so with records 5 and 9 it returns "9".
        // Records without a uid are skipped, and with no match it returns "0".
        long rid = 0;
        for (JsonObject r : server.state().readRecords.values()) {
            if (r.has("uid") && user.uid.equals(r.get("uid").getAsString())) rid = Math.max(rid, r.get("rid").getAsLong());
        }
        return String.valueOf(rid);
    }

    /** A logged-in reader with the given gold on the server. */
    static User reader(String mobile, int gold) {
        // phoneUser returns the server's own User object. Changes made here, and later in tests
        // such as the tip tests, alter what the server answers.
        User user = AccountTest.phoneUser(mobile, "secret1");
        // the device keeps its server user from test to test: start it afresh
        user.score = gold;
        user.marks.clear();
        user.counts.clear();
        // Logging in after the reset makes the app load the fresh gold and counters rather than
        // values left by an earlier test.
        AccountTest.phoneLogin(mobile, "secret1");
        waitFor(App::isLogin);
        return user;
    }

    /** The page calls one of its bridge handlers, as the article's script does. */
    static void fromPage(WebView web, String handler, String data) throws Exception {
        // The bridge object is fetched under the name the page script calls, and `send` is reached
        // by reflection with setAccessible. It is invoked with the handler name, its data and an
        // empty callback id.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
        // Idling the main looper runs the UI work the handler posted, so callers can check its
        // effects right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the article page's share sheet (bottom bar's share button). */
    static ShareActivity shareSheet(WebViewActivity page) {
        // These tests treat the comment bar's tag being set as the sign that the page has finished
        // loading its article data; the share button is tapped only after that.
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        page.findViewById(R.id.iv_share).performClick();
        return AccountTest.next(page, ShareActivity.class);
    }

    /** Taps the share sheet's item with the given name. */
    static void pick(ShareActivity sheet, String name) {
        GridView grid = sheet.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are matched by getShareItem text. performItemClick gets no view and uses the
            // row index for both position and id.
            if (name.equals(((ShareViewItem) grid.getAdapter().getItem(i)).getShareItem())) {
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row matched, so a missing or renamed share item fails the test here
        // instead of letting later waits time out.
        fail("no share item " + name);
    }

    static int taskScore(List<JsonObject> tasks, String action) {
        // Returns the score of the first task with this action, or 0 when none has it, so a
        // missing task adds nothing to an expected total.
        for (JsonObject t : tasks) if (action.equals(t.get("action").getAsString())) return t.get("score").getAsInt();
        return 0;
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
        // A non-empty count text shows that the article data answer has been applied to the page.
        waitFor(() -> count.getText().length() > 0);
        assertEquals(id, last("article_data").get("article_id"));
        int comments = 0;
        // Only top-level comments count: entries with a parent_id are replies and are left out of
        // the page's number.
        for (JsonObject c : server.state().comments) if (c.get("article_id").getAsString().equals(id) && !c.has("parent_id")) comments++;
        assertEquals(String.valueOf(comments), count.getText().toString());
        BridgeWebView web = page.findViewById(R.id.bwv_article_detail);
        assertEquals(server.baseUrl() + "/page/article/" + id + ".html", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.iv_collect).performClick();
        // The icon turns selected only after the favourite request is answered, so the server's
        // list can be checked once this wait ends.
        waitFor(() -> page.findViewById(R.id.iv_collect).isSelected());
        assertEquals(id, user.favourites.get(0));

        // scrolled past the head, the title bar shows the account's name
        web.scrollTo(0, 2000);
        String account = null;
        // Matches on the JsonElement `account_id` of the seed, which keeps the comparison
        // type-exact, and takes that account's display name.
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
        // More than two rows are awaited because each hot comment takes several rows.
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
        // An unchanged request count shows that the refusal happened in the app, before any
        // post_comment request.
        assertEquals(posts, server.received("post_comment").size());

        editor.setText("这篇文章写得真好");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !dialog.isShowing());
        // A new comment is appended at the end of the server list, so the last entry is the one
        // just posted.
        JsonObject posted = server.state().comments.get(server.state().comments.size() - 1);
        assertEquals("这篇文章写得真好", posted.get("content").getAsString());
        assertEquals(user.uid, posted.get("uid").getAsString());
        assertEquals(id, posted.get("article_id").getAsString());
        // it leads the 最新评论 section, below the hot comments (each shown as several rows)
        int header = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // The header row is found by its title matching the new_comment string. The row after
            // it must be the new comment, and `header > 0` shows that other rows come before the
            // section.
            if (o instanceof ArticleComment && App.getStr(R.string.new_comment).equals(((ArticleComment) o).title)) header = i;
        }
        assertTrue(header > 0);
        assertEquals("这篇文章写得真好", ((ArticleComment) list.getAdapter().getItem(header + 1)).content);
    }

    @Test
    public void aCommentsLoadedRepliesOfferMoreWhileFloorsRemain() {
        reader("13900000075", 0);
        JsonObject seed = server.state().articles.get(4);
        // The top comment's id comes from the server's id sequence, so it cannot clash with the
        // seeded comments.
        String id = seed.get("id").getAsString(), top = server.state().nextId();
        // the server sent three of the comment's replies, on floors 1, 2 and 20, and holds the rest back
        server.state().comments.add(JsonParser.parseString("{\"id\": \"" + top + "\", \"article_id\": \"" + id
                + "\", \"nickname\": \"楼主\", \"content\": \"有人坐过吗？\", \"display\": 1}").getAsJsonObject());
        for (int floor : new int[]{1, 2, 20}) {
            server.state().comments.add(JsonParser.parseString("{\"id\": \"" + server.state().nextId() + "\", \"article_id\": \""
                    + id + "\", \"parent_id\": \"" + top + "\", \"nickname\": \"乘客\", \"content\": \"坐过\", \"floor\": " + floor + "}").getAsJsonObject());
        }
        WebViewActivity page = open(seed);
        page.findViewById(R.id.iv_comment).performClick();
        MoreActivity comments = AccountTest.next(page, MoreActivity.class);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview_articlecomment)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        int first = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // `first` keeps the earliest row whose id is the top comment's; the replies appear
            // after it.
            if (first < 0 && o instanceof ArticleComment && top.equals(((ArticleComment) o).id)) first = i;
        }
        int header = first;
        // the reply on floor 2 loads the others; while floors remain, the last reply offers more, load after load
        int load = header + 2;
        for (int round = 1; round <= 2; round++) {
            Object before = list.getAdapter().getItem(header + 3);
            list.getAdapter().getView(load, null, list).findViewById(R.id.ll_load).performClick();
            waitFor(() -> list.getAdapter().getItem(header + 3) != before);
            load = header + 3;
            assertEquals(View.VISIBLE, list.getAdapter().getView(load, null, list).findViewById(R.id.ll_load).getVisibility());
        }
        // The reply loads are keyed by the top comment's id.
        assertEquals(top, last("article_replycomment").get("comment_id"));
    }

    @Test
    public void pageReportsTheReadAndEarnsTheReward() throws Exception {
        User user = AccountTest.phoneUser("13900000003", "secret1");
        AccountTest.phoneLogin("13900000003", "secret1");
        waitFor(App::isLogin);
        WebViewActivity page = open(server.state().articles.get(1));
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        // The rid is read only after the page has loaded, once its reading record exists on the
        // server.
        String rid = rid(user);
        // the page calls the rewardRead handler through the bridge
        fromPage(page.findViewById(R.id.bwv_article_detail), "rewardRead", "");
        String record = rid;
        // The server marks the record `complete` when it handles the reward call, so this wait
        // ends only after the bridge handler's request has landed.
        waitFor(() -> server.state().readRecords.get(record).has("complete"));
        assertEquals(rid, last("articlewkd_complete").get("record_id"));
    }

    @Test
    public void leavingThePageSendsTheReadingTime() {
        User user = reader("13900000004", 0);
        ActivityController<WebViewActivity> page = openPage(server.state().articles.get(1));
        waitFor(() -> page.get().findViewById(R.id.tv_comment).getTag() != null);
        String record = rid(user);
        // Checking that no report exists beforehand shows the report below is sent by leaving the
        // page, not by loading it.
        assertTrue(server.received("article_count_time").stream().noneMatch(r -> record.equals(r.get("record_id"))));
        // Pausing, stopping and destroying in order runs the page's teardown callbacks.
        page.pause().stop().destroy();
        waitFor(() -> server.received("article_count_time").stream().anyMatch(r -> record.equals(r.get("record_id"))));
        assertEquals(server.state().articles.get(1).get("id").getAsString(), last("article_count_time").get("article_id"));
    }

    @Test
    public void theShareSheetsFontItemOpensTheFontAndNightDialog() {
        reader("13900000005", 0);
        PrefernceUtils.putInt(10, 1);  // the normal size, as the first start sets it
        WebViewActivity page = open(server.state().articles.get(0));
        ShareActivity sheet = shareSheet(page);
        pick(sheet, "字体");
        assertTrue(sheet.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the size in use is checked; picking "特大" stores it (pref 10) and zooms the page's text
        ViewGroup sizes = dialog.findViewById(R.id.og_font_size);
        // Child 1 is selected to match the stored value 1. Tapping child 3 stores 3 and sets the
        // page's text zoom to 133.
        assertTrue(sizes.getChildAt(1).isSelected());
        sizes.getChildAt(3).performClick();
        assertEquals(3, PrefernceUtils.getInt(10));
        assertTrue(sizes.getChildAt(3).isSelected());
        WebView web = page.findViewById(R.id.bwv_article_detail);
        assertEquals(133, web.getSettings().getTextZoom());
        // night mode on, then back to day: the page is told through its script
        dialog.findViewById(R.id.tv_night_mode).performClick();
        // Day and night mode reach the page as `javascript:` URLs, so the last loaded URL records
        // each switch.
        assertEquals("javascript:article.setDayMode(1);", shadowOf(web).getLastLoadedUrl());
        dialog.findViewById(R.id.tv_night_mode).performClick();
        assertEquals("javascript:article.setDayMode(0);", shadowOf(web).getLastLoadedUrl());
        dialog.findViewById(R.id.tv_setting_dismiss).performClick();
        // The looper's clock is moved ahead one second so that delayed dismissal work runs before
        // the dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    /** What the page sends when a commenter is tapped. */
    static String commenter(User user) {
        // The payload is built by hand with the user's uid, nickname and an avatar URL on the stub
        // server, in the shape the toUserInfo handler reads.
        return "{\"uid\":\"" + user.uid + "\",\"nickname\":\"" + user.nickname + "\",\"avatar\":\"" + server.baseUrl() + "/img/u.png\"}";
    }

    @Test
    public void aTappedCommenterOpensTheirUserPage() throws Exception {
        User user = AccountTest.phoneUser("13900000031", "secret1");
        // The user's favourites are cut down to article 101 alone, which is the title the articles
        // tab is expected to show.
        user.favourites.clear();
        user.favourites.add("101");
        WebViewActivity page = open(server.state().articles.get(0));
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        fromPage(page.findViewById(R.id.bwv_article_detail), "toUserInfo", commenter(user));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(com.lordenor.wxrd.activity.UserMainActivity.class.getName(), opened.getComponent().getClassName());
        // The captured intent is replayed to build the user page, so it receives the extras the
        // article page put on it.
        Activity screen = Robolectric.buildActivity(com.lordenor.wxrd.activity.UserMainActivity.class, opened).setup().get();
        assertEquals(user.nickname, ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        waitFor(() -> !server.received("user_page_info").isEmpty());
        assertEquals(user.uid, last("user_page_info").get("user_id"));
        // the articles tab lists the user's articles
        waitFor(() -> screen.findViewById(R.id.rl_list_view) != null);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.rl_list_view)).getRefreshableView();
        waitFor(() -> HomeFeedTest.titles(list, R.id.tv_article_title).contains(HomeFeedTest.titleOf("101")));
    }

    @Test
    public void aPictureTapOpensTheImageViewer() throws Exception {
        // No reader logs in here; the picture handler is driven without an account.
        WebViewActivity page = open(server.state().articles.get(0));
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        fromPage(page.findViewById(R.id.bwv_article_detail), "onImgClick",
                "{\"urls\":[\"" + server.baseUrl() + "/img/a.png\",\"" + server.baseUrl() + "/img/b.png\",\"" + server.baseUrl() + "/img/c.png\"],\"pos\":1}");
        MoreActivity viewer = AccountTest.next(page, MoreActivity.class);
        Fragment shown = StartTest.current(viewer);
        assertTrue(shown instanceof ShowWebImageFragment);
        TextView count = viewer.findViewById(R.id.tv_count);
        assertEquals("2/3", count.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.vp_pager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        // an empty picture list opens nothing
        fromPage(page.findViewById(R.id.bwv_article_detail), "onImgClick", "{\"urls\":[],\"pos\":0}");
        // With an empty URL list the handler starts nothing, so the shadow has no next activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void homeFeedArticlesOpenOnTheX5PageWhoseMoreArticlesLeadsBackToTheChannel() throws Exception {
        Fragment home = HomeFeedTest.home(false);
        HomeFeedTest.await(() -> HomeFeedTest.list(home, "0") != null && HomeFeedTest.list(home, "0").getAdapter() != null
                && HomeFeedTest.list(home, "0").getAdapter().getCount() > 2);
        ListView list = HomeFeedTest.list(home, "0");
        // Skipping the list's header views and one data row picks the second article in the feed.
        int row = list.getHeaderViewsCount() + 1;
        Article item = (Article) list.getAdapter().getItem(row);
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = (MainActivity) home.getActivity();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The page to show is named by the intent's "class" extra, and here it names the X5 detail
        // fragment.
        assertEquals(ArticleDetailX5Fragment.class.getName(), opened.getStringExtra("class"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertTrue(StartTest.current(page) instanceof ArticleDetailX5Fragment);
        waitFor(() -> server.received("article_data").stream().anyMatch(r -> item.id.equals(r.get("article_id"))));
        // On the X5 page the WebView is not found by id; it is the first child of
        // `nonVideoLayout`.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.nonVideoLayout)).getChildAt(0);

        // no channel: the page stays (the screens it opened on loading, such as the red packet, aside)
        while (shadowOf(page).getNextStartedActivity() != null) ;
        // a tapped commenter opens their user page
        fromPage(web, "toUserInfo", commenter(AccountTest.phoneUser("13900000032", "secret1")));
        assertEquals(com.lordenor.wxrd.activity.UserMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Category "0" opens nothing, so the page stays where it is.
        fromPage(web, "moreArticle", "{\"catid\":\"0\"}");
        assertNull(shadowOf(page).getNextStartedActivity());
        // "more articles" of channel 2 goes back to the main tabs, which show that channel
        JsonObject channel = server.state().channels.get(2);
        fromPage(web, "moreArticle", "{\"catid\":\"" + channel.get("id").getAsString() + "\"}");
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the MainActivity already running rather than
        // stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ViewPager pager = home.getView().findViewById(R.id.vp_pager);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment of the current page, and its "action" argument
        // holds the channel id that must match.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(channel.get("id").getAsString(), shown.getArguments().getString("action"));
    }

    @Test
    public void aTipTakesTheReadersGoldAndListsThemAsATipper() throws Exception {
        User user = reader("13900000006", 100);
        // The nickname is set on the server's user, so the tippers list below shows it.
        user.nickname = "打赏的读者";
        JsonObject seed = server.state().articles.get(0);
        WebViewActivity page = open(seed);
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        WebView web = page.findViewById(R.id.bwv_article_detail);
        fromPage(web, "reward", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the second amount (20 gold) is picked at first
        dialog.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> !dialog.isShowing());
        // The reader starts with 100 gold and tips 20, which leaves 80 on the server.
        assertEquals(80, user.score);
        assertEquals("20", last("user_dashang").get("amount"));
        assertEquals("打赏成功，消耗20金币", ShadowToast.getTextOfLatestToast());

        fromPage(web, "rewardList", "");
        MoreActivity tippers = AccountTest.next(page, MoreActivity.class);
        assertTrue(StartTest.current(tippers) instanceof ArticleRewardsFragment);
        ListView list = ((PullToRefreshListView) tippers.findViewById(R.id.lv_list_rx)).getRefreshableView();
        // Rows beyond the list's header and footer views must exist before the first data row is
        // read as a RewardBean.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        RewardBean tip = (RewardBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("打赏的读者", tip.nickname);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("打赏20金币", ((TextView) row.findViewById(R.id.tv_reward)).getText().toString());
        assertEquals(seed.get("id").getAsString(), last("getDsList").get("article_id"));
    }

    @Test
    public void aTipNeedsEnoughGoldOnTheReaderAndOnTheServer() throws Exception {
        // 15 gold is below the 20 picked by default, which switches the button to the earn-gold
        // text.
        User user = reader("13900000007", 15);
        WebViewActivity page = open(server.state().articles.get(0));
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        fromPage(page.findViewById(R.id.bwv_article_detail), "reward", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView sure = dialog.findViewById(R.id.tv_sure);
        // 20 gold is more than the reader has: the button offers earning gold instead
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.score_is_not_enough), sure.getText().toString());
        GridView amounts = dialog.findViewById(R.id.fg_scores);
        // Picking the first amount turns the button back to OK, so that amount fits within the
        // reader's 15 gold.
        amounts.performItemClick(null, 0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ok), sure.getText().toString());
        // meanwhile the gold was spent elsewhere: the server refuses and its message is shown
        user.score = 5;
        sure.performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        // The refused tip takes nothing, so the server's gold stays at 5.
        assertEquals(5, user.score);
    }

    @Test
    public void sharingToWeChatFriendsEarnsTheShareReward() {
        User user = reader("13900000008", 0);
        JsonObject seed = server.state().articles.get(0);
        int shares = seed.get("share_num").getAsInt();
        ShareActivity sheet = shareSheet(open(seed));
        // Each tap reports `share_article_v4` first. The count taken here lets the wait tell the
        // new report from earlier ones.
        int tapped = server.received("share_article_v4").size();
        pick(sheet, "微信");
        waitFor(() -> server.received("share_article_v4").size() > tapped);
        assertEquals("2", last("share_article_v4").get("platform"));
        // WeChat answers "sent" to the app's WXEntryActivity
        AccountTest.next(sheet, WXEntryActivity.class);
        waitFor(sheet::isFinishing);
        // share_num goes up and `share_article` is sent only after WXEntryActivity reports the
        // share, not on the tap.
        assertEquals(shares + 1, seed.get("share_num").getAsInt());
        assertEquals("WEIXIN", last("share_article").get("platform"));
        // The gold expected is the daily `beread` score plus the newbie `first_share` score. A
        // task missing from either list adds 0 through taskScore.
        assertEquals(taskScore(server.state().dailyTasks, "beread") + taskScore(server.state().newbieTasks, "first_share"), user.score);
    }

    @Test
    public void qqAndQzoneSharesAreReportedOnceEach() throws Exception {
        reader("13900000009", 0);
        JsonObject seed = server.state().articles.get(0);
        int shares = seed.get("share_num").getAsInt();
        WebViewActivity page = open(seed);
        ShareActivity sheet = shareSheet(page);
        // One baseline serves both shares: the QQ share must raise the count past it, and the
        // QZone share past it by one more.
        int tapped = server.received("share_article_v4").size();
        pick(sheet, "手机QQ");
        // the sheet closes on the share's report; the tap's count report may still be on its way
        waitFor(() -> server.received("share_article_v4").size() > tapped);
        waitFor(sheet::isFinishing);
        assertEquals("5", last("share_article_v4").get("platform"));
        sheet = shareSheet(page);
        pick(sheet, "QQ空间");
        waitFor(() -> server.received("share_article_v4").size() > tapped + 1);
        waitFor(sheet::isFinishing);
        assertEquals("4", last("share_article_v4").get("platform"));
        assertEquals("QZONE", last("share_article").get("platform"));
        // Each completed QQ or QZone share adds one to share_num, so after two shares it is two
        // higher.
        assertEquals(shares + 2, seed.get("share_num").getAsInt());
        // the page's one-key QQ share counts once too
        int taps = server.received("share_article_v4").size();
        fromPage(page.findViewById(R.id.bwv_article_detail), "shareQhyPic", "");
        waitFor(() -> server.received("share_article_v4").size() > taps);
        // The short sleep gives a duplicate report time to arrive, so the exact count below would
        // catch a second report from the one-key share.
        Thread.sleep(300);
        assertEquals(taps + 1, server.received("share_article_v4").size());
        assertEquals(shares + 3, seed.get("share_num").getAsInt());
    }

    @Test
    public void momentsSharesKeepTheIntervalAndTheDailyLimit() {
        reader("13900000010", 0);
        PrefernceUtils.putInt(112, 5);   // shares to Moments a day
        PrefernceUtils.putInt(111, 60);  // seconds between two
        WebViewActivity page = open(server.state().articles.get(0));
        ShareActivity sheet = shareSheet(page);
        int tapped = server.received("share_article_v4").size();
        pick(sheet, "朋友圈");
        waitFor(() -> server.received("share_article_v4").size() > tapped);
        assertEquals("1", last("share_article_v4").get("platform"));
        AccountTest.next(sheet, WXEntryActivity.class);
        waitFor(sheet::isFinishing);
        // Counted after the first Moments share has finished, so the refused attempts below must
        // leave this number as it is.
        int sent = server.received("share_article_v4").size();

        // at once again: too soon
        sheet = shareSheet(page);
        // With 60 seconds required between Moments shares, a second pick right away only shows the
        // share_times toast and sends no report.
        pick(sheet, "朋友圈");
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.share_times).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, server.received("share_article_v4").size());
        // one share a day: today's record reaches the limit
        PrefernceUtils.putInt(112, 1);
        // The same sheet is tapped again. With the daily limit now 1, the share already made today
        // is enough for the beyond_prompt refusal.
        pick(sheet, "朋友圈");
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.beyond_prompt).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, server.received("share_article_v4").size());
    }

    @Test
    public void aReportIsTakenOncePerReader() {
        reader("13900000011", 0);
        JsonObject seed = server.state().articles.get(0);
        WebViewActivity page = open(seed);
        ShareActivity sheet = shareSheet(page);
        pick(sheet, "举报");
        waitFor(sheet::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_suc), ShadowToast.getTextOfLatestToast());
        // The report request carries the article id in its `share_id` field.
        assertEquals(seed.get("id").getAsString(), last("jubao").get("share_id"));
        sheet = shareSheet(page);
        // A second report by the same reader is answered with the already_feed_back message
        // instead of report_suc.
        pick(sheet, "举报");
        waitFor(sheet::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.already_feed_back), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTippersListLoadsPageByPageAndShowsEmptyWithoutTips() throws Exception {
        reader("13900000012", 0);
        JsonObject tipped = server.state().articles.get(2), untipped = server.state().articles.get(3);
        com.google.gson.JsonArray tips = new com.google.gson.JsonArray();
        // The seeded list holds 25 tips from readers 0 to 24, each worth "10", which is more than
        // the first page of 20 holds.
        for (int i = 0; i < 25; i++) {
            JsonObject tip = new JsonObject();
            tip.addProperty("uid", String.valueOf(i));
            tip.addProperty("nickname", "读者" + i);
            tip.addProperty("money", "10");
            tips.add(tip);
        }
        tipped.add("tips", tips);
        // The tips field is removed from the other article so its list is empty even if an earlier
        // test gave it tips.
        untipped.remove("tips");

        WebViewActivity page = open(tipped);
        waitFor(() -> page.findViewById(R.id.tv_comment).getTag() != null);
        fromPage(page.findViewById(R.id.bwv_article_detail), "rewardList", "");
        MoreActivity tippers = AccountTest.next(page, MoreActivity.class);
        ArticleRewardsFragment fragment = (ArticleRewardsFragment) StartTest.current(tippers);
        ListView list = ((PullToRefreshListView) tippers.findViewById(R.id.lv_list_rx)).getRefreshableView();
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // The first load holds 20 tips once the header and footer views are left out of the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - extra == 20);
        // pulling up brings the second page: the newest tip first, the oldest last
        fragment.onPullUpToRefresh(null);
        waitFor(() -> list.getAdapter().getCount() - extra == 25);
        assertEquals("读者24", ((RewardBean) list.getAdapter().getItem(list.getHeaderViewsCount())).nickname);
        assertEquals("读者0", ((RewardBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 24)).nickname);
        assertEquals("2", last("getDsList").get("page"));

        WebViewActivity other = open(untipped);
        waitFor(() -> other.findViewById(R.id.tv_comment).getTag() != null);
        fromPage(other.findViewById(R.id.bwv_article_detail), "rewardList", "");
        MoreActivity none = AccountTest.next(other, MoreActivity.class);
        FrameView frame = none.findViewById(R.id.fv_frame_rx);
        // With no tips the frame shows its empty state, and the request still names the untipped
        // article.
        waitFor(() -> frame.isStateShown(FrameView.STATE_EMPTY));
        assertEquals(untipped.get("id").getAsString(), last("getDsList").get("article_id"));
    }
}
