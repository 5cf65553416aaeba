/*
 * Tests the exchange shop, the withdraw page, the exchange records list and the feedback chat
 * against the stub server. shopper prepares a server-side User, and shop and feedback open screens
 * from the me tab through MeTest. fromPage calls the web page's JS interface by reflection, and
 * confirm taps the latest dialog's positive button. submitWithdraw posts the withdraw form
 * straight to the page's URL. Assertions read both the screen and the User's score, money,
 * exchanges and feedback, plus the last request of each name, so a screen must already be shown
 * before fromPage reads its WebView.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ExchangeRecords;
import com.lordenor.wxrd.list.adapter.ExchangeRecordsAdapter;
import com.lordenor.wxrd.ui.AlipaySubmitWebViewFragment;
import com.lordenor.wxrd.ui.ExchangeRecordsFragment;
import com.lordenor.wxrd.ui.ExchangeWebViewFragment;
import com.lordenor.wxrd.ui.FeedbackFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Reply;
import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 the exchange shop, withdraw page and records, J26 the feedback chat: against stubs/server. */
public class ExchangeTest extends ServerTestBase {

    /** A logged-in user with gold, a bound phone and an address, and no records yet. */
    static User shopper(String mobile, int gold, long fen) {
        // Starts from MeTest's user for this number and overwrites the balances. money is what the
        // withdraw test spends: 500 becomes 400 after an amount of 1.
        User me = MeTest.me(mobile);
        me.score = gold;
        me.money = fen;
        me.address = Reply.obj("name", "张三", "mobile", mobile, "address", "人民路1号");
        // Emptying both lists lets later checks, such as no exchanges or exactly two feedback
        // entries, count only what the test itself adds.
        me.exchanges.clear();
        me.feedback.clear();
        return me;
    }

    /** The exchange shop, opened from the me tab's exchange entry (pref 136 set). */
    static MoreActivity shop(User me) {
        PrefernceUtils.putBoolean(136, true);
        return MeTest.open(MeTest.meTab(me), R.id.user_exchange_layout);
    }

