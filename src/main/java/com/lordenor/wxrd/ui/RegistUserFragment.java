/*
 * Drives a phone-number form that works in three modes: register, bind or reset. The mode comes
 * from the type argument, which newInstance packs into the fragment arguments along with resolved
 * title and hint strings. onCreate copies those arguments into fields, and onActivityCreated
 * applies them to the views, wires the clear buttons and title-bar actions, and builds the
 * 90-second resend timer. A check-code request goes out through HttpManager. Submitting runs
 * validateInput and then an RxHttp call, whose result or error is dispatched by mode to
 * onRegisterResult, onBindResult or onResetResult. A returned UserInfo is persisted by
 * saveUserInfo before the mode's completion step posts events and finishes the activity.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

/**
 * Both ids listed here are handled by onClick below; the title bar's complete button reaches the
 * same submit path through onRegisterClick.
 */
@ViewClick(ids = {R.id.tv_register_code, R.id.tv_login})
public class RegistUserFragment extends Fragment implements View.OnClickListener {
	// Mode values stored under KEY_TYPE; the code also compares userType with the literal 2, which
	// equals TYPE_RESET.
	public static final int TYPE_REGISTER = 0;
	public static final int TYPE_BIND = 1;
	public static final int TYPE_RESET = 2;
	public static final String KEY_TYPE = "type";
	public static final String KEY_TITLE = "title";
	public static final String KEY_PHONE_HINT = "phone_hint";
	private static final String KEY_CHECK_CODE_HINT = "check_code_hint";
	private static final String KEY_PWD_HINT = "pwd_hint";
	private static final String KEY_LOGIN_INFO = "login_info";
	private static final String KEY_PHONE = "phone";
	@ID(id = R.id.titlebar_container)
	private TitleBar titleBar;
	@ID(id = R.id.dl_container1)
	private View phoneContainer;
	@ID(id = R.id.dl_container2)
	private View codeContainer;
	@ID(id = R.id.dl_container3)
	private View pwdContainer;
	@ID(id = R.id.dl_container4)
	private View inviteContainer;
	@ID(id = R.id.et_register_phone)
	private EditText phoneEdit;
	@ID(id = R.id.et_register_code)
	private EditText codeEdit;
	@ID(id = R.id.et_register_pwd)
	private EditText pwdEdit;

	@ID(id = R.id.iv_delete_phone)
	private View phoneDeleteView;
	@ID(id = R.id.iv_delete_code)
	private View codeDeleteView;
	@ID(id = R.id.iv_delete_pwd)
	private View pwdDeleteView;

	@ID(id = R.id.cb_agree)
	private TextView agreeView;


	@ID(id = R.id.tv_register_code)
	private TextView registerCodeView;
	@ID(id = R.id.tv_login)
	private TextView loginView;
	@ID(id = R.id.et_invite_code)
	private EditText inviteCodeEdit;

	// Created in onActivityCreated and started in onClick's check-code callback, which therefore
	// depends on onActivityCreated having run.
	private CountDownTimer countDownTimer;

	// Has no members and no retention setting; it only marks newInstance's userType parameter,
	// which the code expects to be one of the TYPE_ constants.
	public @interface UserOption {
	}

	// Filled from the arguments in onCreate; with no arguments userType stays 0 (TYPE_REGISTER)
	// and the strings stay null.
	private int userType;
	private String title;
	private String phoneHint;
	private String checkCodeHint;
	private String pwdHint;
	private String loginInfo;
	private String phone;

