package com.lordenor.wxrd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.ui.task.TaskCenterAdapter;

import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.LoginByPhoneActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.InviteCodeNewFragment;
import com.lordenor.wxrd.ui.NewSignFragment;
import com.lordenor.wxrd.ui.RedPacketFirstActivity;
import com.lordenor.wxrd.ui.SignActivity;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.OpenChestHintDiaglog;
import com.quavanor.wxkd.R;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.User;

import static com.lordenor.wxrd.AccountTest.loggedIn;
import static com.lordenor.wxrd.AccountTest.next;
import static com.lordenor.wxrd.AccountTest.userCentre;
import static com.lordenor.wxrd.HomeFeedTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20-J22: task centre, daily sign-in and the chest, the sign page, red packets, the invite code. */
public class TaskTest extends ServerTestBase {

    /**
     * Task centres opened by a test. Their fragments stay on the app's static bus and would load the next test's
     * user, whose openable chest starts a bounce without end (repeat count Integer.MAX_VALUE) that unpaused frames
     * drive forever: they leave the bus with the test.
     */
    static final List<Fragment> opened = new ArrayList<>();

    @After
    public void resumeFrames() throws Exception {
        for (Fragment f : opened) {
            try {
                BusProvider.unregister(f);
            } catch (IllegalArgumentException alreadyGone) {
            }
        }
        opened.clear();
        ShadowChoreographer.setPaused(false);
        new AccountTest().enableClicks();
    }

