/*
 * Drives the app's me-tab screens under Robolectric against the stub server and checks each result
 * both on screen and in the server's state. Helpers seed or read that state directly, call the
 * server as a second device, and walk the MoreActivity screens the tab opens. The order of setup
 * matters. First, me() logs the user in and empties their inbox. Next, the messages, replies or
 * favourites are seeded. Last, meTab and open load the screens, and page selects a message tab.
 * Read history lives in the app's own DB, filled by reading articles from the home feed.
 */
package com.lordenor.wxrd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ReplyMessage;
import com.lordenor.wxrd.ui.MessageFragment;
import com.lordenor.wxrd.ui.MyFavoriteFragment;
import com.lordenor.wxrd.ui.MyReadedFragment;
import com.lordenor.wxrd.ui.ReplyMessageListFragment;
import com.lordenor.wxrd.ui.SystemMessageListFragment;
import com.lordenor.wxrd.ui.UserCenterFragment;
import com.lordenor.wxrd.ui.UserMessageListFragment;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.R;

import cn.callerio.news.listener.LoginHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Reply;
import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 messages, J24 favourites and read history: the me tab's entries against stubs/server. */
public class MeTest extends ServerTestBase {

    /** The user centre (me tab) of a logged-in user, loaded. */
    static MoreActivity meTab(User user) {
        // Only the uid is filled in. The login is saved before the activity is built, so the user
        // centre starts as this user rather than as a guest.
        UserInfo info = new UserInfo();
        info.uid = user.uid;
        LoginHelper.saveUserInfo(info);
        // MoreActivity hosts the fragment whose class name is in the "class" extra; here that is
        // the user centre.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        TextView balance = screen.findViewById(R.id.balance_textView);
        // The balance text starts as "-". Waiting until it changes means the user's data has come
        // back before the screen is returned.
        waitFor(() -> !"-".equals(balance.getText().toString()));
        return screen;
    }

    /** Taps an entry of the me tab and returns the screen it opens. */
    static MoreActivity open(android.app.Activity me, int entry) {
        // an entry a user can see and tap: on screen, with a size
        assertTrue(me.findViewById(entry).isShown() && me.findViewById(entry).getHeight() > 0);
        // The entry's click starts a new activity; AccountTest.next takes that started intent and
        // builds it as a MoreActivity.
        me.findViewById(entry).performClick();
        return AccountTest.next(me, MoreActivity.class);
    }