	// Resolves each string resource through App.getStr at creation time, so the bundle carries
	// text rather than resource ids. phone may be null, and onActivityCreated then leaves the
	// phone field empty.
	public static Fragment newInstance(@UserOption int userType, @StringRes int title, @StringRes int phoneHint,
									   @StringRes int checkCodeHint, @StringRes int pwdHint, @StringRes int loginInfo,
									   String phone) {
		final Fragment instance = new RegistUserFragment();
		final Bundle args = new Bundle();
		args.putInt(KEY_TYPE, userType);
		args.putString(KEY_TITLE, App.getStr(title));
		args.putString(KEY_PHONE_HINT, App.getStr(phoneHint));
		args.putString(KEY_CHECK_CODE_HINT, App.getStr(checkCodeHint));
		args.putString(KEY_PWD_HINT, App.getStr(pwdHint));
		args.putString(KEY_LOGIN_INFO, App.getStr(loginInfo));
		args.putString(KEY_PHONE, phone);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		// getInt falls back to TYPE_REGISTER when the type key is absent.
		if (args != null) {
			userType = args.getInt(KEY_TYPE, TYPE_REGISTER);
			title = args.getString(KEY_TITLE);
			phoneHint = args.getString(KEY_PHONE_HINT);
			checkCodeHint = args.getString(KEY_CHECK_CODE_HINT);
			pwdHint = args.getString(KEY_PWD_HINT);
			loginInfo = args.getString(KEY_LOGIN_INFO);
			phone = args.getString(KEY_PHONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		final View view = inflater.inflate(R.layout.fragment_regist_user, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar.setTitle(title);
		titleBar.setBackListener(this::onBackClick);
		// The title bar's complete button runs the same validate-then-submit path as the login
		// text in onClick.
		titleBar.addTextButton(R.id.menu_complete, R.string.complete, this::onRegisterClick);
		bindInput(phoneEdit, phoneDeleteView);
		bindInput(codeEdit, codeDeleteView);
		bindInput(pwdEdit, pwdDeleteView);

		phoneEdit.setHint(phoneHint);
		// Prefills a passed phone number and puts the cursor after its last digit. Because
		// bindInput already ran, setText fires its watcher, so the check-code button is enabled
		// when the number matches the pattern.
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
			phoneEdit.setSelection(phone.length());
		}
		codeEdit.setHint(checkCodeHint);
		pwdEdit.setHint(pwdHint);
		final String agreement = App.getStr(R.string.wkd_agreement);
		// The agreement text becomes clickable and colored; clicking it opens the agreement page
		// and also marks the agreement as selected.
		TextFontUtils.applyClickSpans(agreeView, v -> openAgreement(agreement, v), agreement);
		TextFontUtils.applyForegroundColor(agreeView, App.getResourcesColor(R.color.main_font_color), agreement);
		loginView.setText(loginInfo);
		// Toggles the soft keyboard 200 ms after setup rather than immediately.
		phoneEdit.postDelayed(this::hideKeyboard, 200);
		// The agreement row appears only when registering, matching validateInput, which checks
		// its selected state only in that mode; it starts selected.
		agreeView.setVisibility(userType == TYPE_REGISTER ? View.VISIBLE : View.GONE);
		agreeView.setOnClickListener(this::toggleAgreement);
		agreeView.setSelected(true);
		// Countdown before the check code can be requested again
		countDownTimer = new CountDownTimer(90 * 1000, 1000) {
			@Override
			public void onTick(final long millisUntilFinished) {
				// Integer division truncates the remaining time, e.g. 45500 ms left shows 45
				// seconds.
				registerCodeView.setText(App.getStr(R.string.resend_code, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// After a successful send the button stays disabled for the whole countdown and is
				// re-enabled only here.
				registerCodeView.setText(R.string.get_check_code);
				registerCodeView.setEnabled(true);
			}
		};
	}

	// Finishes the host activity; the null check covers a fragment that is no longer attached.
	final void onBackClick(final View view) {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	private void onRegisterClick(final View view) {
		if (validateInput()) {
			submitRegister();
		}
	}

	// Sets the agreement as selected, then opens the web page in MoreActivity with the given title
	// and a fixed URL.
	private void openAgreement(final String title, final View v) {
		agreeView.setSelected(true);
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", "http://www.reader.example/about/agreement.html");
		MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, args);
	}

	final void hideKeyboard() {
		InputMethodUtils.toggleSoftInput(getActivity());
	}

	// The agreement row's selected state serves as its checked flag, flipped on each tap and read
	// by validateInput.
	private void toggleAgreement(final View v) {
		agreeView.setSelected(!agreeView.isSelected());
	}

	// Shows the clear button only while the field has text. For the phone field alone, it enables
	// the check-code button when the text is 11 digits starting with 1, e.g. 13800000000.
	private void bindInput(final EditText edit, final View deleteView) {
		edit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				CompatUtils.setVisibilityCompat(deleteView, !TextUtils.isEmpty(s));
				if (phoneEdit == edit) {
					registerCodeView.setEnabled(!TextUtils.isEmpty(s) && s.toString().matches("1\\d{10}"));
				}
			}
		});
		deleteView.setOnClickListener(v -> clearText(edit, v));
	}

	// Setting null empties the field, which fires the watcher above: the clear button hides and,
	// for the phone field, the check-code button is disabled.
	private static void clearText(final EditText edit, final View v) {
		edit.setText(null);
	}

	// Checks fields in a fixed order and stops at the first failure, showing its toast and shaking
	// its container. The order is empty phone, empty code, empty password, phone not matching 1
	// plus 10 digits, agreement unselected in register mode, then a password outside 6 to 20
	// characters or rejected by StringUtils.isValidPassword. A 5-character password fails on
	// length before isValidPassword is called. Returns true only when every check passes.
	private boolean validateInput() {
		final Editable phoneNumber = phoneEdit.getText();
		final Editable checkCode = codeEdit.getText();
		final Editable pwd = pwdEdit.getText();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(R.string.phone_empty_info);
			AnimationUtils.shake(getContext(), phoneContainer);
		} else if (TextUtils.isEmpty(checkCode)) {
			ToastUtils.showToast(R.string.check_code_empty_info);
			AnimationUtils.shake(getContext(), codeContainer);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showToast(R.string.pwd_empty_info);
			AnimationUtils.shake(getContext(), pwdContainer);
		} else if (!phoneNumber.toString().matches("1\\d{10}")) {
			ToastUtils.showToast(R.string.phone_number_error);
			AnimationUtils.shake(getContext(), phoneContainer);
		} else if (userType == TYPE_REGISTER && !agreeView.isSelected()) {
			ToastUtils.showToast(R.string.agree_agreement_info);
			AnimationUtils.shake(getContext(), agreeView);
		} else if (6 > pwd.length() || 20 < pwd.length() || !StringUtils.isValidPassword(pwd.toString())) {
			ToastUtils.showToast(R.string.pwd_format_error);
			AnimationUtils.shake(getContext(), pwdContainer);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.tv_login:
				if (validateInput()) {
					submitRegister();
				}
				break;
			case R.id.tv_register_code:
				final String phoneNumber = phoneEdit.getText().toString();
				// This pattern is stricter than the watcher's because the second digit must be 3
				// to 9, so 12000000000 enables the button yet is refused here with a toast.
				if (!StringUtils.isMatch("(1(3|4|5|6|7|8|9)\\d{9})", phoneNumber)) {
					ToastUtils.showToast(R.string.number_format_error);
					return;
				}
				// Disabled until the request answers; after a send it stays disabled through the
				// countdown.
				v.setEnabled(false);
				// Sends the phone number with cgpass as the purpose in reset mode and register in
				// the other two modes.
				HttpManager.requestWithParams(this, "sms_check_code", new HttpManager.ResponseParamsListener() {
					@Override
					public void onFail(final boolean isCacheData, final Exception exception) {
						v.setEnabled(true);
						ToastUtils.showToast(R.string.send_fail);
					}

					@Override
					public void onSuccess(final boolean isCacheData, final int code, final Map<String, String> params, final String myInfo) {
						// Only a true isCacheData starts the countdown and reports the code as
						// sent. Otherwise the button is re-enabled and the server code picks the
						// toast, with any unlisted code showing the generic send failure.
						if (isCacheData) {
							countDownTimer.start();
							ToastUtils.showToast(R.string.send_complete);
						} else {
							v.setEnabled(true);
							switch (code) {
								case 200335:
									ToastUtils.showToast(R.string.send_frequent_info);
									break;
								case 200361:
									ToastUtils.showToast(R.string.phone_already_register);
									break;
								case 200363:
									ToastUtils.showToast(R.string.phone_not_exist);
									break;
								case 200302:
									ToastUtils.showToast(R.string.phone_number_notSupport);
									break;
								case 200303:
									ToastUtils.showToast(R.string.phone_other_use);
									break;
								default:
									ToastUtils.showToast(R.string.send_fail);
									break;
							}
						}
					}
				}, phoneNumber, 2 == userType ? "cgpass" : "register");
				break;
		}
	}