    static Fragment fragment(MoreActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The task centre, opened from the user centre's entry, once the server's task data is shown. The
     * user's chest was just opened (shut for four hours): an openable chest bounces without end.
     */
    static MoreActivity taskCentre(User user) {
        user.chestOpenedAt = System.currentTimeMillis() / 1000;
        MoreActivity centre = userCentre();
        // frames only as the clock moves (idleFor): the task centre's timers and animations keep the looper busy otherwise
        ShadowChoreographer.setPaused(true);
        return taskCentre(centre);
    }

    static MoreActivity taskCentre(MoreActivity centre) {
        centre.findViewById(R.id.tw_user_task).performClick();
        MoreActivity tasks = next(centre, MoreActivity.class);
        assertTrue(fragment(tasks) instanceof NewSignFragment);
        opened.add(fragment(tasks));
        await(() -> tasks.findViewById(R.id.tv_sign_gold) != null
                && App.getStr(R.string.continuous_sign_in_hint).equals(text(tasks, R.id.tv_sign_gold)));
        return tasks;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A second user the server knows (by phone); the device then starts over as another user. */
    static User anotherUser(String mobile) {
        AccountTest.newDevice();
        User other = AccountTest.phoneUser(mobile, "secret1");
        PrefernceUtils.clearAll();
        App.clearUserInfo();
        PrefernceUtils.putString2(71, server.baseUrl());
        return other;
    }

    /**
     * The web screen the activity asked for (not built: its page never finishes loading here, so its
     * progress wheel would keep the looper busy).
     */
    static Intent webPage(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebViewFragment.class.getName(), intent.getStringExtra("class"));
        return intent;
    }

    @Test
    public void signingInFromTheTaskCentreCreditsTheUser() {
        User user = loggedIn("13900000001");
        MoreActivity tasks = taskCentre(user);
        int gold = user.score;
        tasks.findViewById(R.id.rl_sign_info).performClick();
        waitFor(() -> user.signDays.size() == 1);
        // the card fills from the reloaded task data: a one-day streak
        await(() -> App.getStr(R.string.sign_day, 1).equals(text(tasks, R.id.tv_sign_title)));
        assertEquals(gold + 10, user.score);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tv_data_info).getVisibility());
    }

    @Test
    public void reloadedTasksShowTheRollingNoticeOnce() {
        MoreActivity tasks = taskCentre(loggedIn("13900000041"));
        ViewFlipper notices = tasks.findViewById(R.id.flipper);
        TaskCenterAdapter rows = (TaskCenterAdapter) ((RecyclerView) tasks.findViewById(R.id.rv_list)).getAdapter();
        Object shown = rows.getData();
        // any user-data event reloads the task data, with its one rolling notice
        BusProvider.post(new InitUserDataEvent());
        await(() -> rows.getData() != shown);
        assertEquals(1, notices.getChildCount());
    }

    /** The row of the task centre at an adapter position, laid out. */
    static View taskRow(MoreActivity tasks, int position) {
        RecyclerView list = tasks.findViewById(R.id.rv_list);
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void taskRowsRouteByTheirAction() {
        User user = loggedIn("13900000019");
        user.marks.add("newbie:bind_phone_number");
        MoreActivity tasks = taskCentre(user);
        // header, "新手任务", the done bind_phone_number task (a page), "日常任务", read_article, beread (share), good_comment
        View bindPhone = taskRow(tasks, 2);
        assertEquals("绑定手机", ((TextView) bindPhone.findViewById(R.id.tv_task_name)).getText().toString());
        bindPhone.findViewById(R.id.tv_detail_look).performClick();
        assertEquals(server.baseUrl() + "/page/task/bind_phone", webPage(tasks).getStringExtra("url"));
        // each row shows its reward
        View comment = taskRow(tasks, 6);
        assertEquals("发表评论", ((TextView) comment.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("+5", ((TextView) comment.findViewById(R.id.tv_task_cold)).getText().toString());
        assertFalse(tasks.isFinishing());
        // reading, sharing and commenting tasks close the centre and send the main screen to its first tab
        List<CheckTapEvent> taps = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void tap(CheckTapEvent event) {
                taps.add(event);
            }
        };
        BusProvider.register(listener);
        try {
            comment.findViewById(R.id.tv_detail_look).performClick();
            waitFor(() -> taps.size() == 1);
        } finally {
            BusProvider.unregister(listener);
        }
        assertTrue(tasks.isFinishing());
        assertEquals(0, taps.get(0).index);
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        User user = loggedIn("13900000002");
        MoreActivity tasks = taskCentre(user);
        // signed elsewhere after the card was shown: the server refuses, and the screen reloads
        user.signDays.add(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        int gold = user.score;
        tasks.findViewById(R.id.rl_sign_info).performClick();
        await(() -> App.getStr(R.string.repeat_user_sign).equals(ShadowToast.getTextOfLatestToast()), () -> ShadowToast.getTextOfLatestToast());
        await(() -> App.getStr(R.string.sign_day, 1).equals(text(tasks, R.id.tv_sign_title)));
        assertEquals(gold, user.score);
        assertEquals(1, user.signDays.size());
        // a signed card refuses without asking the server
        int requests = server.received("user_sign").size();
        tasks.findViewById(R.id.rl_sign_info).performClick();
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.received("user_sign").size());
    }

    @Test
    public void theChestOpensOnceAndCountsDownInSeconds() {
        User user = loggedIn("13900000003");
        MoreActivity centre = userCentre();
        // the openable chest bounces without end: frames come only as the clock moves (idleFor)
        ShadowChoreographer.setPaused(true);
        MoreActivity tasks = taskCentre(centre);
        View open = tasks.findViewById(R.id.open_box_relative);
        assertEquals(View.VISIBLE, open.getVisibility());
        int gold = user.score;
        open.performClick();
        waitFor(() -> user.chestOpenedAt > 0);
        await(() -> tasks.findViewById(R.id.opened_box_relative).getVisibility() == View.VISIBLE);
        assertEquals(gold + 20, user.score);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenChestHintDiaglog);
        assertEquals(App.getStr(R.string.sign_in_gold, "20"), ((TextView) dialog.findViewById(R.id.gold_value_text)).getText().toString());
        // next_time is seconds: four hours to go, and the chest stays shut
        String left = text(tasks, R.id.next_open_box_time_textView);
        assertTrue(left, left.startsWith("04:00:") || left.startsWith("03:59:"));
        assertEquals(View.GONE, open.getVisibility());
        // a new task centre gets the same wait from the server
        MoreActivity again = taskCentre(centre);
        assertEquals(View.GONE, again.findViewById(R.id.open_box_relative).getVisibility());
        left = text(again, R.id.next_open_box_time_textView);
        assertTrue(left, left.startsWith("04:00:") || left.startsWith("03:59:"));
    }

    @Test
    public void theUserCentresSignOpensTheSignPage() {
        User user = loggedIn("13900000006");
        MoreActivity centre = userCentre();
        centre.findViewById(R.id.sign_view).performClick();
        SignActivity sign = signScreen();
        assertEquals(1, user.signDays.size());
        assertEquals(App.getStr(R.string.sign_success_hint, "10"), text(sign, R.id.sign_success_textView));
        // sharing the sign card is reported once a day, for ten more gold
        int gold = user.score;
        sign.findViewById(R.id.btn_share_to_wechat).performClick();
        waitFor(() -> user.score == gold + 10);
        assertEquals("1", last("v6/user/sign_share_callback.json").get("type"));
        // signed already today: the entry opens the signed card again, with no second reward
        int signed = user.score;
        centre.findViewById(R.id.sign_view).performClick();
        SignActivity again = signScreen();
        assertFalse(again.isFinishing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.sign_imageView_bg_2).getVisibility());
        assertEquals(signed, user.score);
    }

    /** The sign screen once the app opens it, past any screen an earlier test's leftover work starts meanwhile. */
    static SignActivity signScreen() {
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && SignActivity.class.getName().equals(i.getComponent().getClassName())) opened[0] = i;
            return opened[0] != null;
        });
        return org.robolectric.Robolectric.buildActivity(SignActivity.class, opened[0]).setup().get();
    }

    @Test
    public void theUserCentreListsTheNewbieTasksNotDoneYet() {
        loggedIn("13900000020");
        MoreActivity centre = userCentre();
        ViewGroup newbie = centre.findViewById(R.id.newbie_task_linearLayout);
        await(() -> newbie.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < newbie.getChildCount(); i++) names.add(text(newbie.getChildAt(i), R.id.left_textView));
        assertEquals(java.util.Arrays.asList("绑定手机", "填写邀请码", "首次分享"), names);
        assertTrue(newbie.getChildAt(0).isShown());
    }

    @Test
    public void theNewbieRedPacketPays() {
        PrefernceUtils.putBoolean(19, true);
        User user = loggedIn("13900000007");
        MainActivity main = StartTest.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // frames only as the clock moves (idleFor): the packet screen's animations keep the looper busy otherwise
        ShadowChoreographer.setPaused(true);
        RedPacketFirstActivity red = next(main, RedPacketFirstActivity.class);
        long money = user.money;
        red.findViewById(R.id.btn_view).performClick();
        waitFor(() -> user.money == money + 100);
        await(() -> "￥ 1.00".equals(text(red, R.id.tv_money)), () -> text(red, R.id.tv_money));
    }

    @Test
    public void aGuestsRedPacketOpensAfterAPhoneLogin() {
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        User user = AccountTest.phoneUser("13900000030", "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowChoreographer.setPaused(true);
        RedPacketFirstActivity red = next(main, RedPacketFirstActivity.class);
        long money = user.money;
        red.findViewById(R.id.btn_view).performClick();
        // the guest logs in first, by phone: the phone screen replaces the login screen, which goes away
        org.robolectric.android.controller.ActivityController<LoginActivity> login =
                org.robolectric.Robolectric.buildActivity(LoginActivity.class, shadowOf(red).getNextStartedActivity()).setup();
        login.get().findViewById(R.id.login_by_phone_textView).performClick();
        LoginByPhoneActivity phone = next(login.get(), LoginByPhoneActivity.class);
        login.pause().stop().destroy();
        ((EditText) phone.findViewById(R.id.et_login_phone)).setText("13900000030");
        ((EditText) phone.findViewById(R.id.et_login_pwd)).setText("secret1");
        phone.findViewById(R.id.tv_login).performClick();
        // the waiting packet hears of the login and opens
        await(() -> user.money == money + 100);
        await(() -> "￥ 1.00".equals(text(red, R.id.tv_money)), () -> text(red, R.id.tv_money));
    }

    @Test
    public void apprenticeAndInvitePacketsFollowTheInvite() {
        User friend = anotherUser("13900000008");
        User user = loggedIn("13900000009");
        MoreActivity centre = userCentre();
        ShadowChoreographer.setPaused(true);
        // no one was invited yet: the invite packet is refused
        RedPacketFirstActivity.start(centre, null, RedPacketFirstActivity.TYPE_INVITE);
        RedPacketFirstActivity red = next(centre, RedPacketFirstActivity.class);
        red.findViewById(R.id.btn_view).performClick();
        await(() -> "暂无可领取的红包".equals(text(red, R.id.tv_money)), () -> text(red, R.id.tv_money));
        // once a friend used this user's code, the apprentice packet pays
        friend.invitedBy = user.inviteCode;
        user.invitees.add(friend.uid);
        long money = user.money;
        RedPacketFirstActivity.start(centre, null, RedPacketFirstActivity.TYPE_APPRENTICE);
        RedPacketFirstActivity apprentice = next(centre, RedPacketFirstActivity.class);
        apprentice.findViewById(R.id.btn_view).performClick();
        waitFor(() -> user.money == money + 200);
    }

    /** The invite-code screen, opened from the user centre. */
    static MoreActivity inviteCodeScreen() {
        MoreActivity centre = userCentre();
        ShadowChoreographer.setPaused(true);
        centre.findViewById(R.id.tv_user_invite).performClick();
        MoreActivity screen = next(centre, MoreActivity.class);
        assertTrue(fragment(screen) instanceof InviteCodeNewFragment);
        return screen;
    }

    static void submitCode(MoreActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.ev_input)).setText(code);
        screen.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void aFriendsInviteCodeRewardsBoth() {
        User friend = anotherUser("13900000010");
        User user = loggedIn("13900000011");
        int friendGold = friend.score, gold = user.score;
        MoreActivity screen = inviteCodeScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_input).getVisibility());
        submitCode(screen, friend.inviteCode);
        waitFor(() -> friend.inviteCode.equals(user.invitedBy));
        // the code's reward and the newbie task "填写邀请码"
        assertEquals(gold + 200, user.score);
        assertEquals(friendGold + 100, friend.score);
        await(() -> screen.findViewById(R.id.ll_have_input).getVisibility() == View.VISIBLE);
        assertTrue(text(screen, R.id.invited_textView).contains(friend.inviteCode));
    }

    @Test
    public void blankAndUnknownCodesAreRefused() {
        loggedIn("13900000013");
        MoreActivity screen = inviteCodeScreen();
        int requests = server.received("v6/user/invite_put.json").size();
        submitCode(screen, "  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.received("v6/user/invite_put.json").size());
        submitCode(screen, "NO&SUCH");
        await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()), () -> ShadowToast.getTextOfLatestToast());
        // the code reaches the server whole, ampersand and all
        assertEquals("NO&SUCH", last("v6/user/invite_put.json").get("code"));
    }

    @Test
    public void theUsersOwnCodeIsRefused() {
        User user = loggedIn("13900000016");
        submitCode(inviteCodeScreen(), user.inviteCode);
        await(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()), () -> ShadowToast.getTextOfLatestToast());
        assertEquals(null, user.invitedBy);
    }

    @Test
    public void theInvitePageOpensInTheWebScreen() {
        loggedIn("13900000015");
        MoreActivity screen = inviteCodeScreen();
        screen.findViewById(R.id.tv_share).performClick();
        String url = webPage(screen).getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/user/invite"));
        assertTrue(url, url.contains(App.getUid()));
    }
}