    static Fragment shown(MoreActivity screen) {
        // The first fragment of the activity's manager is taken as the shown one, which holds
        // while the screen hosts a single top fragment.
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** Sends an action to the server as the given user (another device, not the app). */
    static JsonObject call(String uid, String action, String... kv) throws Exception {
        // The uid goes first, unencoded, then kv is read as key, value pairs, and only the values
        // are URL-encoded. For example, call("7", "post_comment", "article_id", "101") sends
        // "uid=7&article_id=101". An odd-length kv throws ArrayIndexOutOfBoundsException on the
        // missing value.
        StringBuilder body = new StringBuilder("uid=").append(uid);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Posts straight to /app/<action> on the stub server, bypassing the app's own network
        // code.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The answer is read as UTF-8 and must be a JSON object, or getAsJsonObject throws. An
        // HTTP error status makes getInputStream throw an IOException instead.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** A second user, registered by another device. */
    static String otherUser(String device) throws Exception {
        // Registering with an empty uid makes a new server user for the given installation id; its
        // uid is read from the answer.
        return call("", "register_user", "installation_id", device).get("uid").getAsString();
    }

    /** The user comments on article 101 and another user replies: the server tells the first of the reply. */
    static String repliedComment(User me, String other) throws Exception {
        // A comment_id of -1 posts a top-level comment. Its returned items.id is then the
        // comment_id of the second post, which makes that post a reply to it.
        String mine = call(me.uid, "post_comment", "article_id", "101", "comment_id", "-1", "content", "我的评论")
                .getAsJsonObject("items").get("id").getAsString();
        call(other, "post_comment", "article_id", "101", "comment_id", mine, "content", "说得对");
        return mine;
    }

    /** The app's user, logged in by phone, with an empty inbox (the device keeps its user from test to test). */
    static User me(String mobile) {
        // Every server message addressed to this uid is dropped, so unread flags and lists start
        // empty.
        User me = AccountTest.phoneUser(mobile, "secret1");
        server.state().messages.removeIf(m -> me.uid.equals(m.get("uid").getAsString()));
        return me;
    }

    static JsonObject systemNotice(User me, String title) {
        // The notice is written directly into server state as unread, with add_time in seconds.
        // The same object is stored and returned, so a caller can watch the server change its
        // fields, such as is_read.
        JsonObject msg = Reply.obj("id", server.state().nextId(), "uid", me.uid, "type", 3, "title", title,
                "note", "通知内容", "is_read", 0, "add_time", System.currentTimeMillis() / 1000, "jump_type", 7);
        server.state().messages.add(msg);
        return msg;
    }

    static List<JsonObject> messagesOf(User me) {
        List<JsonObject> out = new ArrayList<>();
        // Filters the server's shared message list by uid.
        for (JsonObject m : server.state().messages) if (me.uid.equals(m.get("uid").getAsString())) out.add(m);
        return out;
    }

    /**
     * Selecting the tab and idling the main looper lets the pager create the page. The page is
     * then found by type among the centre's child fragments, and an AssertionError is thrown if
     * none matches.
     */
    static <T extends Fragment> T page(MessageFragment centre, int index, Class<T> type) {
        ViewPager pager = centre.getView().findViewById(R.id.vp_pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static ListView list(Fragment page) {
        // PullToRefreshListView wraps the real ListView; getRefreshableView returns that inner
        // list.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_list)).getRefreshableView();
    }

    /** The texts of the rows (header and footer views left out); textId 0: the row is the text. */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list. Each row is built fresh with getView(i, null,
        // list), so rows that are not on screen are counted too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Header and footer rows report a negative view type in a HeaderViewListAdapter and
            // are skipped.
            if (list.getAdapter().getItemViewType(i) < 0) continue;
            View row = list.getAdapter().getView(i, null, list);
            // Rows that have no view with textId are left out rather than failing.
            TextView t = textId == 0 ? (TextView) row : row.findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static FrameView frame(Fragment page) {
        // FrameView switches the page between states such as empty and container.
        return page.getView().findViewById(R.id.fv_frame);
    }

    /** Taps the title bar's clear button and confirms in the snack bar. */
    static void clearAll(MoreActivity screen) {
        // The clear button opens a confirming dialog. The latest dialog is taken to be that one,
        // and its buttonflat confirms; idling runs the work the confirmation posted.
        screen.findViewById(R.id.menu_clear).performClick();
        Dialog bar = ShadowDialog.getLatestDialog();
        bar.findViewById(R.id.buttonflat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- J23: messages ----

    @Test
    public void anUnreadNoticeFlagsItsTabAndATapMarksItReadOnTheServer() {
        // Each test uses its own phone number, so its server user and messages stay apart from the
        // others.
        User me = me("13900000002");
        JsonObject notice = systemNotice(me, "系统升级通知");
        MoreActivity centre = open(meTab(me), R.id.tv_user_message);
        MessageFragment messages = (MessageFragment) shown(centre);
        // the me tab hands the strip its unread counts: only the system tab has unread notices
        ViewGroup tabs = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.ps_strip)).getChildAt(0);
        assertNotNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[2]);
        assertNull(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[2]);

        // Tab index 1 is the system-notice page.
        SystemMessageListFragment system = page(messages, 1, SystemMessageListFragment.class);
        waitFor(() -> rows(list(system), R.id.tv_message_title).contains("系统升级通知"));
        // The row built by the adapter carries its own click listener, so clicking it marks the
        // notice read without the list view.
        list(system).getAdapter().getView(0, null, list(system)).performClick();
        // The server flips is_read on the stored object; the read request must carry the notice's
        // id.
        waitFor(() -> notice.get("is_read").getAsInt() == 1);
        assertEquals(notice.get("id").getAsString(), last("v6/user/notification/read.json").get("id"));

        // clearing this tab clears the system notices
        clearAll(centre);
        waitFor(() -> messagesOf(me).isEmpty());
        assertEquals("system", last("v6/user/notification/clear.json").get("action"));
    }

    @Test
    public void aLoginInTheSameSessionFlagsTheUnreadMessages() {
        User me = me("13900000012");
        systemNotice(me, "登录后的通知");
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        ((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the guest's me tab is open when the user logs in
        AccountTest.phoneLogin("13900000012", "secret1");
        TextView id = main.findViewById(R.id.tv_user_id);
        // The me tab shows the uid only after it has reloaded for the logged-in user.
        waitFor(() -> me.uid.equals(id.getText().toString()));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        MoreActivity centre = open(main, R.id.tv_user_message);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.ps_strip)).getChildAt(0);
        // The system tab is flagged even though the me tab was first loaded as a guest.
        assertNotNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[2]);
    }

    @Test
    public void anEmptyInboxEndsPagingOnTheServersNoMoreAnswer() {
        User me = me("13900000003");
        MessageFragment messages = (MessageFragment) shown(open(meTab(me), R.id.tv_user_message));
        UserMessageListFragment mine = page(messages, 0, UserMessageListFragment.class);
        // page 1 of an empty inbox is answered with error 200001: the empty page shows
        waitFor(() -> frame(mine).isStateShown(FrameView.STATE_EMPTY));
        PullToRefreshListView pull = mine.getView().findViewById(R.id.lv_list);
        // The request count is taken before the refresh, so the wait below can tell that a new
        // request was sent.
        int asked = server.received("v6/user/notification/reply.json").size();
        pull.setRefreshing(true);
        // The list's first child collapsing to zero height marks the pull header as closed, which
        // means the refresh has ended.
        waitFor(() -> server.received("v6/user/notification/reply.json").size() > asked && pull.getChildAt(0).getLayoutParams().height == 0);
        assertTrue(frame(mine).isStateShown(FrameView.STATE_EMPTY));
    }

    /** Taps the comment text of the row that shows it, and picks an item of the popup menu. */
    static void commentMenu(ListView list, String content, int item) {
        // Unlike rows, rowShowing looks only at children that are laid out, so the comment must be
        // on screen before it can be tapped.
        waitFor(() -> rowShowing(list, content) != null);
        rowShowing(list, content).performClick();
        // Tapping the comment text opens a popup menu; the application's latest popup is taken as
        // that menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View rowShowing(ListView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_comment_info);
            // Only a visible comment text whose content is exactly equal counts as a match.
            if (t != null && t.getVisibility() == View.VISIBLE && content.equals(t.getText().toString())) return t;
        }
        return null;
    }

    static boolean praisedRow(ListView list) {
        // getItemAtPosition counts header positions too; items that are not ReplyMessage are
        // skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ReplyMessage && ((ReplyMessage) item).is_support == 1) return true;
        }
        return false;
    }

    @Test
    public void theReplyTabPraisesReportsAndAnswersAReply() throws Exception {
        User me = me("13900000004");
        String other = otherUser("other-device-4");
        repliedComment(me, other);
        // repliedComment posted the reply last, so it is the final comment in server state.
        JsonObject reply = server.state().comments.get(server.state().comments.size() - 1);
        MoreActivity centre = open(meTab(me), R.id.tv_user_message);
        MessageFragment messages = (MessageFragment) shown(centre);
        // Tab index 2 is the reply page.
        ReplyMessageListFragment replies = page(messages, 2, ReplyMessageListFragment.class);
        ListView list = list(replies);

        // The praise request count is taken before the taps, so the refused second praise can be
        // detected.
        int praised = server.received("prise_comment").size();
        commentMenu(list, "说得对", R.id.tv_prise);
        // Both the server's support flag and the app's is_support on the item must show the
        // praise.
        waitFor(() -> reply.get("support").getAsInt() == 1 && praisedRow(list));
        // praised once: a second praise is refused before it reaches the server
        commentMenu(list, "说得对", R.id.tv_prise);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one praise reached the server, counted from the baseline.
        assertEquals(praised + 1, server.received("prise_comment").size());

        commentMenu(list, "说得对", R.id.tv_report);
        // The report goes to comment_feed_back with the reply's own comment id.
        waitFor(() -> !server.received("comment_feed_back").isEmpty()
                && reply.get("id").getAsString().equals(last("comment_feed_back").get("comment_id")));

        // answering the reply tells its author
        commentMenu(list, "说得对", R.id.tv_reply);
        // The reply menu item opens an editor dialog; the answer shows up as a server message to
        // the other user, with the typed text as its note.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_editor)).setText("谢谢支持");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> {
            for (JsonObject m : server.state().messages) {
                if (other.equals(m.get("uid").getAsString()) && "谢谢支持".equals(m.get("note").getAsString())) return true;
            }
            return false;
        });