	// Sends phone, password, check code and invite code in that order; reset mode calls
	// phone_login and the other modes call account_register. The title-bar progress shown here is
	// hidden again by whichever handler runs.
	private void submitRegister() {
		String phoneNumber = phoneEdit.getText().toString();
		String checkCode = codeEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		String inviteCode = inviteCodeEdit.getText().toString();

		titleBar.setProgressVisible(true);
		RxHttp.callItem(this, 2 == userType ? "phone_login" : "account_register", UserInfo.class, (d, m)
				-> {
			// The lambda's second value is passed on as a raw Map; handleSubmitResult does not
			// read it.
			handleSubmitResult(d, (Map) m);
		}, this::handleSubmitError, phoneNumber, pwd, checkCode, inviteCode);
	}

	// Returns early once the fragment is detached, before touching views. A result carries a
	// UserInfo here, so -1 is passed as the message code, which the result methods read only when
	// userInfo is null.
	private void handleSubmitResult(final UserInfo userInfo, final Map params) {
		if (getActivity() == null) {
			return;
		}
		titleBar.setProgressVisible(false);
		switch (userType) {
			case TYPE_REGISTER:
				onRegisterResult(userInfo, -1);
				break;
			case TYPE_BIND:
				onBindResult(userInfo, -1);
				break;
			case TYPE_RESET:
				onResetResult(userInfo, -1);
				break;
		}
	}

