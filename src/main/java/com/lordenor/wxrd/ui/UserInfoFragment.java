/*
 * Shows the user's profile settings: nickname, sex, avatar, delivery address, Weibo, QQ and WeChat
 * binding, and logout. onActivityCreated builds textList and types in matching order, so index i
 * pairs a label with its binding flag, and then fills the views from stored preferences. Unbinding
 * clears the local flag, sends "third_unbind" and refreshes the labels at once. Binding hands off
 * to the provider's login flow, and a result callback (onComplete for QQ, isWeixinLogin for
 * WeChat) refreshes the display again.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.LoginedBean;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lidroid.xutils.http.ResponseInfo;
import com.solvatia.core.listener.Task;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.third.TencentOauthUtil;
import com.lordenor.wxrd.third.WeiboOuthUitl;
import com.lordenor.wxrd.third.WeixinOuthUtil;
import com.lordenor.wxrd.third.WeixinOuthUtil.WeixinOuthCallback;
import com.lordenor.wxrd.ui.dialog.NikeNameDialog;
import com.lordenor.wxrd.ui.dialog.SexDialog;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * The bind_qq_row and bind_weixin_row ids must match the cases in onClick, or those rows get no
 * click handling.
 */
@ViewClick(ids = {R.id.user_nickname, R.id.user_sex, R.id.edit_payaddress, R.id.bind_sina, R.id.bind_weixin_row, R.id.bind_qq_row, R.id.logout_button})
public class UserInfoFragment extends MyFragment implements View.OnClickListener, AuthListener<ResponseInfo<String>>, OperatListener, WeixinOuthCallback {

	@ID(id = R.id.sex_textview)
	private TextView sex_textview;
	@ID(id = R.id.nickname)
	private TextView nickname;
	@ID(id = R.id.image_touxiang)
	private CircleImageView image_touxiang;
	@ID(id = R.id.bar)
	private TitleBar mTitleBar;
	@ID(id = R.id.bind_weibo)
	private TextView bind_weibo;
	@ID(id = R.id.bind_qq)
	private TextView bind_qq;
	@ID(id = R.id.bind_weixin)
	private TextView bind_weixin;
	// Preference keys of the binding flags, in the same order as textList; both are set in
	// onActivityCreated.
	private int[] types;
	private ArrayList<TextView> textList;
	private TencentOauthUtil oauthUtil;
	private WeixinOuthUtil weixinOuthUtil;

	// Requires onActivityCreated to have run, since types and textList are created there. Each of
	// the three accounts shows has_bind in orange when its flag is set, otherwise bind_account in
	// gray. Example: if key 30 is set, textList.get(1), the QQ label, reads has_bind.
	private void initBindState() {
		for (int i = 0; i < 3; i++) {
			if (PrefernceUtils.isFlagSet(types[i])) {
				textList.get(i).setText(App.getStr(R.string.has_bind, new Object[0]));
				textList.get(i).setTextColor(App.getResourcesColor(R.color.orange_ff750f));
			} else {
				textList.get(i).setText(App.getStr(R.string.bind_account, new Object[0]));
				textList.get(i).setTextColor(App.getResourcesColor(R.color.gray_333));
			}
		}
	}

	private void initViewData() {
		// Keys 13, 15 and 14 supply nickname, sex and avatar URL. An empty nickname or sex leaves
		// the layout's own text in place, while the avatar URL is passed to the loader either way.
		String nicknameStr = PrefernceUtils.getString2(13);
		String sexStr = PrefernceUtils.getString2(15);
		String urlStr = PrefernceUtils.getString2(14);
		ImageLoaderHelper.getInstance().displayAvatar(image_touxiang, urlStr);
		if (!TextUtils.isEmpty(nicknameStr)) {
			nickname.setText(nicknameStr);
		}
		if (!TextUtils.isEmpty(sexStr)) {
			sex_textview.setText(sexStr);
		}
		initBindState();
	}

	public static Fragment instance() {
		return new UserInfoFragment();
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Clears these stored values, including the three binding flags, before App.logout. It
		// then returns result code 2 to the calling activity and closes it.
		PrefernceUtils.putInt(29, 0);
		PrefernceUtils.putBoolean(30, false);
		PrefernceUtils.putBoolean(32, false);
		PrefernceUtils.putBoolean(31, false);
		PrefernceUtils.putString2(18, null);
		App.logout();
		getActivity().setResult(2);
		getActivity().finish();
	}

