package com.lordenor.wxrd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.LoginByPhoneActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.RegisterGuideActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.ui.InitUserInfoFragment;
import com.lordenor.wxrd.ui.UserCenterFragment;
import com.lordenor.wxrd.util.UserServerUtils;
import com.quavanor.wxkd.R;
import com.quavanor.wxkd.wxapi.WXEntryActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import cn.callerio.news.listener.LoginHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // the app keeps one WeixinImpl (bound to the Application) per process; each test has a new Application
        Field instances = AuthorizeManager.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(AuthorizeManager.get())).clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the WeChat stand-in answers through the app's WXEntryActivity
        next(login, WXEntryActivity.class);
        waitFor(App::isLogin);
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
}