	// An exception code of -1 is shown as no network; any other code hands the exception's
	// messageCode to the current mode's result method with a null UserInfo.
	private void handleSubmitError(final boolean isCacheData, final HttpException exception) {
		if (getActivity() == null) {
			return;
		}
		titleBar.setProgressVisible(false);
		switch (exception.code) {
			case -1:
				ToastUtils.showToast(R.string.no_network_info);
				break;
			default:
				if (exception != null) {
					int messageCode = exception.messageCode;
					switch (userType) {
						case TYPE_REGISTER:
							onRegisterResult(null, messageCode);
							break;
						case TYPE_BIND:
							onBindResult(null, messageCode);
							break;
						case TYPE_RESET:
							onResetResult(null, messageCode);
							break;
					}
				}
				break;
		}
	}

	// Reads the previously stored uid before saving the new user info, so it can tell whether a
	// different account is now signed in. Only when an earlier uid exists and differs are the
	// subscription rows deleted, preference 44 set to -1 and the server subscription refreshed.
	// Does nothing, including not running onTaskComplete, when userInfo is null.
	private void saveUserInfo(final UserInfo userInfo, final Runnable onTaskComplete) {
		if (userInfo != null) {
			final String rawUid = PrefernceUtils.getString2(2);
			LoginHelper.saveUserInfo(userInfo);

			DbHelper.saveConfig("uid", userInfo.uid);

			if (!TextUtils.isEmpty(rawUid) && !rawUid.equals(userInfo.uid)) {
				App.getAppResolver().delete(MyTable.URI_SUBSCRIBE, null, null);
				PrefernceUtils.putLong(44, -1L);
				ServerUtils.updateMySubscribe(null);
			}

			PrefernceUtils.putString2(18, userInfo.invite_code);
			PrefernceUtils.putString2(11, userInfo.mobile);
			Loger.recordVerbose(this, "手机用户信息:" + userInfo);
			if (null != onTaskComplete) {
				onTaskComplete.run();
			}
		}
	}

