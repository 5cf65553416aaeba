/*
 * Robolectric tests that drive screens hosted in MoreActivity against the base class's stub
 * server, and check both the requests the server received and the state it keeps. Helpers log a
 * phone user in, reach screens either through an article page's JavaScript bridge or by starting
 * them directly, and read back list titles, adapter rows, local content-provider tables and the
 * interest ring's label map. Each step that sets off network work is followed by a waitFor on a
 * visible or server-side result before anything is asserted. Tests that add articles or accounts
 * to the server state remove them again in finally blocks.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.model.LabelItem;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.AccountAddFragment;
import com.lordenor.wxrd.ui.AccountDetailFragment;
import com.lordenor.wxrd.ui.AccountSearchResultFragment;
import com.lordenor.wxrd.ui.AccountSubscribeSearchFragment;
import com.lordenor.wxrd.ui.AddWxNumberFragment;
import com.lordenor.wxrd.ui.InterestFragment;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.ui.SingleArticleListFragment;
import com.lordenor.wxrd.ui.SpecialListFragment;
import com.lordenor.wxrd.widget.CircleLayout;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshExpandableListView;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J15: the account page, finding and adding accounts, topic and channel lists, interests. */
public class AccountPagesTest extends ServerTestBase {
    /**
     * Keys of the server's read records as they stood before the current test ran.
     */
    private java.util.Set<String> reads;

    @org.junit.Before
    public void noteReads() {
        // Copies the keys into a new set, so records added during the test do not show up in the
        // snapshot.
        reads = new java.util.HashSet<>(server.state().readRecords.keySet());
    }

    /** The article pages opened here leave no read records behind (ReadingTest looks its user's record up). */
    @org.junit.After
    public void dropReads() {
        // retainAll removes every key that is not in the snapshot, which drops only the records
        // added during this test.
        server.state().readRecords.keySet().retainAll(reads);
    }

    /**
     * Creates a phone user with a fixed password, signs in through AccountTest, and waits until
     * the app reports a login. It returns the server-side User so tests can check its
     * subscriptions and channels.
     */
    static User login(String phone) {
        User user = AccountTest.phoneUser(phone, "secret1");
        AccountTest.phoneLogin(phone, "secret1");
        waitFor(App::isLogin);
        return user;
    }

    /** Sends a page message to one of the article page's bridge handlers. */
    static void bridge(WebViewActivity page, String handler, String data) throws Exception {
        // Looks up the object the shadow web view holds under the native bridge name, then calls
        // its send method by reflection with the handler name, the JSON data and an empty third
        // argument.
        Object bridge = shadowOf((BridgeWebView) page.findViewById(R.id.bwv_article_detail)).getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // Lets invoke reach the public method even when the class that declares it is not itself
        // public.
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
        // Waits until the page has started some activity. peek leaves that start in the queue, so
        // AccountTest.next can still take it. Only handlers that start an activity end this wait.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
    }

    static JsonObject account(String id) {
        // Linear scan by account_id. It returns null when no account matches, and callers
        // dereference the result without checking.
        for (JsonObject a : server.state().accounts) if (a.get("account_id").getAsString().equals(id)) return a;
        return null;
    }

    /** The account page as the article page opens it (its account header calls openAccount). */
    static MoreActivity openAccount(String accountId) throws Exception {
        JsonObject seed = null;
        // There is no break, so the seed is the last article of that account in server order. It
        // stays null if the account has no articles.
        for (JsonObject a : server.state().articles) if (a.get("account_id").getAsString().equals(accountId)) seed = a;
        WebViewActivity page = ReadingTest.open(seed);
        bridge(page, "openAccount", "{\"account_id\":\"" + accountId + "\"}");
        // The openAccount handler starts a MoreActivity from the article page; next takes that
        // start and returns the built activity.
        return AccountTest.next(page, MoreActivity.class);
    }

