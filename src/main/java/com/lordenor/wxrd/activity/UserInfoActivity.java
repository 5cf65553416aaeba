/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, phone binding and links
 * to Weibo, QQ and WeChat accounts. onCreate requests the profile, and applyUserInfo copies the
 * server's binding flags into preferences, or rebuilds the profile from stored fields when given
 * null. Every later redraw of the binding rows reads those preference flags rather than the
 * UserInfo. Clicks on a binding row either start that platform's authorization, whose callbacks
 * end in onBindResult, or confirm an unbind request. Avatar changes chain activity results: pick
 * or capture, then crop, then show and upload.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.callerio.news.helper.CtHelper;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.LoginOutEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AccessTokenKeeper;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.impl.SinaWeiboImpl;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.ui.UserAddressFragment;
import com.lordenor.wxrd.ui.dialog.EditDialog;
import com.lordenor.wxrd.ui.dialog.SingleChoiceDialog;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.util.Map;

/**
 * @Description: 用户信息
 */
public class UserInfoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds the profile last applied, or one rebuilt from preferences; assigned only in
     * applyUserInfo.
     */
    private UserInfo userInfo;
    @ID(id = R.id.titlebar_container)
    TitleBar titleBar;

    @ID(click = true, id = R.id.nicknameItem)
    BothTextView nicknameItem;
    @ID(click = true, id = R.id.genderItem)
    private BothTextView genderItem;
    @ID(id = R.id.phoneItem)
    private BothTextView phoneItem;
    @ID(click = true, id = R.id.phoneTextView)
    private TextView phoneTextView;
    @ID(click = true, id = R.id.sinaItem)
    private BothTextView sinaItem;
    @ID(click = true, id = R.id.qqItem)
    private BothTextView qqItem;
    @ID(click = true, id = R.id.wxItem)
    private BothTextView wxItem;
    @ID(id = R.id.avatar_container)
    private View avatarContainer;
    @ID(id = R.id.avatar)
    private CircleImageView avatarImage;

    /**
     * Current gender as a 1-based choice; 1 displays as male and any other value as female.
     */
    int gender;

    /**
     * Platform helpers taken from AuthorizeManager in onCreate; the click handlers and the default
     * onActivityResult branch use them, so they are set before any of those can run.
     */
    WeixinImpl weixinShare;
    TencentQQImpl qqShare;
    SinaWeiboImpl weiboShare;

    /**
     * 绑定手机号：未绑定时打开手机绑定页面
     */
    public static void startBindPhone(Activity activity, boolean needBind) {
        open(activity, needBind);
    }

    /**
     * 打开用户信息页面，bindPhone为true且未绑定手机时直接进入绑定手机
     */
    public static void open(Activity activity, boolean bindPhone) {
        // When the phone flag 62 is already set, or bindPhone is false, the plain profile screen
        // opens instead of the bind form.
        if (bindPhone && !PrefernceUtils.isFlagSet(62)) {
            MoreActivity.startWithFragment(activity, RegistUserFragment.newInstance(RegistUserFragment.TYPE_BIND, R.string.bind_phone,
                    R.string.get_auth_code, R.string.code_hint, R.string.person_verify_hint,
                    R.string.complete_bind, null));
        } else {
            activity.startActivity(new Intent(activity, UserInfoActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        // Paired with BusProvider.unregister in onDestroy. Keep the two in step, or the activity
        // stays registered after it is destroyed.
        BusProvider.register(this);
        // Nothing else in this class assigns the @ID fields, so this call must come before
        // titleBar, avatarContainer and the other views are touched below.
        ViewHelper.init(this);

        titleBar.setBackListener(v -> onBackClick(v));

        AuthorizeManager manager = AuthorizeManager.get();
        qqShare = manager.getTencentQQ(this);
        weiboShare = manager.getWeiboImpl(this);
        weixinShare = manager.getTencentWx(this);

        // A long press on the avatar, or openContextMenu from onClick, shows the menu built in
        // onCreateContextMenu.
        registerForContextMenu(avatarContainer);

        // The progress indicator stays on until onUserInfoLoaded hides it.
        titleBar.setProgressVisible(true);
        UserInfoCallback callback = new UserInfoCallback(this);
        RxHttp.callItem(null, "user_center_info", UserInfo.class, callback, callback);
    }

    void onUserInfoLoaded(UserInfo info) {
        titleBar.setProgressVisible(false);
        applyUserInfo(info);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void applyUserInfo(UserInfo userInfo) {
        // preference keys: 62 phone bound, 32 Weibo bound, 30 QQ bound, 31 WeChat bound
        if (userInfo != null) {
            this.userInfo = userInfo;
            // A platform counts as bound only when its status is exactly 1; any other value stores
            // false.
            PrefernceUtils.putBoolean(62, 1 == userInfo.phone_status);
            PrefernceUtils.putBoolean(32, 1 == userInfo.sina_status);
            PrefernceUtils.putBoolean(30, 1 == userInfo.qq_status);
            PrefernceUtils.putBoolean(31, 1 == userInfo.wx_status);
        } else {
            // fall back to the locally stored avatar (14), gender (15) and nickname (13)
            this.userInfo = new UserInfo();
            this.userInfo.avatar = PrefernceUtils.getString2(14);
            this.userInfo.gender = PrefernceUtils.getString2(15);
            this.userInfo.nickname = PrefernceUtils.getString2(13);
        }
        // gender and savedGender start equal, so syncGender sends nothing until the user picks a
        // different value.
        savedGender = gender = CtHelper.toInt(this.userInfo.gender);

        ImageLoaderHelper.getInstance().displayDefaultImage(avatarImage, this.userInfo.avatar);
        genderItem.setRightText(App.getResString(1 == gender ? R.string.male : R.string.female));
        nicknameItem.setRightText(this.userInfo.nickname);
        // The rows are drawn from the stored flags, so in the null path they show whatever was
        // last saved rather than server state.
        boolean phoneStatus = PrefernceUtils.isFlagSet(62);
        boolean weiboStatus = PrefernceUtils.isFlagSet(32);
        boolean qqStatus = PrefernceUtils.isFlagSet(30);
        boolean wxStatus = PrefernceUtils.isFlagSet(31);
        applyLoginStates(phoneStatus, weiboStatus, qqStatus, wxStatus);

    }

    void applyLoginStates(boolean phoneState, boolean weiboState, boolean qqState, boolean wxState) {
        setBindingItem(phoneItem, phoneState, true);
        setBindingItem(sinaItem, weiboState, false);
        setBindingItem(qqItem, qqState, false);
        setBindingItem(wxItem, wxState, false);
    }

    /**
     * The phone row is rewritten only when bound: it then shows the number from key 11 and reveals
     * phoneTextView. An unbound phone and every platform row get a bind or unbind label, coloured
     * color_A when bound and Color_E when not.
     */
    private void setBindingItem(BothTextView itemTextView, boolean bindStatus, boolean isPhone) {
        if (bindStatus && isPhone) {
            String phone = PrefernceUtils.getString2(11);
            phoneItem.setRightText(null);
            phoneItem.setText(App.getResString(R.string.person_phone, phone));
            phoneTextView.setVisibility(View.VISIBLE);
        } else {
            itemTextView.setRightText(bindStatus ? R.string.unbind : R.string.bind);
            itemTextView.setRightTextColor(App.getResourcesColor(bindStatus ? R.color.color_A : R.color.Color_E));
        }
    }

    @Override
    @MethodClick(ids = {R.id.avatar_container, R.id.addressItem, R.id.phoneItem})
    public void onClick(View v) {
        // The nickname, gender, phone text and platform rows are not listed in @MethodClick; they
        // reach this method through click = true on their @ID fields.
        switch (v.getId()) {

            case R.id.avatar_container:
                openContextMenu(v);
                break;
            case R.id.nicknameItem:
                EditDialog.createInstance(R.string.person_detail_modify_text, R.string.person_detail_nickname_hint,
                        R.string.save, PrefernceUtils.getString2(13))
                        .setOnSubmitListener(text -> saveNickname(text)).show(getSupportFragmentManager(), null);
                break;
            case R.id.genderItem:
                // Key 15 holds a 1-based gender, with -1 meaning unset; a stored 2 preselects
                // index 1, and -1 preselects index 0.
                int selection = PrefernceUtils.getInt(15);
                final String[] entries = App.getStringArray(R.array.sex);
                selection = -1 == selection ? 0 : selection - 1;
                SingleChoiceDialog.newInstance(R.string.choice_sex, entries, selection).setChoiceListener((dialog, which) -> onGenderChosen(entries, dialog, which))
                        .show(getSupportFragmentManager(), null);
                break;
            case R.id.addressItem:
                MoreActivity.startWithFragmentClass(this, UserAddressFragment.class, null);
                break;
            case R.id.phoneTextView:
                MoreActivity.startWithFragment(this, RegistUserFragment.newInstance(RegistUserFragment.TYPE_RESET, R.string.reset_password,
                        R.string.get_auth_code, R.string.code_hint, R.string.person_verify_hint,
                        R.string.confirm_modify, null));
                break;
            case R.id.phoneItem:
                // Request code 3 brings the result back to the case 3 branch of onActivityResult,
                // which redraws the phone row once the flag is set.
                if (!PrefernceUtils.isFlagSet(62)) {
                    MoreActivity.startFragmentForResult(this, RegistUserFragment.newInstance(RegistUserFragment.TYPE_BIND, R.string.bind_phone_title,
                            R.string.get_auth_code, R.string.code_hint, R.string.person_verify_hint,
                            R.string.bind_now, null), 3);
                }
                break;
            case R.id.wxItem:
                // Each platform row toggles: with its flag set it asks to unbind using the
                // platform id ("3" here, "1" for QQ, "2" for Weibo); otherwise it authorizes only
                // while the network is available.
                if (PrefernceUtils.isFlagSet(31)) {
                    unbindPlatform("3", 31);
                } else {
                    if (HttpManager.isNetworkAvailable()) {
                        authorizeWeixin();
                    } else {
                        ToastUtils.showToast(R.string.request_error);
                    }
                }
                break;
            case R.id.qqItem:
                if (PrefernceUtils.isFlagSet(30)) {
                    unbindPlatform("1", 30);
                } else {
                    if (HttpManager.isNetworkAvailable()) {
                        authorizeQq();
                    } else {
                        ToastUtils.showToast(R.string.request_error);
                    }
                }
                break;
            case R.id.sinaItem:
                if (PrefernceUtils.isFlagSet(32)) {
                    unbindPlatform("2", 32);
                } else {
                    if (HttpManager.isNetworkAvailable()) {
                        authorizeWeibo();
                    } else {
                        ToastUtils.showToast(R.string.request_error);
                    }
                }
                break;
        }
    }

    final void saveNickname(String text) {
        updateNickname(text);
    }

    private void onGenderChosen(String[] entries, DialogInterface dialog, int which) {
        if (which >= 0) {
            // Dialog indexes are 0-based while the stored gender is 1-based, so choice 0 becomes
            // gender 1; a negative index changes nothing.
            gender = which + 1;
            genderItem.setRightText(entries[which]);
            syncGender();
        }

    }

    int savedGender;

    @MethodClick(ids = {R.id.logout})
    public void onLoginOut(View v) {
        // All preference and token resets happen before LoginOutEvent is posted and the screen
        // closes.
        PrefernceUtils.putInt(29, 0);
        PrefernceUtils.putBoolean(30, false);
        PrefernceUtils.putBoolean(32, false);
        PrefernceUtils.putBoolean(31, false);
        PrefernceUtils.putString2(18, null);
        AccessTokenKeeper.clear(App.getAppContext());
        App.logout();
        AuthorizeManager.get().getEvernote(this).unAuthorize(this);
        RxHttp.call(this, "third_login_out");
        BusProvider.post(new LoginOutEvent());
        finish();
    }

    private void syncGender() {
        // Only a changed value is sent, and savedGender is updated before the request goes out, so
        // choosing the same gender again sends nothing.
        if (gender != savedGender) {
            savedGender = gender;
            HttpManager.requestWithParams(this, "update_user_info", new GenderUpdateCallback(this), null, gender);
        }
    }

    private void authorizeWeixin() {
        // Listeners are attached before authorize so this attempt's callbacks reach this activity.
        weixinShare.setAuthListener(new WeixinAuthListener(this));
        weixinShare.setRequestListener(new WeixinRequestListener(this));
        weixinShare.authorize(this);
    }

    private void authorizeQq() {
        qqShare.setAuthListener(new QqAuthListener(this));
        qqShare.setRequestListener(new QqRequestListener(this));
        qqShare.authorize(UserInfoActivity.this);
    }

    private void authorizeWeibo() {
        weiboShare.setAuthListener(new WeiboAuthListener(this));
        weiboShare.setRequestListener(new WeiboRequestListener(this));
        weiboShare.authorize(UserInfoActivity.this);
    }

    /**
     * 授权结果: 成功时把授权交给平台去绑定当前账号, 未取消的失败提示授权失败
     */
    void onPlatformAuthorized(BaseAuthorize platform, Object token) {
        // The token goes back to the same platform object, which binds it to the current account
        // under the tag "binding".
        platform.bindAccount(this, token, "binding");
    }

    void onPlatformAuthFailed(boolean canceled) {
        if (!canceled) {
            ToastUtils.showToast(R.string.auth_fail);
        }
    }

    /**
     * 绑定结果：成功时记下绑定标志(key)并刷新各绑定项
     */
    void onBindResult(int key, boolean success, int code) {
        if (!success) {
            handleShareError(R.string.user_bind_fail, code);
            return;
        }
        // After the given flag is set, every binding row is redrawn from the stored flags, not
        // just the one that was bound.
        PrefernceUtils.putBoolean(key, true);
        applyLoginStates(PrefernceUtils.isFlagSet(62), PrefernceUtils.isFlagSet(32), PrefernceUtils.isFlagSet(30), PrefernceUtils.isFlagSet(31));
        ToastUtils.showToast(R.string.bind_success);
    }

    private void handleShareError(int errorId, int errorCode) {
        // Codes 200308 and 200309 show their own not-installed messages, 200345 opens the retry
        // dialog, and any other code shows errorId.
        switch (errorCode) {
            case 200308:
                ToastUtils.showToast(R.string.share_weixin_uninstalled);
                break;
            case 200309:
                ToastUtils.showToast(R.string.share_qq_unistalled);
                break;
            case 200345:
                RunUtils.runSafely(() -> buildLogoutDialog().show());
                break;
            default:
                ToastUtils.showToast(errorId);
                break;
        }
    }

    final AlertDialog.Builder buildLogoutDialog() {
        return new AlertDialog.Builder(this).setTitle(R.string.verify_failure_retry)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> dismissRetryDialog(dialog, which));
    }

    static void dismissRetryDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void updateNickname(String nickname) {
        // The request is skipped when the text equals the nickname stored under key 13; the new
        // name is handed to NicknameUpdateCallback.
        if (!nickname.equals(PrefernceUtils.getString2(13))) {
            HttpManager.requestWithParams(this, "update_user_info", new NicknameUpdateCallback(this, nickname), nickname);
        }
    }

    private void unbindPlatform(String platformId, int platformKey) {
        RunUtils.runSafely(() -> showUnbindDialog(platformKey, platformId));
    }

    private void showUnbindDialog(int platformKey, String platformId) {
        // With boundCount 1 the warning branch runs when fewer than two of the Weibo, QQ and
        // WeChat flags are set. Only QQ bound gives platformCount 1, and 1 > 0 holds; QQ and
        // WeChat bound give 2, 1 > 1 fails, and the plain unbind text is shown.
        int boundCount = 1;
        int platformCount = (PrefernceUtils.isFlagSet(32) ? boundCount : 0)
                + (PrefernceUtils.isFlagSet(30) ? boundCount : 0);
        platformCount += (PrefernceUtils.isFlagSet(31) ? boundCount : 0);

        SpannableStringBuilder ssb;
        // warn when at most one third-party account is still bound
        if (boundCount > platformCount - boundCount) {
            String phonePosition = App.getResString(R.string.set_phone_or_unbind);
            String text = App.getResString(R.string.tips, phonePosition);
            ssb = new SpannableStringBuilder(text);
            // The set_phone_or_unbind text is found inside the formatted tips string, and only
            // that range is coloured red.
            int index = text.indexOf(phonePosition);
            ssb.setSpan(new ForegroundColorSpan(Color.RED), index, index + phonePosition.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        } else {
            ssb = new SpannableStringBuilder(App.getResString(R.string.unbind_tips));
        }
        new AlertDialog.Builder(this).setMessage(ssb).setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dismissUnbindDialog(dialog, which))
                .setPositiveButton(R.string.remove, (dialog, which) -> confirmUnbind(platformKey, platformId, dialog, which)).show();
    }

    static void dismissUnbindDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmUnbind(int key, String platform, DialogInterface dialog, int which) {
        // Unbinding uses the third_login_out request with the platform id, while LogoutCallback
        // receives the preference flag key.
        HttpManager.requestWithParams(UserInfoActivity.this, "third_login_out", new LogoutCallback(this, key), platform);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.option);
        // In onContextItemSelected, item id 1 opens the camera and id 0 opens the gallery.
        menu.add(0, 1, 0, R.string.menu_import);
        menu.add(0, 0, 0, R.string.menu_export);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                RunUtils.runSafely(() -> openGallery());
                break;
            case 1:
                RunUtils.runSafely(() -> openCamera());
                break;
        }
        // Returns true for every item, so any selection is reported as handled.
        return true;
    }

    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 0: the picked image's Uri is sent to cropAvatar in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, App.getResString(R.string.user_select_picture)), 0);
    }

    final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1: the camera returns a bitmap in the "data" extra, which onActivityResult
        // saves to tempCoverFile before cropping.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // tempCoverFile is shared by the camera and crop steps and is deleted in onDestroy.
        File userHeader = PreferenceManager.tempCoverFile;
        // Codes 0 to 2 form the avatar chain: gallery (0) and camera (1) both lead to cropAvatar,
        // whose result arrives as 2. Code 3 follows the phone-bind screen.
        switch (requestCode) {
            case 0:
                // A cancelled pick brings no data or no Uri and ends the chain here.
                if (data == null || data.getData() == null) {
                    return;
                }
                cropAvatar(data.getData());
                break;
            case 1:

                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        ImageUtils.saveJpegFile(bitmap, userHeader, null);
                        cropAvatar(Uri.fromFile(userHeader));
                    }
                }
                break;

            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        ImageUtils.saveJpegFile(bitmap, userHeader, null);
                        Bitmap imageThumbnail = BitmapUtils.decodeFile(userHeader, 120, 120);
                        ImageUtils.saveJpegFile(bitmap, userHeader, null);
                        // The decoded 120x120 thumbnail gates both the preview and the upload; if
                        // decoding returns null, nothing is uploaded.
                        if (imageThumbnail != null) {
                            avatarImage.setImageBitmap(imageThumbnail);
                            uploadCover(userHeader);
                        }
                    }
                }
                break;

            case 3: // 绑定手机
                if (PrefernceUtils.isFlagSet(62)) {
                    String phone = PrefernceUtils.getString2(11);
                    phoneItem.setRightText(null);
                    phoneItem.setText(App.getResString(R.string.person_phone, phone));
                    phoneTextView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // An exception thrown from the SSO callback only shows share_exception and is not
                // rethrown.
                try {
                    // 其余请求码交由微博 SSO 处理授权结果
                    weiboShare.setSsoHadnlerCallback(requestCode, resultCode, data);
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.share_exception);
                }
                break;
        }
    }

    private void uploadCover(File photo) {
        // Progress is shown only when the file exists; otherwise an upload_failed toast is shown
        // and no request is made.
        if (photo.exists()) {
            titleBar.setProgressVisible(true);
            HttpManager.requestWithFiles(this, "upload_cover", new AvatarUploadCallback(this, photo), new Object[]{null}, new File[]{photo});
        } else {
            ToastUtils.showToast(R.string.upload_failed);
        }
    }

    public void cropAvatar(Uri uri) {
        // Asks a crop activity for a square 80x80 image returned inline, which comes back as
        // request code 2 with the bitmap under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }


    @Override
    public void onDestroy() {
        // Besides leaving the bus, this drops the avatar context menu and deletes the temporary
        // cover file before the superclass teardown.
        BusProvider.unregister(this);
        unregisterForContextMenu(avatarContainer);
        PreferenceManager.tempCoverFile.delete();
        super.onDestroy();
    }
}