	/**
	 * 解绑第三方
	 */
	private void unBindThird(final String type) {
		// Sent with a null params map and the account type as the extra argument. Failure is
		// ignored and success only shows a toast, so nothing here touches the flag the caller
		// already cleared.
		HttpManager.requestWithParams(null, "third_unbind", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean isCache, Exception e) {
			}

			@Override
			public void onSuccess(boolean isRealData, int resultCode, Map<String, String> headers, String resultData) {
				if (isRealData) {
					ToastUtils.showToast(App.getStr(R.string.third_unbind_succ, new Object[0]));
				}
			}

		}, type);
	}

	@Override
	public void onFail(boolean canceled, Exception e) {

	}

	@Override
	public void isWeixinLogin(boolean isLogin) {
		// Only a successful login changes anything: the labels are reread from the binding flags.
		if (isLogin) {
			initBindState();
			ToastUtils.showToast(App.getStr(R.string.third_unbind_succ, new Object[0]));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar.setBackListener(this);
		// Order must stay Weibo, QQ, WeChat to line up with types.
		textList = new ArrayList<TextView>();
		textList.add(bind_weibo);
		textList.add(bind_qq);
		textList.add(bind_weixin);
		weixinOuthUtil = new WeixinOuthUtil();
		// 微博, QQ, 微信 的绑定状态键
		types = new int[]{32, 30, 31};
		initViewData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;

			case R.id.user_nickname:
				// The dialog itself stores the new nickname and posts InitUserDataEvent; the task
				// passed here has an empty body.
				new NikeNameDialog(getActivity(), new Task<String>() {
					@Override
					public void run(String nickname) {

					}
				}).show();
				break;
			case R.id.user_sex:
				String sex_string = PrefernceUtils.getString2(15);
				// Maps the stored text to the index SexDialog expects: "男" gives 1, "女" gives 2,
				// and anything else, null included, gives 0. The dialog also receives sex_textview
				// to show the choice.
				int sex = 0;
				if ("男".equals(sex_string)) {
					sex = 1;
				} else if ("女".equals(sex_string)) {
					sex = 2;
				} else {
					sex = 0;
				}
				new SexDialog(getActivity(), sex, sex_textview).show();
				break;
			case R.id.edit_payaddress: // 进入 个人收货地址界面
				if (PrefernceUtils.getFlagOrDefault(38, true)) {
					MoreActivity.startWithFragmentClass(getActivity(), UserInfoAddressFragment.class, null);
				} else {
					// 如果没有填写地址, 就进入 添加地址界面
					MoreActivity.startWithFragmentClass(getActivity(), AddAddressFragment.class, null);
				}
				break;
			case R.id.bind_sina:
				// Each bind row toggles. A set flag is cleared and unbound by its type code ("2"
				// here, "1" for QQ, "3" for WeChat), and the labels update without waiting for the
				// server. An unset flag starts that provider's login instead.
				if (PrefernceUtils.isFlagSet(32)) {
					PrefernceUtils.putBoolean(32, false);
					unBindThird("2");
					initBindState();
				} else {
					new WeiboOuthUitl(getActivity()).login(getActivity(), false);
				}
				break;
			case R.id.bind_qq_row:
				if (PrefernceUtils.isFlagSet(30)) {
					PrefernceUtils.putBoolean(30, false);
					unBindThird("1");
					initBindState();
				} else {
					// Created on first use and reused; the result arrives through onComplete or
					// onFail.
					if (oauthUtil == null) {
						oauthUtil = new TencentOauthUtil(getActivity(), -1);
						oauthUtil.setOnLoginListener(this);
					}
					oauthUtil.tencentLogin(null, -1, -1);
				}
				break;
			case R.id.bind_weixin_row:
				if (PrefernceUtils.isFlagSet(31)) {
					PrefernceUtils.putBoolean(31, false);
					unBindThird("3");
					initBindState();
				} else {
					weixinOuthUtil.login(getActivity(), this, "wx_thirdbind_state");
				}
				break;
			case R.id.logout_button:
				// 退出登录
				logout();
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lordenor.wxrd.ui.MyFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container without attaching, because the framework adds the returned
		// view itself. ViewHelper then binds the @ID fields and the @ViewClick rows.
		View view = inflater.inflate(R.layout.frag_user_info, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onOperation(int type, Bundle option) {
		// Types 5 and 6 both close the activity; 7 only refreshes the binding labels.
		switch (type) {
			// 5 is MoreActivity's back press.
			case 5:
			case 6:
				getActivity().finish();
				break;
			case 7:
				initBindState();
				break;
		}
	}

	@Override
	public void onComplete(ResponseInfo<String> responseInfo) {
		if (responseInfo != null) {
			// Handles the QQ bind reply; only a non-null bean with success set marks key 30 as
			// bound. A score of "0" shows plain success. Any other score, e.g. "5", is appended to
			// the prize message, so the text is followed by 5.
			LoginedBean loginedBean = JsonUtils.fromJson(responseInfo.result, LoginedBean.class);
			if (loginedBean != null && loginedBean.success) {
				PrefernceUtils.putBoolean(30, true);
				if ("0".equals(loginedBean.score)) {
					ToastUtils.showSuccessPrompt(App.getStr(R.string.bind_success, new Object[0]));
				} else {
					ToastUtils.showInfoPrompt(App.getStr(R.string.bind_success_get_prize, new Object[0]) + loginedBean.score);
				}
				initBindState();
			}
		}
	}
}