	// Success saves the user and then runs onRegisterComplete; failure maps the message code to a
	// toast, with 200006 and 200363 sharing one message and any other code showing the generic
	// registration failure.
	private void onRegisterResult(final UserInfo userInfo, final int messageCode) {
		if (userInfo != null) {
			saveUserInfo(userInfo, () -> onRegisterComplete(userInfo));
		} else {
			switch (messageCode) {
				case 200338:
					ToastUtils.showToast(R.string.check_code_fail);
					break;
				case 200006:
				case 200363:
					ToastUtils.showToast(R.string.phone_not_register);
					break;
				default:
					ToastUtils.showToast(R.string.user_register_fail);
					break;
			}

		}
	}

	// Posts the login event, sets two preference values, opens InitUserInfoFragment in a new
	// MoreActivity and only then finishes this activity, so the new screen starts while this one
	// is still attached.
	private void onRegisterComplete(final UserInfo userInfo) {
		BusProvider.post(new LoginEvent(userInfo, true));
		ToastUtils.showToast(R.string.register_complete);
		PrefernceUtils.putBoolean(62, true);
		PrefernceUtils.putInt(29, 0);
		MoreActivity.startWithFragmentClass((Activity) getActivity(), InitUserInfoFragment.class, (Bundle) null);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	// Same split as onRegisterResult with bind-specific codes; 200359 and 200338 share the
	// check-code failure toast.
	private void onBindResult(final UserInfo userInfo, final int messageCode) {
		if (userInfo != null) {
			saveUserInfo(userInfo, this::onBindComplete);
		} else {
			switch (messageCode) {
				case 200359:
				case 200338:
					ToastUtils.showToast(R.string.check_code_fail);
					break;
				case 200337:
					ToastUtils.showToast(R.string.check_code_timeout);
					break;
				case 200301:
					ToastUtils.showToast(R.string.phone_number_notSupport);
					break;
				default:
					ToastUtils.showToast(R.string.user_bind_fail);
					break;
			}
		}
	}

	// Unlike the register and reset paths it posts no LoginEvent; it shows a success prompt, sets
	// preference 62 and closes the screen.
	final void onBindComplete() {
		ToastUtils.showSuccessPrompt(R.string.phone_bind_complete);
		PrefernceUtils.putBoolean(62, true);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	// Every failure ends with the reset-failure toast except code 200338, which returns after its
	// own toast. So 200006 and 200363 show the not-registered toast followed by the reset failure.
	private void onResetResult(final UserInfo userInfo, final int messageCode) {
		if (userInfo != null) {
			saveUserInfo(userInfo, () -> onResetComplete(userInfo));
		} else {
			switch (messageCode) {
				case 200006:
				case 200363:
					ToastUtils.showToast(R.string.phone_not_register);
					break;
				case 200338:
					ToastUtils.showToast(R.string.check_code_fail);
					return;
			}
			ToastUtils.showToast(R.string.user_reset_fail);
		}
	}

	// Posts both the login and user-data events; the success prompt shows only if App.isLogin
	// reports a signed-in user at that point.
	private void onResetComplete(final UserInfo userInfo) {
		BusProvider.post(new LoginEvent(userInfo, true));
		BusProvider.post(new InitUserDataEvent());
		if (App.isLogin()) {
			ToastUtils.showSuccessPrompt(R.string.reset_phone_complete);
		}
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