    static List<String> articleTitles(ListView list) {
        List<String> out = new ArrayList<>();
        // Re-checks for a null adapter on each pass, so a list that has not loaded yet gives an
        // empty list. Items that are not Article are skipped, so only article titles are compared.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Article) out.add(((Article) o).title);
        }
        return out;
    }

    static boolean subscribedLocally(String accountId) {
        // Looks the account up by its id column in the local subscribe table. It counts as found
        // only if the cursor has a first row, and the cursor is closed before the result is
        // returned.
        Cursor c = App.getAppResolver().query(MyTable.URI_SUBSCRIBE, null, "id=?", new String[]{accountId}, null);
        boolean found = c != null && c.moveToFirst();
        if (c != null) c.close();
        return found;
    }

    @Test
    public void accountPageListsItsArticlesAndSubscribes() throws Exception {
        User user = login("13600000001");
        MoreActivity screen = openAccount("9002");
        // The first fragment in the manager is the one the account page hosts.
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof AccountDetailFragment);
        TextView name = screen.findViewById(R.id.tv_account_name);
        // The header name is filled in only after the detail request comes back, so everything
        // below waits on it.
        waitFor(() -> "科技前沿".equals(name.getText().toString()));
        assertEquals("9002", last("account_detail").get("account_id"));
        assertEquals(account("9002").get("description").getAsString(), ((TextView) screen.findViewById(R.id.tv_account_info)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_home_list)).getRefreshableView();
        waitFor(() -> !articleTitles(list).isEmpty());
        List<String> expected = new ArrayList<>();
        // The expected titles are every 9002 article in server order, so the list must hold all of
        // them in the same order.
        for (JsonObject a : server.state().articles) if (a.get("account_id").getAsString().equals("9002")) expected.add(a.get("title").getAsString());
        assertEquals(expected, articleTitles(list));

        TextView subscribe = screen.findViewById(R.id.tv_subscribe);
        // The first click subscribes. The test then waits for the server's user record, then for
        // the button's selected state, and finally checks the local table.
        subscribe.performClick();
        waitFor(() -> user.subscriptions.contains("9002"));
        waitFor(subscribe::isSelected);
        assertTrue(subscribedLocally("9002"));
        // A second click on the same button reverses all three.
        subscribe.performClick();
        waitFor(() -> !user.subscriptions.contains("9002"));
        waitFor(() -> !subscribe.isSelected());
        assertFalse(subscribedLocally("9002"));
    }
    /**
     * Assumes the MoreActivity hosts exactly one fragment and that it is first in the list.
     */
    static Fragment hosted(MoreActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** The row view of the adapter position whose item is the given account. */
    static View accountRow(ListView list, String accountId) {
        // Builds a fresh row with a null convertView for the first adapter item that is a
        // SubscribeItem with this id. Clicks on it go through the listeners the adapter attaches,
        // and the result is null when the account is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SubscribeItem && accountId.equals(((SubscribeItem) o).id)) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    @Test
    public void sharesAndAddsADesktopShortcutThatReopensThePage() throws Exception {
        // Also checks the follower count, sharing to the first share target with its server-side
        // counter, and the install-shortcut broadcast whose intent opens the page on its own.
        login("13600000006");
        MoreActivity screen = openAccount("9001");
        TextView name = screen.findViewById(R.id.tv_account_name);
        waitFor(() -> "城市晚报".equals(name.getText().toString()));
        // the follower count is the seed's plus the server's subscribers
        assertEquals(App.getStr(R.string.flower_count_value, "1203"), ((TextView) screen.findViewById(R.id.tv_account_flower)).getText().toString());

        screen.findViewById(R.id.menu_share).performClick();
        // getNextStartedActivity takes the share sheet's intent off the queue; it is used below to
        // build the sheet.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = share.getParcelableExtra("share_info");
        assertEquals("城市晚报", info.title);
        assertTrue(info.url.endsWith("/share/account?id=9001"));
        // shared to WeChat: the server counts the account's share
        AccountTest.freshAuthorizers();
        JsonObject city = server.state().accounts.get(0);
        // The seed may have no share_num, so the baseline falls back to 0.
        int shares = city.has("share_num") ? city.get("share_num").getAsInt() : 0;
        // Builds the share sheet from the captured intent, because Robolectric only records the
        // start and does not run it.
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ReadingTest.pick(sheet, "微信");
        // Picking the target starts WXEntryActivity; next takes that start off the queue.
        AccountTest.next(sheet, com.quavanor.wxkd.wxapi.WXEntryActivity.class);
        waitFor(sheet::isFinishing);
        waitFor(() -> !server.received("share_number").isEmpty());
        assertEquals("9001", last("share_number").get("article_id"));
        // The server's counter must rise by exactly one from the baseline taken before sharing.
        waitFor(() -> city.get("share_num").getAsInt() == shares + 1);
        // The latest toast must not be the share-failure text.
        assertNotEquals(App.getStr(R.string.share_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_add_to_desktop).performClick();
        // Runs pending main-looper work so the shortcut broadcast has been sent before the search
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null;
        // Keeps the last install-shortcut broadcast if there are several.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) install = i;
        }
        assertNotNull(install);
        assertEquals("城市晚报", install.getStringExtra("android.intent.extra.shortcut.NAME"));
        Intent shortcut = install.getParcelableExtra("android.intent.extra.shortcut.INTENT");

        // tapped on the desktop with the app closed: the page opens alone, and back restarts the app
        App.activityList.clear();
        // Starts the page from the shortcut intent alone, with no other activity in the app's
        // list.
        MoreActivity reopened = Robolectric.buildActivity(MoreActivity.class, shortcut).setup().get();
        assertTrue(hosted(reopened) instanceof AccountDetailFragment);
        TextView again = reopened.findViewById(R.id.tv_account_name);
        waitFor(() -> "城市晚报".equals(again.getText().toString()));
        reopened.onBackPressed();
        assertTrue(reopened.isFinishing());
        // With nothing else open, going back starts SplashActivity through the application.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** The account page opened with the arguments the article page gives it. */
    static MoreActivity accountPage(String accountId) {
        // Starts the account page with no login and no article page. A plain Activity acts as
        // host, and the title and account_id go in as fragment arguments.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("title", App.getStr(R.string.public_number_title));
        args.putString("account_id", accountId);
        MoreActivity.startWithFragmentClass(host, AccountDetailFragment.class, args);
        return AccountTest.next(host, MoreActivity.class);
    }

    @Test
    public void pullingUpLoadsTheNextPageOfTheAccountsArticles() {
        List<JsonObject> added = new ArrayList<>();
        // Adds 11 copies of the first article to account 9004, with ids 7200 to 7210 and titles
        // numbered 1 to 11. This gives the account more than the 10-item first page. For example,
        // one seed article plus these 11 makes 12: 10 on the first page and 2 on the second.
        for (int i = 0; i < 11; i++) {
            JsonObject a = server.state().articles.get(0).deepCopy();
            a.addProperty("id", String.valueOf(7200 + i));
            a.addProperty("account_id", "9004");
            a.addProperty("title", "运动快讯第" + (i + 1) + "期");
            added.add(a);
        }
        server.state().articles.addAll(added);
        try {
            List<String> expected = new ArrayList<>();
            for (JsonObject a : server.state().articles) if (a.get("account_id").getAsString().equals("9004")) expected.add(a.get("title").getAsString());
            MoreActivity screen = accountPage("9004");
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_home_list)).getRefreshableView();
            // The first page holds exactly 10 titles, and they must be the first 10 in server
            // order.
            waitFor(() -> articleTitles(list).size() == 10);
            assertEquals(expected.subList(0, 10), articleTitles(list));
            ((AccountDetailFragment) hosted(screen)).onPullUpToRefresh(null);
            waitFor(() -> articleTitles(list).size() == expected.size());
            // The follow-up request must ask for page "2", and the list must then hold every
            // expected title in order.
            assertEquals("2", last("account_detail_list").get("page"));
            assertEquals(expected, articleTitles(list));
        } finally {
            // Removes the copies even if an assertion failed, so other tests see the original
            // article list.
            server.state().articles.removeAll(added);
        }
    }

    @Test
    public void anUnknownAccountShowsTheLoadFailureAndTappingRetries() {
        // The server has no account 9999, so the detail request fails.
        MoreActivity screen = accountPage("9999");
        TextView name = screen.findViewById(R.id.tv_account_name);
        // On failure the header's name view shows the load-failure text.
        waitFor(() -> App.getStr(R.string.repeat_load_fail).equals(name.getText().toString()));
        // nothing to subscribe to until the account has loaded
        assertFalse(screen.findViewById(R.id.tv_subscribe).isEnabled());
        // Counts detail requests before the click, so the wait below only passes on a new request.
        int before = server.received("account_detail").size();
        // Tapping the failure text sends the detail request again for the same id.
        name.performClick();
        waitFor(() -> server.received("account_detail").size() > before);
        assertEquals("9999", last("account_detail").get("account_id"));
    }

    @Test
    public void findsAnAccountSubscribesAndAddsOneByName() throws Exception {
        User user = login("13600000002");
        MoreActivity page = openAccount("9002");
        // Waits until the search menu item exists before clicking it.
        waitFor(() -> page.findViewById(R.id.menu_search) != null);
        page.findViewById(R.id.menu_search).performClick();
        MoreActivity search = AccountTest.next(page, MoreActivity.class);
        assertTrue(hosted(search) instanceof AccountSubscribeSearchFragment);
        SearchView box = search.findViewById(R.id.sv_search_view);
        // Types the word into the search box's editor and submits it with the box's own button.
        box.getmEditor().setText("理财");
        box.findViewById(R.id.tv_submit_btn).performClick();
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_list)).getRefreshableView();
        // Waits until the adapter is set and lists account 9003, then checks that the request used
        // this word and asked for page 1.
        waitFor(() -> results.getAdapter() != null && accountRow(results, "9003") != null);
        assertEquals("理财", last("account_list").get("word"));
        assertEquals("1", last("account_list").get("page"));
        // Clicks the subscribe view of a freshly built row for 9003.
        accountRow(results, "9003").findViewById(R.id.tv_number_subscribe).performClick();
        waitFor(() -> user.subscriptions.contains("9003"));
        // Builds the row again after the click, so the text is read from the adapter's current
        // data.
        waitFor(() -> ((TextView) accountRow(results, "9003").findViewById(R.id.tv_number_subscribe)).getText().toString()
                .equals(App.getStr(R.string.already_subscribe)));

        // add an account by its name: the server answers with the accounts it knows by that name
        search.findViewById(R.id.rl_add_number).performClick();
        MoreActivity add = AccountTest.next(search, MoreActivity.class);
        assertTrue(hosted(add) instanceof AccountAddFragment);
        EditText number = add.findViewById(R.id.et_number);
        assertEquals("理财", number.getText().toString());
        number.setText("运动在线");
        add.findViewById(R.id.tv_next_step).performClick();
        // Submitting closes the add screen and starts a results screen, which next takes from the
        // add screen.
        waitFor(add::isFinishing);
        assertEquals("运动在线", last("add_account").get("account"));
        MoreActivity result = AccountTest.next(add, MoreActivity.class);
        assertTrue(hosted(result) instanceof AccountSearchResultFragment);
        ListView found = result.findViewById(R.id.list);
        View row = accountRow(found, "9004");
        // Row 9004 is expected in the results, with its name shown as the server's account name.
        assertEquals("运动在线", ((TextView) row.findViewById(R.id.tv_number_name)).getText().toString());
        row.findViewById(R.id.tv_number_subscribe).performClick();
        // Subscribing from this list must reach both the server and the local subscribe table.
        waitFor(() -> user.subscriptions.contains("9004") && subscribedLocally("9004"));
    }

    @Test
    public void anAccountTheServerHasNotGotEndsTheWaitWithAFailureMessage() {
        // Starts the add screen directly, passing the name under "word", with no login and no
        // search page before it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("word", "无此公众号");
        MoreActivity.startWithFragmentClass(host, AddWxNumberFragment.class, args);
        MoreActivity add = AccountTest.next(host, MoreActivity.class);
        add.findViewById(R.id.tv_next_step).performClick();
        // Waits for the add-failure toast, then checks that the request carried the name.
        waitFor(() -> App.getStr(R.string.add_account_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无此公众号", last("add_account").get("account"));
        // the title bar's spinner stops, and the screen stays for another try
        ProgressBar spinner = (ProgressBar) ((ViewGroup) add.findViewById(R.id.title_bar).findViewById(R.id.titlebar_menu_container)).getChildAt(0);
        waitFor(Duration.ofMillis(100), () -> spinner.getVisibility() == View.GONE);
        // The screen stays open after the failure.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aFoundAccountIsStoredUnderItsNameWithoutTheSearchMarks() {
        User user = login("13600000007");
        JsonObject game = server.state().accounts.get(0).deepCopy();
        game.addProperty("account_id", "9101");
        game.addProperty("name", "Game Time Weekly");
        server.state().accounts.add(game);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            MoreActivity.startWithFragmentClass(host, AccountSubscribeSearchFragment.class, null);
            MoreActivity search = AccountTest.next(host, MoreActivity.class);
            SearchView box = search.findViewById(R.id.sv_search_view);
            box.getmEditor().setText("Game");
            box.findViewById(R.id.tv_submit_btn).performClick();
            ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_list)).getRefreshableView();
            waitFor(() -> results.getAdapter() != null && accountRow(results, "9101") != null);
            assertEquals("Game Time Weekly", ((TextView) accountRow(results, "9101").findViewById(R.id.tv_number_name)).getText().toString());
            accountRow(results, "9101").findViewById(R.id.tv_number_subscribe).performClick();
            waitFor(() -> user.subscriptions.contains("9101") && subscribedLocally("9101"));
            // Reads back only the name column of the local subscribe row for 9101.
            Cursor c = App.getAppResolver().query(MyTable.URI_SUBSCRIBE, new String[]{"name"}, "id=?", new String[]{"9101"}, null);
            c.moveToFirst();
            assertEquals("Game Time Weekly", c.getString(0));
            c.close();
        } finally {
            // Removes the added account from the server state whether or not the test passed.
            server.state().accounts.remove(game);
        }
    }

    @Test
    public void anAccountTheServerLacksIsSuggestedAndTheFailureOffersARetry() {
        // Login is needed because the suggestion the server records carries the user's uid.
        login("13600000003");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startWithFragmentClass(host, AccountSubscribeSearchFragment.class, null);
        MoreActivity search = AccountTest.next(host, MoreActivity.class);
        SearchView box = search.findViewById(R.id.sv_search_view);
        // a search that finds an account hides the add entry
        box.getmEditor().setText("理财");
        box.findViewById(R.id.tv_submit_btn).performClick();
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_list)).getRefreshableView();
        waitFor(() -> results.getAdapter() != null && accountRow(results, "9003") != null);
        // After a search that finds accounts, the add entry is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_add_number).getVisibility());
        // Counts search requests before the second search, so the wait below only passes on a new
        // one.
        int searches = server.received("account_list").size();
        box.getmEditor().setText("无此公众号");
        box.findViewById(R.id.tv_submit_btn).performClick();
        waitFor(() -> server.received("account_list").size() > searches);
        // nothing found: the add entry is offered again
        waitFor(() -> View.VISIBLE == search.findViewById(R.id.rl_add_number).getVisibility());
        search.findViewById(R.id.rl_add_number).performClick();
        MoreActivity add = AccountTest.next(search, MoreActivity.class);
        // Records the suggestion count before submitting, so the new suggestion sits at that
        // index.
        int suggestions = server.state().suggestions.size();
        add.findViewById(R.id.tv_next_step).performClick();
        // Waits for the failure dialog to be showing, then checks the suggestion the server
        // stored: the name, the current uid, and that the add screen stays open.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JsonObject suggested = server.state().suggestions.get(suggestions);
        assertEquals("无此公众号", suggested.get("name").getAsString());
        assertEquals(App.getUid(), suggested.get("uid").getAsString());
        assertFalse(add.isFinishing());
        // retry sends the name again
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a second new suggestion, which the retry button sends.
        waitFor(() -> server.state().suggestions.size() > suggestions + 1);
    }

    @Test
    public void aSecondSearchPullsUpItsSecondPage() {
        // Logs in and searches twice in the same box, so the paging state of the first word is in
        // place when the second word is sent.
        login("13600000008");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startWithFragmentClass(host, AccountSubscribeSearchFragment.class, null);
        MoreActivity search = AccountTest.next(host, MoreActivity.class);
        SearchView box = search.findViewById(R.id.sv_search_view);
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_list)).getRefreshableView();
        box.getmEditor().setText("理财");
        box.findViewById(R.id.tv_submit_btn).performClick();
        waitFor(() -> results.getAdapter() != null && accountRow(results, "9003") != null);
        box.getmEditor().setText("科技");
        box.findViewById(R.id.tv_submit_btn).performClick();
        // Waits until the second word's results list account 9002.
        waitFor(() -> accountRow(results, "9002") != null);
        // the new search's first page came back, so pulling up asks for its second
        int searches = server.received("account_list").size();
        ((AccountSubscribeSearchFragment) hosted(search)).onPullUpToRefresh(null);
        waitFor(() -> server.received("account_list").size() > searches);
        assertEquals("2", last("account_list").get("page"));
    }

    @Test
    public void aChannelFromTheArticlePageListsItsArticlesAndIsAdded() throws Exception {
        // Opens the channel through an article page's bridge handler, checks its article list,
        // then adds it and checks the server, the screen and the local channel table.
        User user = login("13600000004");
        // the user removed 科技 earlier: its row stays, not in use
        com.lordenor.wxrd.bean.ChannelItem removed = new com.lordenor.wxrd.bean.ChannelItem();
        // A local channel row with id 3 and is_use 0 is inserted before the channel is opened.
        removed.id = 3;
        removed.name = "科技";
        removed.is_use = 0;
        App.getAppResolver().insert(MyTable.URI_COLUMN, removed.getContentValues());
        WebViewActivity page = ReadingTest.open(server.state().articles.get(0));
        // The bridge message carries the channel's id and name as JSON.
        bridge(page, "openChannel", "{\"id\":3,\"name\":\"科技\"}");
        MoreActivity screen = AccountTest.next(page, MoreActivity.class);
        assertTrue(hosted(screen) instanceof SingleArticleListFragment);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_home_list)).getRefreshableView();
        HomeFeedTest.await(() -> !articleTitles(list).isEmpty());
        // The list request must ask for channel 3.
        assertEquals("3", last("article_list").get("channel_id"));
        List<String> expected = new ArrayList<>();
        for (JsonObject a : server.state().articles) {
            // Expected titles are the channel-3 articles in server order, leaving out those with
            // ctype 3.
            if (a.get("catid").getAsInt() == 3 && a.get("ctype").getAsInt() != 3) expected.add(a.get("title").getAsString());
        }
        assertEquals(expected, articleTitles(list));

        TextView add = screen.findViewById(R.id.tv_add_channel);
        // Although the local row exists, is_use 0 still offers the add button with its initial
        // text.
        assertEquals(App.getStr(R.string.just_add), add.getText().toString());
        add.performClick();
        // user.channels is checked for null first, because it may be unset before the add reaches
        // the server.
        waitFor(() -> user.channels != null && user.channels.contains(3) && !add.isEnabled());
        assertEquals(App.getStr(R.string.already_subscribe), add.getText().toString());
        // Once added, the button shows the already-subscribed text and the bottom panel is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom_panel).getVisibility());

        // the channel is kept locally: opened again, it offers no add
        waitFor(() -> {
            // Keeps querying until the local row for id 3 has is_use set to 1.
            Cursor c = App.getAppResolver().query(MyTable.URI_COLUMN, null, "id=? and is_use=?", new String[]{"3", "1"}, null);
            boolean kept = c.moveToFirst();
            c.close();
            return kept;
        });
        // Opens the same channel again from the same article page.
        bridge(page, "openChannel", "{\"id\":3,\"name\":\"科技\"}");
        MoreActivity again = AccountTest.next(page, MoreActivity.class);
        // The new screen reads the local row, so its add button is disabled and its bottom panel
        // is hidden.
        waitFor(() -> !again.findViewById(R.id.tv_add_channel).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.ll_bottom_panel).getVisibility());
    }

    @Test
    public void anUnknownTopicShowsTheEmptyPageAndTappingItRetries() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is the topic id sent as special_id; no topic 404 exists on the
        // server.
        MoreActivity.startWithFragment(host, SpecialListFragment.newInstance("0", "推荐", "404"));
        MoreActivity screen = AccountTest.next(host, MoreActivity.class);
        com.lordenor.wxrd.widget.FrameView frame = screen.findViewById(R.id.fv_frame);
        // Waits for both the topic request and the empty state, because the empty state could
        // otherwise be checked before the request.
        waitFor(() -> !server.received("special_info").isEmpty() && frame.isStateShown(com.lordenor.wxrd.widget.FrameView.STATE_EMPTY));
        int before = server.received("special_info").size();
        // the state views follow the content: progress, empty, retry
        frame.getChildAt(frame.getChildCount() - 2).performClick();
        waitFor(() -> server.received("special_info").size() > before);
        // The retried request repeats the same special_id.
        assertEquals("404", last("special_info").get("special_id"));
    }

    @Test
    public void aTopicOpensFromItsArticleWithTheArticlesGroupedByAccount() throws Exception {
        // Adds a topic article in channel 2: a copy of the first article with id 7101, special_id
        // "2" and behot_time set to the current time in seconds. It goes in at the front of the
        // server list.
        JsonObject topic = server.state().articles.get(0).deepCopy();
        topic.addProperty("id", "7101");
        topic.addProperty("catid", 2);
        topic.addProperty("title", "社会专题：城市新变化");
        topic.addProperty("special_id", "2");
        topic.addProperty("behot_time", System.currentTimeMillis() / 1000);
        server.state().articles.add(0, topic);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            com.lordenor.wxrd.bean.ChannelItem channel = new com.lordenor.wxrd.bean.ChannelItem();
            channel.id = 2;
            channel.name = "社会";
            // Opens channel 2's article list directly, built from a ChannelItem with only its id
            // and name set.
            MoreActivity.startWithFragment(host, SingleArticleListFragment.newInstance(channel, false));
            MoreActivity screen = AccountTest.next(host, MoreActivity.class);
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_home_list)).getRefreshableView();
            HomeFeedTest.await(() -> articleTitles(list).contains("社会专题：城市新变化"));
            // Finds the row whose item has id 7101 and clicks a freshly built view of it; that
            // click opens the topic page.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof Article && "7101".equals(((Article) o).id)) list.getAdapter().getView(i, null, list).performClick();
            }
            MoreActivity special = AccountTest.next(screen, MoreActivity.class);
            assertTrue(hosted(special) instanceof SpecialListFragment);
            android.widget.ExpandableListView groups = ((PullToRefreshExpandableListView) special.findViewById(R.id.lv_list)).getRefreshableView();
            // Waits for the grouped list's adapter before reading it, then checks that the request
            // asked for topic 2.
            waitFor(() -> groups.getExpandableListAdapter() != null);
            assertEquals("2", last("special_info").get("special_id"));
            // one group per account, holding that account's articles of the channel
            java.util.Map<String, List<String>> expected = new java.util.LinkedHashMap<>();
            // LinkedHashMap keeps accounts in the order they first appear in the server list, and
            // the same ctype 3 filter as the channel list applies.
            for (JsonObject a : server.state().articles) {
                if (a.get("catid").getAsInt() != 2 || a.get("ctype").getAsInt() == 3) continue;
                String acc = account(a.get("account_id").getAsString()).get("name").getAsString();
                if (!expected.containsKey(acc)) expected.put(acc, new ArrayList<String>());
                expected.get(acc).add(a.get("title").getAsString());
            }
            android.widget.ExpandableListAdapter adapter = groups.getExpandableListAdapter();
            // There is one group per distinct account.
            assertEquals(expected.size(), adapter.getGroupCount());
            int g = 0;
            for (Map.Entry<String, List<String>> e : expected.entrySet()) {
                // each head reads "n/total  account"
                TextView head = adapter.getGroupView(g, true, null, groups).findViewById(R.id.tv_special_head);
                // For example, with three groups the second head reads "2/3", two spaces, then the
                // account name.
                assertEquals((g + 1) + "/" + expected.size() + "  " + e.getKey(), head.getText().toString());
                List<String> titles = new ArrayList<>();
                // Each group's children must be the titles of that account's articles in server
                // order.
                for (int c = 0; c < adapter.getChildrenCount(g); c++) titles.add(((Article) adapter.getChild(g, c)).title);
                assertEquals(e.getValue(), titles);
                g++;
            }
            // The topic page's details view must contain the given text from the topic.
            assertTrue(((TextView) special.findViewById(R.id.tv_special_details)).getText().toString().contains("身边的社会新闻"));
        } finally {
            // Removes the topic article even if an assertion failed.
            server.state().articles.remove(topic);
        }
    }

    static Map<View, LabelItem> labels(CircleLayout circle) throws Exception {
        // Reads CircleLayout's private itemByView map by reflection. It maps each label view to
        // its LabelItem.
        Field f = CircleLayout.class.getDeclaredField("itemByView");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<View, LabelItem> m = (Map<View, LabelItem>) f.get(circle);
        return m;
    }

    static View label(CircleLayout circle, String title) throws Exception {
        // Returns the first view whose item title matches, or null while the labels have not
        // loaded.
        for (Map.Entry<View, LabelItem> e : labels(circle).entrySet()) if (title.equals(e.getValue().title)) return e.getKey();
        return null;
    }

    @Test
    public void theInterestLabelsStandEvenlyRoundTheRing() throws Exception {
        login("13600000006");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startWithFragmentClass(host, InterestFragment.class, null);
        MoreActivity screen = AccountTest.next(host, MoreActivity.class);
        CircleLayout circle = screen.findViewById(R.id.cl_layout);
        waitFor(() -> label(circle, "科技") != null);
        // Runs pending main-looper work so the label views have their positions before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the first batch's three labels stand a third of the ring apart, so their middle is the ring's
        float x = 0, y = 0;
        for (String title : new String[]{"热点", "社会", "科技"}) {
            View v = label(circle, title);
            // Adds left+right for each label, which is twice its centre. Over three labels the
            // mean centre is x / 6; for example, centres at 150, 200 and 250 give x = 1200 and a
            // mean of 200.
            x += v.getLeft() + v.getRight();
            y += v.getTop() + v.getBottom();
        }
        // Allows up to 3 px between the mean centre and the ring's centre on each axis.
        assertEquals(circle.getWidth() / 2f, x / 6, 3);
        assertEquals(circle.getHeight() / 2f, y / 6, 3);
    }

    @Test
    public void chosenInterestsAreSentAndLeadTheUsersChannels() throws Exception {
        User user = login("13600000005");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the home list opens it this way for an item of type 10
        MoreActivity.startWithFragmentClass(host, InterestFragment.class, null);
        MoreActivity screen = AccountTest.next(host, MoreActivity.class);
        CircleLayout circle = screen.findViewById(R.id.cl_layout);
        waitFor(() -> label(circle, "科技") != null);
        // choosing nothing is refused before anything is sent
        int posts = server.received("post_interest").size();
        screen.findViewById(R.id.tv_choice).performClick();
        // Runs pending main-looper work so the refusal toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.getStr(R.string.no_select_interest), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, server.received("post_interest").size());

        // The labels are chosen in this order, and the ids go out in the same order as "3,2".
        label(circle, "科技").performClick();
        label(circle, "社会").performClick();
        screen.findViewById(R.id.tv_choice).performClick();
        waitFor(screen::isFinishing);
        assertEquals("3,2", last("post_interest").get("interests"));
        // the chosen ones lead, the other channels follow
        assertEquals(java.util.Arrays.asList(3, 2), user.channels.subList(0, 2));
        // The user's channel list is the same size as the server's full channel list, with the
        // chosen channels at the front.
        assertEquals(server.state().channels.size(), user.channels.size());
        // The preference flag checked here is set once interests are submitted.
        assertTrue(PrefernceUtils.isFlagSet(74));

        // the labels come back from the server with the chosen ones selected: sent again as they are
        waitFor(() -> String.valueOf(com.lordenor.wxrd.db.DbHelper.queryConfig("interest").toBlocking().first()).contains("\"selected\":1"));
        MoreActivity.startWithFragmentClass(host, InterestFragment.class, null);
        MoreActivity again = AccountTest.next(host, MoreActivity.class);
        CircleLayout circle2 = again.findViewById(R.id.cl_layout);
        waitFor(() -> label(circle2, "科技") != null);
        // Submits with no new taps, so the labels already marked selected are sent.
        again.findViewById(R.id.tv_choice).performClick();
        waitFor(again::isFinishing);
        // This time the ids come as "2,3", the labels' own order, not the "3,2" click order of the
        // first round.
        assertEquals("2,3", last("post_interest").get("interests"));
    }
}