        clearAll(centre);
        waitFor(() -> messagesOf(me).isEmpty() && frame(replies).isStateShown(FrameView.STATE_EMPTY));
        // On the reply tab, clearing uses clear_message_info, not the notification clear used by
        // the system tab.
        assertEquals("reply", last("clear_message_info").get("action"));
    }

    @Test
    public void theMessagesEntryListsRepliesAndClearingThemEmptiesTheServersInbox() throws Exception {
        User me = me("13900000001");
        repliedComment(me, otherUser("other-device-1"));
        MoreActivity centre = open(meTab(me), R.id.tv_user_message);
        MessageFragment messages = (MessageFragment) shown(centre);
        UserMessageListFragment mine = page(messages, 0, UserMessageListFragment.class);
        // The first row's title carries the reply text "回复了你的评论".
        waitFor(() -> frame(mine).isStateShown(FrameView.STATE_CONTAINER));
        assertTrue(rows(list(mine), R.id.tv_message_title).get(0).contains("回复了你的评论"));

        clearAll(centre);
        waitFor(() -> messagesOf(me).isEmpty() && frame(mine).isStateShown(FrameView.STATE_EMPTY));
    }

    // ---- J24: favourites and read history ----

    static ListView favourites(MoreActivity screen) {
        // The favourites screen's list has the id lv_home_list and uses PullToRefreshListView's
        // inner list.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_home_list)).getRefreshableView();
    }

    @Test
    public void favouritesListTheServersAndUnfavouringOneRemovesItThere() {
        User me = me("13900000005");
        // The server holds "102" before "101", and the titles are asserted in that same order.
        me.favourites.clear();
        me.favourites.add("102");
        me.favourites.add("101");
        MoreActivity screen = open(meTab(me), R.id.tv_user_collect);
        assertTrue(shown(screen) instanceof MyFavoriteFragment);
        ListView list = favourites(screen);
        HomeFeedTest.await(() -> HomeFeedTest.titles(list, R.id.tv_article_title).size() == 2);
        assertEquals(java.util.Arrays.asList(HomeFeedTest.titleOf("102"), HomeFeedTest.titleOf("101")),
                HomeFeedTest.titles(list, R.id.tv_article_title));

        // The first data row comes right after the header views among the laid-out children. Its
        // delete icon opens a popup, and clicking the popup's content confirms the deletion.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_delete_item).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        HomeFeedTest.await(() -> HomeFeedTest.titles(list, R.id.tv_article_title).size() == 1);
        // Only "101" is left in the server's favourites.
        waitFor(() -> me.favourites.equals(java.util.Collections.singletonList("101")));
    }

    @Test
    public void noFavouritesShowTheEmptyPage() {
        User me = me("13900000006");
        me.favourites.clear();
        MoreActivity screen = open(meTab(me), R.id.tv_user_collect);
        FrameView frame = screen.findViewById(R.id.fv_frame);
        waitFor(() -> frame.isStateShown(FrameView.STATE_EMPTY));
        assertEquals(0, HomeFeedTest.titles(favourites(screen), R.id.tv_article_title).size());
    }

    /** Opens the first rows of the home feed, as a reader does; returns their titles. */
    static List<String> readFromTheFeed(int count) {
        // The home feed's channel "0" list supplies the articles that get read.
        Fragment home = HomeFeedTest.home(false);
        ListView list = HomeFeedTest.list(home, "0");
        // Waiting for more titles than count leaves enough titled rows to open.
        HomeFeedTest.await(() -> HomeFeedTest.titles(list, R.id.tv_article_title).size() > count);
        List<String> read = new ArrayList<>();
        // Children without a title view are skipped. If fewer titled rows are laid out than count,
        // getChildAt returns null and the loop throws.
        for (int i = 0; read.size() < count; i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_article_title);
            if (title == null) continue;
            read.add(title.getText().toString());
            // the rows drop a click that comes within a second of the last one
            try {
                // The sleep comes before every click, the first one included, so each click is at
                // least 1.1 s after any earlier one.
                Thread.sleep(1100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            row.performClick();
        }
        // Opening the articles marks them read in the app's DB; the wait ends once all of them are
        // there.
        HomeFeedTest.await(() -> readTitles().containsAll(read));
        return read;
    }

    /** The read history kept in the app's DB. */
    static List<String> readTitles() {
        List<String> out = new ArrayList<>();
        // Reads DB rows whose is_read is "1" and whose column a is "-1", and returns their titles.
        for (Article a : new Article().getLists("is_read=? and a=?", new String[]{"1", "-1"}, null)) out.add(a.title);
        return out;
    }

    @Test
    public void articlesReadTodayAreInTheHistory() {
        User me = me("13900000007");
        List<String> read = readFromTheFeed(2);
        MoreActivity screen = open(meTab(me), R.id.tv_user_read);
        assertTrue(shown(screen) instanceof MyReadedFragment);
        ListView list = screen.findViewById(R.id.lv_list);
        // With textId 0, each history row is itself a TextView.
        waitFor(() -> rows(list, 0).size() == 2);
        // Only membership is checked, not order.
        assertTrue(rows(list, 0).containsAll(read));
    }

    @Test
    public void aLongPressDeletesOneReadArticleAndClearEmptiesTheHistory() {
        User me = me("13900000008");
        List<String> read = readFromTheFeed(2);
        MoreActivity screen = open(meTab(me), R.id.tv_user_read);
        ListView list = screen.findViewById(R.id.lv_list);
        waitFor(() -> rows(list, 0).size() == 2);

        // The first data position is the number of header views.
        int first = list.getHeaderViewsCount();
        String deleted = ((Article) list.getItemAtPosition(first)).title;
        // The long-click listener is invoked directly, with a null view and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deleted title is gone from the DB, and both the DB and the list are left with
        // exactly one row.
        assertFalse(readTitles().contains(deleted));
        assertEquals(1, readTitles().size());
        assertEquals(1, rows(list, 0).size());

        // The history's clear works like clearAll, but the wait covers the DB emptying and the
        // empty page showing.
        screen.findViewById(R.id.menu_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonflat).performClick();
        HomeFeedTest.await(() -> readTitles().isEmpty() && ((FrameView) screen.findViewById(R.id.fv_frame)).isStateShown(FrameView.STATE_EMPTY));
    }
}
