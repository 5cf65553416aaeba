package com.lordenor.wxrd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.LoginByPhoneActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.RegisterGuideActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.ui.AddAddressFragment;
import com.lordenor.wxrd.ui.InitUserInfoFragment;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.ui.UserAddressFragment;
import com.lordenor.wxrd.ui.UserCenterFragment;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.BothTextView;
import com.quavanor.wxkd.R;
import com.quavanor.wxkd.wxapi.WXEntryActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import butterknife.internal.DebouncingOnClickListener;
import cn.callerio.news.listener.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (phone, WeChat), register, user centre: the screens against stubs/server. */
public class AccountTest extends ServerTestBase {

    /** A device user the server knows, given a phone and password. */
    static User phoneUser(String mobile, String password) {
        UserServerUtils.initUserId();
        waitFor(() -> !TextUtils.isEmpty(App.getUid()));
        User user = server.state().users.get(App.getUid());
        user.mobile = mobile;
        user.password = password;
        return user;
    }

    /** Builds the activity that the last startActivity call asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static LoginByPhoneActivity phoneLogin(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_by_phone_textView).performClick();
        LoginByPhoneActivity screen = next(login, LoginByPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(pwd);
        screen.findViewById(R.id.tv_login).performClick();
        return screen;
    }

    /**
     * ButterKnife's click guard is one static flag that a posted runnable sets again; a test that
     * ends before that runs would leave every later ButterKnife click dead.
     */
    @After
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A new install: the app keeps its installation id (one id, one server user) for the whole process. */
    static void newDevice() {
        try {
            Field id = DeviceUtils.class.getDeclaredField("cachedInstallationId");
            id.setAccessible(true);
            id.set(null, UUID.randomUUID().toString());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user the server knows, logged in through the phone login screen. */
    static User loggedIn(String mobile) {
        newDevice();
        User user = phoneUser(mobile, "secret1");
        phoneLogin(mobile, "secret1");
        waitFor(App::isLogin);
        return user;
    }

    /** The app keeps one WeixinImpl/TencentQQImpl/SinaWeiboImpl per process; each test has a new Application. */
    static void freshAuthorizers() throws Exception {
        Field instances = AuthorizeManager.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(AuthorizeManager.get())).clear();
    }

    /** Logs in with the login screen's WeChat button; the stand-in answers through the app's WXEntryActivity. */
    static LoginActivity weChatLogin() throws Exception {
        freshAuthorizers();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(login, WXEntryActivity.class);
        waitFor(App::isLogin);
        return login;
    }

    /** The user centre of the me tab, in its host. */
    static MoreActivity userCentre() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    /** The profile screen, opened from the user centre's avatar, once it shows the server's user. */
    static UserInfoActivity openProfile() {
        MoreActivity centre = userCentre();
        centre.findViewById(R.id.iv_user_cover).performClick();
        UserInfoActivity profile = next(centre, UserInfoActivity.class);
        String nickname = server.state().users.get(App.getUid()).nickname;
        waitFor(() -> nickname.equals(((BothTextView) profile.findViewById(R.id.nicknameItem)).getRightText()));
        return profile;
    }

    static String right(Activity screen, int id) {
        return ((BothTextView) screen.findViewById(id)).getRightText();
    }

    /** The dialog just opened, after the 100 ms a user takes to look at it (EditDialog's input-method toggle runs then). */
    static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void phoneLoginStoresTheUser() {
        User user = phoneUser("13800000001", "secret1");
        LoginByPhoneActivity screen = phoneLogin("13800000001", "secret1");
        waitFor(App::isLogin);
        assertEquals(user.uid, PrefernceUtils.getString2(2));
        assertEquals("13800000001", App.getUserInfo().mobile);
        assertEquals("secret1", last("phone_login").get("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBadPhoneOrShortPasswordSendsNothing() {
        int before = server.received("phone_login").size();
        phoneLogin("23800000001", "secret1");
        assertEquals(App.getStr(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        phoneLogin("13800000001", "12345");
        assertEquals(App.getStr(R.string.pwd_format_error), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.received("phone_login").size());
    }

    @Test
    public void aWrongPasswordShowsThePasswordError() {
        phoneUser("13800000003", "secret1");
        int before = server.received("phone_login").size();
        LoginByPhoneActivity screen = phoneLogin("13800000003", "secret2");
        waitFor(() -> server.received("phone_login").size() > before
                && App.getStr(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weChatButtonLogsIn() throws Exception {
        LoginActivity login = weChatLogin();
        String uid = App.getUid();
        assertEquals(uid, PrefernceUtils.getString2(2));
        assertEquals(last("third_login").get("access_token"), server.state().users.get(uid).thirdIds.get("3"));
        assertEquals(1, App.getUserInfo().wx_status);
        assertTrue(PrefernceUtils.isFlagSet(31));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithTheSmsCodeLogsIn() {
        RegisterGuideActivity guide = Robolectric.buildActivity(RegisterGuideActivity.class).setup().get();
        guide.findViewById(R.id.prompt_register).performClick();
        MoreActivity screen = next(guide, MoreActivity.class);
        ((EditText) screen.findViewById(R.id.et_register_phone)).setText("13700000002");
        screen.findViewById(R.id.tv_register_code).performClick();
        waitFor(() -> server.state().smsCodes.containsKey("13700000002:register"));
        ((EditText) screen.findViewById(R.id.et_register_code)).setText(server.state().smsCodes.get("13700000002:register"));
        ((EditText) screen.findViewById(R.id.et_register_pwd)).setText("secret12");
        screen.findViewById(R.id.tv_login).performClick();
        waitFor(App::isLogin);
        User user = server.state().users.get(App.getUid());
        assertEquals("13700000002", user.mobile);
        assertEquals("secret12", user.password);
        assertEquals("13700000002", PrefernceUtils.getString2(11));
        // a new user goes on to fill in the profile
        MoreActivity profile = next(screen, MoreActivity.class);
        assertTrue(profile.getSupportFragmentManager().getFragments().get(0) instanceof InitUserInfoFragment);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userCentreShowsGoldAndBalance() {
        User user = phoneUser("13800000004", "secret1");
        user.score = 1200;
        user.money = 350;
        UserInfo info = new UserInfo();
        info.uid = user.uid;
        LoginHelper.saveUserInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserCenterFragment.class.getName());
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        TextView balance = screen.findViewById(R.id.balance_textView);
        waitFor(() -> "3.5".equals(balance.getText().toString()));
        assertEquals(user.uid, ((TextView) screen.findViewById(R.id.tv_user_id)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_user_radio)).getText().toString().contains("1200"));
    }

    @Test
    public void profileChangesNicknameSexAndAvatarOnTheServer() {
        User user = loggedIn("13800000011");
        UserInfoActivity profile = openProfile();
        // nickname through the edit dialog
        profile.findViewById(R.id.nicknameItem).performClick();
        AlertDialog edit = latestDialog();
        ((EditText) shadowOf(edit).getView().findViewById(R.id.editor)).setText("读报人");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "读报人".equals(user.nickname));
        waitFor(() -> "读报人".equals(right(profile, R.id.nicknameItem)));
        assertEquals("读报人", PrefernceUtils.getString2(13));
        // sex through the choice dialog: the first entry is stored as 1
        profile.findViewById(R.id.genderItem).performClick();
        AlertDialog sex = latestDialog();
        sex.getListView().performItemClick(null, 0, 0);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1".equals(user.gender));
        assertEquals(App.getStr(R.string.male), right(profile, R.id.genderItem));
        // avatar: gallery, crop, upload
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.onContextItemSelected(new RoboMenuItem(0));
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(0, gallery.requestCode);
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        waitFor(() -> user.avatar != null);
        assertFalse(last("upload_cover").files.isEmpty());
    }

    @Test
    public void aNicknameTheServerRefusesIsNotKept() {
        User user = loggedIn("13800000012");
        String before = user.nickname;
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.nicknameItem).performClick();
        AlertDialog edit = latestDialog();
        ((EditText) shadowOf(edit).getView().findViewById(R.id.editor)).setText("一个非常非常非常非常长的新闻读者昵称");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> App.getStr(R.string.set_name_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, user.nickname);
        assertEquals(before, right(profile, R.id.nicknameItem));
    }

    @Test
    public void weiboBindsToTheUserAndUnbinds() throws Exception {
        for (User u : server.state().users.values()) u.thirdIds.remove("2");
        freshAuthorizers();
        User user = loggedIn("13800000013");
        UserInfoActivity profile = openProfile();
        assertEquals(App.getStr(R.string.bind), right(profile, R.id.sinaItem));
        profile.findViewById(R.id.sinaItem).performClick();
        waitFor(() -> user.thirdIds.containsKey("2"));
        waitFor(() -> App.getStr(R.string.unbind).equals(right(profile, R.id.sinaItem)));
        // the Weibo profile went with the bind request, in the order the config names
        assertEquals(last("weibo_userinfo").get("weibo_uid"), user.thirdIds.get("2"));
        assertEquals("2", last("third_bind").get("platform"));
        assertTrue(PrefernceUtils.isFlagSet(32));
        // unbinding asks first, then the server forgets the account
        profile.findViewById(R.id.sinaItem).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !user.thirdIds.containsKey("2"));
        waitFor(() -> App.getStr(R.string.bind).equals(right(profile, R.id.sinaItem)));
        assertEquals("2", last("third_login_out").get("platform"));
        assertFalse(PrefernceUtils.isFlagSet(32));
    }

    @Test
    public void aWeiboAccountBoundToSomeoneElseIsRefused() throws Exception {
        for (User u : server.state().users.values()) u.thirdIds.remove("2");
        freshAuthorizers();
        User first = loggedIn("13800000014");
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.sinaItem).performClick();
        waitFor(() -> first.thirdIds.containsKey("2"));
        // another user on this device tries to bind the same Weibo account
        App.logout();
        PrefernceUtils.clearAll();
        PrefernceUtils.putString2(71, server.baseUrl());
        User second = loggedIn("13800000015");
        int before = server.received("third_bind").size();
        UserInfoActivity other = openProfile();
        other.findViewById(R.id.sinaItem).performClick();
        waitFor(() -> server.received("third_bind").size() > before);
        waitFor(() -> App.getStr(R.string.share_qq_unistalled).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.thirdIds.containsKey("2"));
        assertFalse(PrefernceUtils.isFlagSet(32));
        assertEquals(App.getStr(R.string.bind), right(other, R.id.sinaItem));
        first.thirdIds.remove("2");
    }

    @Test
    public void qqAndWeChatBindToTheLoggedInUser() throws Exception {
        freshAuthorizers();
        User user = loggedIn("13800000016");
        int users = server.state().users.size();
        UserInfoActivity profile = openProfile();
        // the phone login leaves no WeChat binding on the server, and the profile shows that
        assertEquals(App.getStr(R.string.bind), right(profile, R.id.wxItem));
        profile.findViewById(R.id.qqItem).performClick();
        waitFor(() -> user.thirdIds.containsKey("1"));
        assertEquals(user.uid, App.getUid());
        profile.findViewById(R.id.wxItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(profile, WXEntryActivity.class);
        waitFor(() -> user.thirdIds.containsKey("3"));
        waitFor(() -> App.getStr(R.string.unbind).equals(right(profile, R.id.wxItem)));
        assertEquals(App.getStr(R.string.unbind), right(profile, R.id.qqItem));
        // both accounts went to this user: no new user was made for them
        assertEquals(users, server.state().users.size());
    }

    @Test
    public void aWeChatUserBindsAPhoneFromTheProfile() throws Exception {
        weChatLogin();
        User user = server.state().users.get(App.getUid());
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.phoneItem).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(profile).peekNextStartedActivityForResult();
        assertEquals(3, forResult.requestCode);
        MoreActivity bind = next(profile, MoreActivity.class);
        assertTrue(bind.getSupportFragmentManager().getFragments().get(0) instanceof RegistUserFragment);
        ((EditText) bind.findViewById(R.id.et_register_phone)).setText("13700000017");
        bind.findViewById(R.id.tv_register_code).performClick();
        waitFor(() -> server.state().smsCodes.keySet().stream().anyMatch(k -> k.startsWith("13700000017:")));
        String code = server.state().smsCodes.entrySet().stream().filter(e -> e.getKey().startsWith("13700000017:")).findFirst().get().getValue();
        ((EditText) bind.findViewById(R.id.et_register_code)).setText(code);
        ((EditText) bind.findViewById(R.id.et_register_pwd)).setText("secret12");
        bind.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "13700000017".equals(user.mobile));
        waitFor(bind::isFinishing);
        assertEquals(user.uid, App.getUid());
        // the bind screen's result (request 3) refreshes the phone row
        shadowOf(profile).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(App.getStr(R.string.person_phone, "13700000017"), ((BothTextView) profile.findViewById(R.id.phoneItem)).getText().toString());
    }

    @Test
    public void logOutLeavesTheProfile() {
        loggedIn("13800000018");
        UserInfoActivity profile = openProfile();
        int before = server.received("third_login_out").size();
        profile.findViewById(R.id.logout).performClick();
        assertFalse(App.isLogin());
        assertTrue(profile.isFinishing());
        waitFor(() -> server.received("third_login_out").size() > before);
        assertNull(last("third_login_out").get("platform"));
    }

    @Test
    public void anAddressIsAddedFromTheProfileAndShown() {
        User user = loggedIn("13800000019");
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.addressItem).performClick();
        MoreActivity addresses = next(profile, MoreActivity.class);
        assertTrue(addresses.getSupportFragmentManager().getFragments().get(0) instanceof UserAddressFragment);
        View add = addresses.findViewById(R.id.ll_add_address);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        MoreActivity form = next(addresses, MoreActivity.class);
        assertTrue(form.getSupportFragmentManager().getFragments().get(0) instanceof AddAddressFragment);
        fillAddress(form, "张三", "13800000019", "北京市", "长安街1号");
        form.findViewById(R.id.tv_ok).performClick();
        waitFor(form::isFinishing);
        assertEquals("张三", user.address.get("username").getAsString());
        assertEquals(1, shadowOf(form).getResultCode());
        // a fresh address screen shows what the server keeps
        MoreActivity again = Robolectric.buildActivity(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", UserAddressFragment.class.getName())).setup().get();
        TextView name = again.findViewById(R.id.tv_user_name);
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("长安街1号", ((TextView) again.findViewById(R.id.tv_item_address)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_add_address).getVisibility());
    }

    @Test
    public void addressErrorsShowTheirMessages() {
        User user = loggedIn("13800000020");
        MoreActivity form = Robolectric.buildActivity(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("class", AddAddressFragment.class.getName())).setup().get();
        // an empty field is refused before any request
        int before = server.received("add_address").size();
        fillAddress(form, "张三", "13800000020", "", "长安街1号");
        form.findViewById(R.id.tv_ok).performClick();
        assertEquals(App.getStr(R.string.wx_userinfo_address_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.received("add_address").size());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        // the server refuses a name that is too long (200340) or malformed (200341)
        fillAddress(form, "欧阳诸葛司马上官张三丰", "13800000020", "北京市", "长安街1号");
        form.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> App.getStr(R.string.name_so_long).equals(ShadowToast.getTextOfLatestToast()));
        fillAddress(form, "张三3", "13800000020", "北京市", "长安街1号");
        form.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> App.getStr(R.string.name_format_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user.address);
        assertFalse(form.isFinishing());
    }

    static void fillAddress(Activity form, String name, String phone, String area, String address) {
        ((EditText) form.findViewById(R.id.et_user)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_area)).setText(area);
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
    }
}
