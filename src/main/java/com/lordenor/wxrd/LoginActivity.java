/*
 * Sign-in screen that logs in either with a phone number and password or through one of three
 * third-party platforms, and every route ends in requestOpenLogin. For a platform, its button
 * shows the progress bar and calls authorize. The platform's LoginAuthListener turns a non-null
 * response into a requestUserInfo call tagged "login", and the platform's LoginRequestListener
 * then hides the bar and hands the "items" header to requestOpenLogin. The phone route runs
 * validateInput and sends "phone_login", whose response body goes to requestOpenLogin. There the
 * JSON is parsed into a UserInfo, and OpenLoginTask stores the user, posts login events, sets
 * result 1 and finishes; the activity stays registered on BusProvider from onCreate until
 * onDestroy.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.impl.SinaWeiboImpl;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.listener.Task;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import rx.functions.Action1;

/**
 * 登录页面
 * 
 */
@ViewClick(ids = { R.id.btn_auth_weixin, R.id.btn_auth_qq, R.id.btn_auth_weibo,
		R.id.btn_sign_in_mobile, R.id.btn_sign_up, R.id.btn_login })
public class LoginActivity extends SwipeBackActivity implements
		View.OnClickListener {

	// The @ID fields are used by initView right after ViewHelper.init(this), so they must be
	// filled by that call and are null before it; this container is the view shaken when the phone
	// number fails validation.
	@ID(id = R.id.phone_container)
	private View phoneContainer;
	@ID(id = R.id.input_phone)
	EditText phoneEdit;
	@ID(id = R.id.clear_phone)
	private View clearPhoneView;
	@ID(id = R.id.password_container)
	private View passwordContainer;
	@ID(id = R.id.input_password)
	private EditText passwordEdit;
	@ID(id = R.id.clear_password)
	private View clearPasswordView;

	@ID(id = R.id.titlebar)
	private TitleBar titleBar;
	@ID(id = R.id.pb_load)
	ProgressBar progressBar;

	// Set in initView from AuthorizeManager; they are package-private because the nested listener
	// constructors read them from the activity.
	WeixinImpl weixinAuth;
	TencentQQImpl qqAuth;
	SinaWeiboImpl weiboAuth;

	// Read from the "from" extra in initView, and 4 when the intent has no such extra.
	private int fromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewHelper.init, since the annotated fields are looked up
		// in the views it creates.
		setContentView(R.layout.activity_login);
		// Paired with BusProvider.unregister in onDestroy, so the activity receives bus events for
		// its whole life.
		BusProvider.register(this);
		ViewHelper.init(this);
		initView();
	}

	private void initView() {
		fromType = getIntent().getIntExtra("from", 4);
		titleBar.setBackListener(v -> onBackClick(v));
		weixinAuth = AuthorizeManager.get().getTencentWx(this);
		weixinAuth.setAuthListener(new WeixinAuthListener(this));
		weixinAuth.setRequestListener(new WeixinRequestListener(this));
		qqAuth = AuthorizeManager.get().getTencentQQ(this);
		qqAuth.setAuthListener(new QQAuthListener(this));
		qqAuth.setRequestListener(new QQRequestListener(this));
		weiboAuth = AuthorizeManager.get().getWeiboImpl(this);
		weiboAuth.setAuthListener(new WeiboAuthListener(this));
		weiboAuth.setRequestListener(new WeiboRequestListener(this));
		// Both fields get a watcher that shows the clear button only while there is text, and a
		// click on that button empties the field.
		bindInputField(phoneEdit, clearPhoneView);
		bindInputField(passwordEdit, clearPasswordView);
	}

	private void onBackClick(View view) {
		finish();
	}

	private void bindInputField(EditText editText, View clearView) {
		editText.addTextChangedListener(new ClearButtonWatcher(clearView));
		clearView.setOnClickListener(v -> clearInput(editText, v));
	}

	// Setting null text empties the field, and the ClearButtonWatcher then sees an empty string
	// and hides the clear button again.
	final static void clearInput(EditText editText, View clearView) {
		editText.setText(null);
	}

	// The success flag, loginType and what are passed through unchanged to OpenLoginTask; an empty
	// or null JSON string skips parsing and only shows the login-failed toast.
	final void requestOpenLogin(boolean success, int loginType, int what,
			String action) {
		if (!TextUtils.isEmpty(action)) {// 调用登录
			JsonUtils.parse(action, UserInfo.class, new OpenLoginTask(this, action, success, loginType,
					what));
		} else {
			ToastUtils.showToast(R.string.login_fail);
		}
	}

	@Override
	public void onClick(View view) {
		// The six ids listed in @ViewClick on the class are the cases handled here.
		switch (view.getId()) {
		// Opens RegistUserFragment inside MoreActivity in TYPE_RESET mode with the reset-password
		// strings; the login screen stays open.
		case R.id.btn_sign_in_mobile:
			// 手机注册
			MoreActivity.startWithFragment(this, RegistUserFragment.newInstance(
					RegistUserFragment.TYPE_RESET, R.string.reset_password, R.string.input_phone_hint, R.string.input_check_code, R.string.input_new_pwd,
					R.string.confirm_modify, null));
			break;
		// Each platform authorization is wrapped in RunUtils.runSafely.
		case R.id.btn_auth_weixin:
			// 微信登录
			RunUtils.runSafely(() -> authorizeWeixin());
			break;
		case R.id.btn_auth_qq:
			// QQ登录
			RunUtils.runSafely(() -> authorizeQq());
			break;
		case R.id.btn_auth_weibo:
			// 微博登录
			RunUtils.runSafely(() -> authorizeWeibo());
			break;
		case R.id.btn_login:
			// 登录
			if (validateInput()) {
				// Sends the raw phone and password text as the request parameters. This route
				// shows no progress bar, and PhoneLoginListener receives the answer.
				HttpManager.requestWithListener(this, "phone_login",
						new PhoneLoginListener(this), phoneEdit.getText()
								.toString(), passwordEdit.getText().toString());
			}
			break;
		case R.id.btn_sign_up:
			// Opens the registration form in MoreActivity and then closes the login screen.
			MoreActivity.startWithFragment(this,
					RegistUserFragment.newInstance(RegistUserFragment.TYPE_REGISTER, R.string.regist_new_user, R.string.input_phone_hint,
							R.string.input_check_code, R.string.input_pwd_hint, R.string.register, null));
			finish();
			break;
		default:
			break;
		}
	}

	// The progress bar shown here is hidden again by LoginAuthListener.onFail or by a
	// LoginRequestListener callback.
	final void authorizeWeixin() {
		progressBar.setVisibility(View.VISIBLE);
		weixinAuth.authorize(this);
	}

	final void authorizeQq() {
		progressBar.setVisibility(View.VISIBLE);
		qqAuth.authorize(this);
	}

	final void authorizeWeibo() {
		progressBar.setVisibility(View.VISIBLE);
		weiboAuth.authorize(this);
	}

	// Checks run in a fixed order and stop at the first failure, with a toast and a shake of the
	// matching container: empty phone, empty password, phone format, then password length. For
	// example, "13800000000" is 1 followed by ten digits and passes, while "2380000000" fails; a
	// 5-character password fails, and lengths 6 to 20 pass.
	private boolean validateInput() {
		Editable phone = phoneEdit.getText(), password = passwordEdit.getText();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(R.string.phone_empty_info);
			AnimationUtils.shake(this, phoneContainer);
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(R.string.pwd_empty_info);
			AnimationUtils.shake(this, passwordContainer);
			return false;
		}

		if (!phone.toString().matches("1\\d{10}")) {
			ToastUtils.showToast(R.string.phone_number_error);
			AnimationUtils.shake(this, phoneContainer);
			return false;
		}
		if (6 > password.length() || 20 < password.length()) {
			ToastUtils.showToast(R.string.pwd_format_error);
			AnimationUtils.shake(this, passwordContainer);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Weibo object gets the activity result, for its SSO callback, and any exception
		// it throws becomes a login-failed toast.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			weiboAuth.setSsoHadnlerCallback(requestCode, resultCode, data);
		} catch (Exception e) {
			ToastUtils.showToast(R.string.login_fail);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start runs only if the callback passes the check in
		// LoginResumeAction; onPause uses the same config load to end the page.
		ConfigManager.getInstance().loadCollectConfig(this, new LoginResumeAction(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		ConfigManager.getInstance().loadCollectConfig(this, new LoginPauseAction(this));
	}

	/**
	 * 启动登录界面
	 * 
	 * @param activity
	 */
	public static void startLogin(Activity activity) {
		// A null activity is ignored, and the login screen opens with a fade transition.
		if (activity != null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * 携带请求数据启动登录界面
	 * 
	 * @param fragment
	 * @param requestCode
	 */
	public static void startLoginForResult(Fragment fragment, int requestCode) {
		// The result goes back to the fragment, and OpenLoginTask sets it to 1 on a successful
		// login; nothing happens when the fragment is null or detached from its activity.
		if (fragment != null) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				final Intent intent = new Intent(activity, LoginActivity.class);
				fragment.startActivityForResult(intent, requestCode);
				activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The fade on close is applied only below Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	protected void onDestroy() {
		// The bus registration made in onCreate is removed before the activity is torn down.
		BusProvider.unregister(this);
		super.onDestroy();
	}

	/**
	 * 输入框有内容时显示清除按钮, 为空时隐藏
	 */
	static class ClearButtonWatcher extends SimpleTextWatcher {
		private final View clearView;

		ClearButtonWatcher(View clearView) {
			this.clearView = clearView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear button is visible for any non-empty text and hidden when the text is
			// empty.
			CompatUtils.setVisibilityCompat(clearView, !TextUtils.isEmpty(s));
		}
	}

	/**
	 * 第三方授权结果: 成功时用授权结果向服务器登录, 取消或失败时收起进度条并提示
	 */
	static class LoginAuthListener implements AuthListener<Object> {
		final LoginActivity activity;
		/**
		 * This is the platform the listener asks for user info once authorization succeeds.
		 */
		private final BaseAuthorize platform;

		LoginAuthListener(LoginActivity activity, BaseAuthorize platform) {
			this.activity = activity;
			this.platform = platform;
		}

		@Override
		public void onComplete(Object response) {
			// A null response is handled as a non-cancelled failure, which gives the auth_fail
			// toast.
			if (response != null) {
				// The user info arrives at the request listener that initView set on this same
				// platform.
				platform.requestUserInfo(activity, response, "login");
			} else {
				onFail(false, null);
			}
		}

		@Override
		public void onFail(boolean canceled, Exception e) {
			// The progress bar is hidden on both cancel and failure, and the flag only picks the
			// toast text.
			activity.progressBar.setVisibility(View.GONE);
			ToastUtils.showToast(canceled ? R.string.auth_cancel : R.string.auth_fail);
		}
	}

	// The three subclasses differ only in which of the activity's platform fields they bind, read
	// at construction time.
	static class WeixinAuthListener extends LoginAuthListener {
		WeixinAuthListener(LoginActivity activity) {
			super(activity, activity.weixinAuth);
		}
	}

	static class QQAuthListener extends LoginAuthListener {
		QQAuthListener(LoginActivity activity) {
			super(activity, activity.qqAuth);
		}
	}

	static class WeiboAuthListener extends LoginAuthListener {
		WeiboAuthListener(LoginActivity activity) {
			super(activity, activity.weiboAuth);
		}
	}

	/**
	 * 第三方登录(third_login)的应答: 用户数据在 items 中, 交给 requestOpenLogin
	 * 
	 * @param loginType 存入 29 的登录方式
	 * @param flag 登录成功时置为 true 的平台标记(30 QQ, 31 微信, 32 微博)
	 */
	static class LoginRequestListener implements HttpManager.ResponseParamsListener {
		private final LoginActivity activity;
		private final int loginType;
		private final int flag;

		LoginRequestListener(LoginActivity activity, int loginType, int flag) {
			this.activity = activity;
			this.loginType = loginType;
			this.flag = flag;
		}

		@Override
		public void onSuccess(boolean success, int code, Map<String, String> headers, String result) {
			// The bar is hidden before parsing. Null headers give a null JSON string, which
			// requestOpenLogin reports as a login failure.
			activity.progressBar.setVisibility(View.GONE);
			activity.requestOpenLogin(success, loginType, flag,
					headers != null ? headers.get("items") : null);
		}

		@Override
		public void onFail(boolean isNetworkError, Exception e) {
			activity.progressBar.setVisibility(View.GONE);
			ToastUtils.showToast(R.string.login_fail);
		}
	}

	// The pairs passed to super give the loginType and flag per platform: Weixin 2 and 31, QQ 1
	// and 30, Weibo 3 and 32.
	static class WeixinRequestListener extends LoginRequestListener {
		WeixinRequestListener(LoginActivity activity) {
			super(activity, 2, 31);
		}
	}

	static class QQRequestListener extends LoginRequestListener {
		QQRequestListener(LoginActivity activity) {
			super(activity, 1, 30);
		}
	}

	static class WeiboRequestListener extends LoginRequestListener {
		WeiboRequestListener(LoginActivity activity) {
			super(activity, 3, 32);
		}
	}

	/**
	 * 手机号登录(phone_login)的应答, 用户数据即应答内容
	 */
	static class PhoneLoginListener implements HttpManager.ResponseListener {
		private final LoginActivity activity;

		PhoneLoginListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess2(boolean success, int code, String result) {
			// Phone login uses loginType 0 and flag 62, and the whole response body is the user
			// JSON.
			activity.requestOpenLogin(success, 0, 62, result);
		}

		@Override
		public void onFail(boolean isNetworkError, Exception e) {
			// This route showed no progress bar, so failure only shows a toast.
			ToastUtils.showToast(R.string.login_fail);
		}
	}

	/**
	 * 解析登录应答中的用户, 保存为当前用户后关闭登录页; 失败时提示
	 */
	static class OpenLoginTask implements Action1<UserInfo> {
		private final LoginActivity activity;
		private final String json;
		private final boolean success;
		private final int loginType;
		private final int flag;

		OpenLoginTask(LoginActivity activity, String json, boolean success, int loginType, int flag) {
			this.activity = activity;
			this.json = json;
			this.success = success;
			this.loginType = loginType;
			this.flag = flag;
		}

		@Override
		public void call(UserInfo info) {
			// Login state is written only when the server reported success and parsing produced a
			// user; anything else ends in the toast below. The old user is cleared before the new
			// one is stored and announced.
			if (success && info != null) {
				App.clearUserInfo();
				BusProvider.post(new LoginEvent(info, true));
				DbHelper.saveConfig("uid", info.uid);
				PrefernceUtils.putString2(2, info.uid);
				PrefernceUtils.putString2(18, info.invite_code);
				// The full JSON of the login response is stored next to the single fields.
				PrefernceUtils.putString2(102, json);
				// An empty mobile number is not written.
				if (!TextUtils.isEmpty(info.mobile)) {
					PrefernceUtils.putString2(11, info.mobile);
				}
				PrefernceUtils.putInt(29, loginType);
				// The platform flag passed in, 30 to 32 for third-party logins or 62 for phone
				// login, is set to true.
				PrefernceUtils.putBoolean(flag, true);
				BusProvider.post(new InitUserDataEvent());
				// The push alias is set to the new uid, so pushes can target this user.
				MiPushClient.setAlias(App.getAppContext(), info.uid, null);
				// Result code 1 is what a fragment that used startLoginForResult receives for a
				// successful login.
				activity.setResult(1);
				activity.finish();
			} else {
				ToastUtils.showToast(R.string.login_fail);
			}
		}
	}

	/**
	 * 统计页面: 配置未关闭时开始/结束页面统计
	 */
	static class LoginResumeAction implements Task<CollectUIConfig> {
		private final Activity activity;

		LoginResumeAction(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run(CollectUIConfig config) {
			// The analytics page start and resume run only when a config was loaded and its
			// enabled field is false.
			if (config != null && !config.enabled) {
				MobclickAgent.onPageStart(config.title);
				MobclickAgent.onResume(activity);
			}
		}
	}

	// This is the pause-side twin of LoginResumeAction, with the same condition, so starts and
	// ends stay paired.
	static class LoginPauseAction implements Task<CollectUIConfig> {
		private final Activity activity;

		LoginPauseAction(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run(CollectUIConfig config) {
			if (config != null && !config.enabled) {
				MobclickAgent.onPageEnd(config.title);
				MobclickAgent.onPause(activity);
			}
		}
	}
}