    /** The page calls the screen's JS interface "listener", as its buttons do. */
    static void fromPage(Fragment screen, String method, String... args) throws Exception {
        // The WebView must be in the shown fragment's view, so the screen has to be on display
        // first.
        WebView web = screen.getView().findViewById(R.id.webview);
        // Robolectric's shadow keeps the objects added with addJavascriptInterface; this fetches
        // the one registered under the name "listener".
        Object listener = shadowOf(web).getJavascriptInterface("listener");
        // Every parameter type is String, one per argument. getMethod therefore finds the overload
        // with that many String parameters, and with no arguments it finds the no-arg method, as
        // clickAlipay needs.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = listener.getClass().getMethod(method, types);
        m.invoke(listener, (Object[]) args);
        // The invoked method may post UI work such as dialogs and activity starts. Idling the main
        // looper runs that work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String loadedUrl(Fragment screen) {
        // The last URL the shadow WebView was asked to load. The tests only check its prefix
        // against the server's base URL.
        return shadowOf((WebView) screen.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects, such as sending the request, are posted, so the looper is idled
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> recordTitles(User me) {
        List<String> out = new ArrayList<>();
        // Titles are listed in the order the server appended the exchanges.
        for (JsonObject e : me.exchanges) out.add(e.get("title").getAsString());
        return out;
    }

    // ---- J25: exchange and withdraw ----

    @Test
    public void theCreditShopExchangesGoodsForGoldOnTheServer() throws Exception {
        User me = shopper("13700000001", 5000, 0);
        MoreActivity screen = shop(me);
        Fragment page = MeTest.shown(screen);
        assertTrue(page instanceof ExchangeWebViewFragment);
        // The shop page has to come from the stub server's exchange list path.
        assertTrue(loadedUrl(page).startsWith(server.baseUrl() + "/exchange/lists"));

        fromPage(page, "clickGoods", "11", "保温杯");
        confirm();
        // Starting from 5000 gold, the wait ends at 2000, so the server charged 3000 for goods 11.
        // The wait is needed because the exchange request answers asynchronously.
        waitFor(() -> me.score == 2000);
        assertEquals(java.util.Collections.singletonList("保温杯"), recordTitles(me));
        // The success message arrives in a new dialog only after the response, so the latest
        // dialog is polled until it carries that text.
        waitFor(() -> App.getStr(R.string.gift_exchange_success).equals(
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }

    @Test
    public void anExchangeWithoutEnoughGoldIsRefusedAndShowsWhatIsMissing() throws Exception {
        // 100 gold is less than the 3000 that goods 11 cost in the test above, so the server must
        // refuse.
        User me = shopper("13700000002", 100, 0);
        Fragment page = MeTest.shown(shop(me));
        fromPage(page, "clickGoods", "11", "保温杯");
        confirm();
        // A refusal shows a DialogFragment rather than an AlertDialog, so this polls the fragment
        // manager for one.
        waitFor(() -> page.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        // An unchanged score and an empty exchange list show that the refusal happened on the
        // server. The request itself still went out with the goods id.
        assertEquals(100, me.score);
        assertTrue(me.exchanges.isEmpty());
        assertEquals("11", last("goods_exchange").get("goods_id"));
    }

    @Test
    public void withdrawingNeedsABoundPhone() throws Exception {
        User me = shopper("13700000003", 0, 500);
        // With no phone on the server-side user, the withdraw button must stop at a prompt.
        me.mobile = null;
        MoreActivity screen = shop(me);
        fromPage(MeTest.shown(screen), "clickAlipay");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(App.getStr(R.string.need_bind_phone), shadowOf(prompt).getMessage().toString());
        // No activity was started, so the withdraw page never opened.
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }

    /** Submits the withdraw page's form, as its submit button does. */
    static void submitWithdraw(String url, String form) throws Exception {
        // Robolectric's WebView does not render the page, so the test posts the form itself to the
        // URL the page loaded.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The stub answers 200 even when it refuses an amount. Only the balance shows whether the
        // withdrawal was taken.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void theWithdrawPageTakesTheBalanceAndItsCompleteButtonOpensTheRecords() throws Exception {
        // the me tab learns from the server that the phone is bound
        User me = shopper("13700000004", 0, 500);
        MoreActivity shop = shop(me);
        fromPage(MeTest.shown(shop), "clickAlipay");
        // Continues with the activity the shop asked to start.
        MoreActivity withdraw = AccountTest.next(shop, MoreActivity.class);
        Fragment page = MeTest.shown(withdraw);
        assertTrue(page instanceof AlipaySubmitWebViewFragment);
        String url = loadedUrl(page);
        assertTrue(url.startsWith(server.baseUrl() + "/user/withdraw"));

        // more than the balance is refused by the page; 1 yuan is taken
        submitWithdraw(url, "account=a@example.com&name=张三&amount=10");
        // An amount of 10 is more than the balance of 500, so the balance stays unchanged.
        assertEquals(500, me.money);
        submitWithdraw(url, "account=a@example.com&name=张三&amount=1");
        // An amount of 1 takes 100 off the balance: 500 becomes 400.
        assertEquals(400, me.money);

        fromPage(page, "clickComplete");
        MoreActivity records = AccountTest.next(withdraw, MoreActivity.class);
        Fragment list = MeTest.shown(records);
        assertTrue(list instanceof ExchangeRecordsFragment);
        ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
        // The adapter count includes header and footer views. Data rows are the count minus both,
        // and the wait lasts until there is at least one data row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The records screen opened by the complete button asks for type 1. The shop's title
        // button asks for type 2, as the next test shows.
        assertEquals("1", last("exchange_records").get("type"));
        // Exactly one data row: the single withdrawal made above.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // the withdraw offer belongs to the empty list only
        assertFalse(records.findViewById(R.id.tv_exchange_try).isShown());
    }

    @Test
    public void theExchangeRecordsListOnlyExchangesAndOfferTheWithdrawPageWhenThereAreNone() throws Exception {
        User me = shopper("13700000005", 0, 0);
        MoreActivity shop = shop(me);
        // the shop's title button: the exchange records (type 2)
        shop.findViewById(1).performClick();
        MoreActivity records = AccountTest.next(shop, MoreActivity.class);
        FrameView frame = records.findViewById(R.id.fv_frame);
        // With no records, the frame switches to its custom state, which holds the offer to try
        // the withdraw page.
        waitFor(() -> frame.isStateShown(FrameView.STATE_CUSTOM));
        // The title button's records request carries type 2.
        assertEquals("2", last("exchange_records").get("type"));
        assertTrue(records.findViewById(R.id.tv_exchange_try).isShown());
        // Tapping the offer must lead to the withdraw page.
        records.findViewById(R.id.tv_exchange_try).performClick();
        MoreActivity withdraw = AccountTest.next(records, MoreActivity.class);
        assertTrue(MeTest.shown(withdraw) instanceof AlipaySubmitWebViewFragment);
    }

    @Test
    public void aRecordsRowReusedForASuccessfulExchangeDropsTheFailureIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ExchangeRecords> items = new ArrayList<>();
        // The first item is a failed record with a message. The second is a successful one with a
        // time.
        items.add(JsonUtils.fromJson("{\"title\":\"话费\",\"is_error\":\"1\",\"msg\":\"库存不足\"}", ExchangeRecords.class));
        items.add(JsonUtils.fromJson("{\"title\":\"话费\",\"is_error\":\"0\",\"time\":\"2026-12-01\"}", ExchangeRecords.class));
        ExchangeRecordsAdapter adapter = new ExchangeRecordsAdapter(activity, items);
        ListView parent = new ListView(activity);
        // The row view is first bound for the failed record.
        View row = adapter.getView(0, null, parent);
        // The same view is passed back as convertView for the successful record, as a ListView
        // does when it recycles rows.
        adapter.getView(1, row, parent);
        TextView tipOrTime = row.findViewById(R.id.tv_tip_or_time);
        assertEquals("2026-12-01", tipOrTime.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable. It must be cleared when a failure
        // row is reused for a successful one.
        assertNull(tipOrTime.getCompoundDrawables()[0]);
    }

    // ---- J26: feedback ----

    static FeedbackFragment feedback(User me) {
        // Opens the me tab's feedback entry; the cast fails if a different fragment is shown.
        return (FeedbackFragment) MeTest.shown(MeTest.open(MeTest.meTab(me), R.id.tw_user_feedback));
    }

    @Test
    public void feedbackTextIsKeptByTheServerAndAnswered() {
        User me = shopper("13700000006", 0, 0);
        FeedbackFragment chat = feedback(me);
        EditText editor = chat.getView().findViewById(R.id.et_message_editor);
        editor.setText("文章加载有点慢");
        chat.getView().findViewById(R.id.tv_message_send).performClick();
        // Two entries are expected: the user's message and the server's reply.
        waitFor(() -> me.feedback.size() == 2);
        assertEquals("文章加载有点慢", me.feedback.get(0).get("content").getAsString());
        // Text feedback goes out with type 1; the image test expects type 2.
        assertEquals("1", last("feed_back").get("type"));
        // the first feedback is rewarded
        assertEquals(10, me.score);
        ListView rows = ((PullToRefreshListView) chat.getView().findViewById(R.id.lv_list)).getRefreshableView();
        // MeTest.rows collects the content text of the list rows; the server's reply has to show
        // up among them.
        waitFor(() -> MeTest.rows(rows, R.id.tv_feed_content).contains("感谢您的反馈，我们会尽快处理。"));
        // the chat is on screen, not under a loading frame
        assertTrue(rows.isShown());
        // The editor is emptied once the message has been sent, which happens asynchronously.
        waitFor(() -> editor.getText().length() == 0);
    }

    @Test
    public void textShorterThanThreeCharactersCannotBeSent() {
        User me = shopper("13700000007", 0, 0);
        FeedbackFragment chat = feedback(me);
        EditText editor = chat.getView().findViewById(R.id.et_message_editor);
        // Sending is disabled while the editor is empty.
        assertFalse(chat.getView().findViewById(R.id.tv_message_send).isEnabled());
        editor.setText("好的");
        // Sending stays disabled at two characters and becomes enabled at three.
        assertFalse(chat.getView().findViewById(R.id.tv_message_send).isEnabled());
        editor.setText("好的吧");
        assertTrue(chat.getView().findViewById(R.id.tv_message_send).isEnabled());
    }

    @Test
    public void aPickedImageIsUploadedAsImageFeedback() throws Exception {
        User me = shopper("13700000008", 0, 0);
        FeedbackFragment chat = feedback(me);
        // A tiny temp file with a .png name stands in for the picked image.
        File image = File.createTempFile("feedback", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // Calls onActivityResult directly with request code 1 and the file's Uri as data, as a
        // picker result would arrive.
        chat.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> me.feedback.size() == 2);
        assertEquals("2", last("feed_back").get("type"));
        // The image travels as a multipart file under the field name "image".
        assertTrue(last("feed_back").files.containsKey("image"));
        assertEquals(1, me.feedback.get(0).get("is_image").getAsInt());
    }

    @Test
    public void earlierFeedbackIsListedWhenTheChatOpens() {
        User me = shopper("13700000009", 0, 0);
        // An entry that already exists on the server before the chat opens. Its time is in
        // seconds, computed as milliseconds divided by 1000.
        me.feedback.add(Reply.obj("nickname", me.nickname, "content", "上次的意见", "is_image", 0, "is_admin", 0,
                "time", String.valueOf(System.currentTimeMillis() / 1000)));
        FeedbackFragment chat = feedback(me);
        ListView rows = ((PullToRefreshListView) chat.getView().findViewById(R.id.lv_list)).getRefreshableView();
        waitFor(() -> MeTest.rows(rows, R.id.tv_feed_content).contains("上次的意见"));
    }
}
