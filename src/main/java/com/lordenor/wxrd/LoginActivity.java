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

import com.lordenor.wxrd.anim.AnimationUtils;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.network.ApiClient;
import com.lordenor.wxrd.preference.preference.ConfigManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.SinaWeiboImpl;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.util.JsonParser;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

/**
 * 登录页面
 * 
 */
@ViewClick(ids = { R.id.btn_auth_weixin, R.id.btn_auth_qq, R.id.btn_auth_weibo,
		R.id.btn_sign_in_mobile, R.id.btn_sign_up, R.id.btn_login })
public class LoginActivity extends SwipeBackActivity implements
		View.OnClickListener {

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

	WeixinImpl weixinAuth;
	TencentQQImpl qqAuth;
	SinaWeiboImpl weiboAuth;

	private int fromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903040);
		// Registered on the bus here and unregistered in onDestroy; keep the two calls paired.
		BusProvider.register(this);
		// Runs after setContentView so the views exist, and before initView, which uses the @ID
		// fields at once.
		ViewHelper.init(this);
		initView();
	}

	private void initView() {
		// Callers that put no "from" extra get 4; startLogin and startLoginForResult never put
		// one, so they always get 4.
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
		bindInputField(phoneEdit, clearPhoneView);
		bindInputField(passwordEdit, clearPasswordView);
	}

	private void onBackClick(View view) {
		finish();
	}

	// Each field gets a watcher that drives its clear button, and a click on that button empties
	// the field.
	private void bindInputField(EditText editText, View clearView) {
		editText.addTextChangedListener(new ClearButtonWatcher(this, clearView));
		clearView.setOnClickListener(v -> clearInput(editText, v));
	}

	final static void clearInput(EditText editText, View clearView) {
		editText.setText(null);
	}

	// An empty or null action only shows a toast and sends no login request; otherwise all
	// arguments go to the task.
	final void requestOpenLogin(boolean success, int loginType, int what,
			String action) {
		if (!TextUtils.isEmpty(action)) {// 调用登录
			JsonParser.run(new OpenLoginTask(this, action, success, loginType,
					what));
		} else {
			ToastUtils.showToast(2131231056);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sign_in_mobile:
			// 手机注册
			MoreActivity.startWithFragment(this, RegistUserFragment.newInstance(
					2, 2131230928, 2131231002, 2131230998, 2131231000,
					2131231053, null));
			break;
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
				ApiClient.request(this, "phone_login",
						new PhoneLoginListener(this), phoneEdit.getText()
								.toString(), passwordEdit.getText().toString());
			}
			break;
		case R.id.btn_sign_up:
			MoreActivity.startWithFragment(this,
					RegistUserFragment.newInstance(0, 2131231191, 2131231002,
							2131230998, 2131231003, 2131231192, null));
			// Sign-up closes this screen after opening registration; mobile sign-in keeps it open.
			finish();
			break;
		default:
			break;
		}
	}

	final void authorizeWeixin() {
		// The progress bar is shown before authorization starts.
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

	// Checks run in order, empties first, then format. The first failure shows its toast, shakes
	// the container of that field and returns false.
	private boolean validateInput() {
		Editable phone = phoneEdit.getText(), password = passwordEdit.getText();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(2131231137);
			AnimationUtils.startShake(phoneContainer);
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(2131231164);
			AnimationUtils.startShake(passwordContainer);
			return false;
		}

		// matches() needs the whole string: a 1 then exactly ten digits, so "13800000000" passes
		// while "1380000000" (ten digits) and "23800000000" fail.
		if (!phone.toString().matches("1\\d{10}")) {
			ToastUtils.showToast(2131231140);
			AnimationUtils.startShake(phoneContainer);
			return false;
		}
		// Password length must be 6 to 20 inclusive; 5 or 21 characters fail.
		if (6 > password.length() || 20 < password.length()) {
			ToastUtils.showToast(2131231166);
			AnimationUtils.startShake(passwordContainer);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards the Weibo SSO result. Any exception it throws ends in a toast instead of a
			// crash.
			weiboAuth.setSsoHadnlerCallback(requestCode, resultCode, data);
		} catch (Exception e) {
			ToastUtils.showToast(2131231056);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ConfigManager.get().runUiAction(this, new LoginResumeAction(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		ConfigManager.get().runUiAction(this, new LoginPauseAction(this));
	}

	/**
	 * 启动登录界面
	 * 
	 * @param activity
	 */
	public static void startLogin(Activity activity) {
		if (activity != null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(2130968595, 2130968596);
		}
	}

	/**
	 * 携带请求数据启动登录界面
	 * 
	 * @param fragment
	 * @param requestCode
	 */
	public static void startLoginForResult(Fragment fragment, int requestCode) {
		if (fragment != null) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				final Intent intent = new Intent(activity, LoginActivity.class);
				fragment.startActivityForResult(intent, requestCode);
				activity.overridePendingTransition(2130968595, 2130968596);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set only below HONEYCOMB.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(2130968595, 2130968596);
		}
	}

	@Override
	protected void onDestroy() {
		BusProvider.unregister(this);
		super.onDestroy();
	}
}
